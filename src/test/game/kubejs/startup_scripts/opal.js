// Its foot PNG is missing.
StartupEvents.registry('item', event => global.veldeto.createSpecies(event, { id: 'opal' }))
