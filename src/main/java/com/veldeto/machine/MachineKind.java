package com.veldeto.machine;

/**
 * The catalogue of machine blocks: each kind's id, slot count and habitat tier.
 */
public enum MachineKind {

    /**
     * Only the habitats have a tier, from 1 to 3; every other machine uses 0.
     */
    HABITAT("axolotl_habitat", 10, 1),

    ADVANCED_HABITAT("advanced_axolotl_habitat", 11, 2),

    PROFESSIONAL_HABITAT("professional_axolotl_habitat", 13, 3),

    MIXER("mixer", 4, 0),

    INCUBATOR("incubator", 4, 0),

    ANALYZER("axolotl_analyzer", 1, 0),

    FORGE("axolotl_forge", 19, 0),

    CLONING_CHAMBER("axolotl_cloning_chamber", 8, 0),

    RESOURCE_EXTRACTOR("resource_extractor", 8, 0),

    ;

    private final String id;
    private final int size;
    private final int tier;

    MachineKind(String id, int size, int tier) {
        this.id = id;
        this.size = size;
        this.tier = tier;
    }

    /** The block/item id, e.g. {@code "axolotl_habitat"}. */
    public String id() {
        return id;
    }

    public int size() {
        return size;
    }

    public int tier() {
        return tier;
    }

    /** The menu langkey, {@code menu.veldeto.<id>}. */
    public String menuKey() {
        // Derived from id, so renaming an id also changes this key and the texture path, e.g.
        // MIXER gives "menu.veldeto.mixer" and "textures/gui/mixer.png".
        return "menu.veldeto." + id;
    }

    /** The GUI texture resource path, {@code textures/gui/<id>.png}. */
    public String gui() {
        return "textures/gui/" + id + ".png";
    }
}
