StartupEvents.registry('item', event => global.veldeto.createSpecies(event, { id: 'nectar', habitat: 'honey', breeding: { parents: ['nectar', 'nectar'] } }))
