StartupEvents.registry('item', event => global.veldeto.createSpecies(event, {
  id: 'ruby',
  incubation: { roeToBabyTicks: 20, babyToAdultTicks: 20 },
  breeding: { parents: ['red', 'ruby'] },
  mixing: { dye: 'minecraft:redstone' },
  resource: { result: 'minecraft:redstone', minimumCount: 2, maximumCount: 2, extractDurationTicks: 10 },
  crafting: { type: 'shaped', output: '$roe', count: 3, pattern: ['F', 'F'], key: { F: '$foot' } }
}))
