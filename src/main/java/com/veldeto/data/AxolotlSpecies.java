/*
 * Keeps one shared, insertion-ordered registry of axolotl species: the static constants fill it
 * with built-ins as the class loads, and registerCustom adds more at runtime. Each species holds
 * its habitat, the item ids for its adult, baby, roe and foot forms, growth ticks, fluid amounts
 * and initial stat bounds. Lookups by id or by item stack scan the same map. Every read or write
 * of the map runs under the class lock, which is the lock the synchronized static methods also
 * take. A species' ordinal is the map size when it was created, and visualState is derived from
 * it.
 */
package com.veldeto.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Runtime species identity with compatible String-style enum names. */
public final class AxolotlSpecies {
    /**
     * Accepts one segment of lowercase letters, digits and underscores, optionally followed by a
     * slash and a path that may also hold dots, hyphens and slashes: "frost" and "frost/v2.a"
     * pass, while "frost-fish" does not.
     */
    private static final Pattern ID_PATTERN = Pattern.compile("[a-z0-9_]+(?:/[a-z0-9_./-]+)?");
    /**
     * Declared before the constants so the map and list exist when the constant initializers call
     * builtIn; if it were moved below them, the first builtIn call would hit a null map. Entries
     * are never removed, and the linked map keeps registration order for values() and the lookups.
     */
    private static final Map<String, AxolotlSpecies> VALUES = new LinkedHashMap<>();
    /**
     * Holds only the built-ins, in declaration order; custom species go into VALUES alone.
     */
    private static final List<AxolotlSpecies> BUILT_INS = new ArrayList<>();

    /**
     * Limit on the ordinals that visualState encodes; the 57 built-ins take ordinals 0 to 56, well
     * under it.
     */
    public static final int MAX_VISUAL_SPECIES = 128;

    /**
     * Each builtIn call also registers the species, so declaration order fixes the ordinals: WHITE
     * is 0, LIGHT_GRAY is 1, and so on down to FLUIX at 56.
     */
    public static final AxolotlSpecies WHITE = builtIn("white", false);
    public static final AxolotlSpecies LIGHT_GRAY = builtIn("light_gray", false);
    public static final AxolotlSpecies GRAY = builtIn("gray", false);
    public static final AxolotlSpecies BLACK = builtIn("black", false);
    public static final AxolotlSpecies BROWN = builtIn("brown", false);
    public static final AxolotlSpecies RED = builtIn("red", false);
    public static final AxolotlSpecies ORANGE = builtIn("orange", false);
    public static final AxolotlSpecies YELLOW = builtIn("yellow", false);
    public static final AxolotlSpecies LIME = builtIn("lime", false);
    public static final AxolotlSpecies GREEN = builtIn("green", false);
    public static final AxolotlSpecies CYAN = builtIn("cyan", false);
    public static final AxolotlSpecies LIGHT_BLUE = builtIn("light_blue", false);
    public static final AxolotlSpecies BLUE = builtIn("blue", false);
    public static final AxolotlSpecies PURPLE = builtIn("purple", false);
    public static final AxolotlSpecies MAGENTA = builtIn("magenta", false);
    public static final AxolotlSpecies PINK = builtIn("pink", false);
    public static final AxolotlSpecies SOMBER = builtIn("somber", false);
    public static final AxolotlSpecies PALE = builtIn("pale", false);
    public static final AxolotlSpecies HONEY = builtIn("honey", false, "honey");
    public static final AxolotlSpecies WATER = builtIn("water", false);
    public static final AxolotlSpecies LAVA = builtIn("lava", false, "lava");
    /**
     * Magma shares the lava habitat with LAVA, so a habitat is not unique to one species.
     */
    public static final AxolotlSpecies MAGMA = builtIn("magma", false, "lava");
    public static final AxolotlSpecies STONE = builtIn("stone", false);
    public static final AxolotlSpecies ANDESITE = builtIn("andesite", false);
    public static final AxolotlSpecies DIORITE = builtIn("diorite", false);
    public static final AxolotlSpecies GRANITE = builtIn("granite", false);
    public static final AxolotlSpecies SUPER_STONE = builtIn("super_stone", false);
    public static final AxolotlSpecies COAL = builtIn("coal", false);
    public static final AxolotlSpecies COPPER = builtIn("copper", false);
    public static final AxolotlSpecies IRON = builtIn("iron", false);
    public static final AxolotlSpecies GOLD = builtIn("gold", false);
    public static final AxolotlSpecies DIAMOND = builtIn("diamond", false);
    public static final AxolotlSpecies EMERALD = builtIn("emerald", false);
    public static final AxolotlSpecies LAPIS = builtIn("lapis", false);
    public static final AxolotlSpecies REDSTONE = builtIn("redstone", false);
    public static final AxolotlSpecies QUARTZ = builtIn("quartz", false);
    public static final AxolotlSpecies OBSIDIAN = builtIn("obsidian", false);
    public static final AxolotlSpecies NETHERITE = builtIn("netherite", false);
    public static final AxolotlSpecies AMETHYST = builtIn("amethyst", false);
    /**
     * From here on technical is true, so builtIn gives each species an availability tag built from
     * its id, e.g. "c:ingots/aluminum"; the species above have no tag.
     */
    public static final AxolotlSpecies ALUMINUM = builtIn("aluminum", true);
    public static final AxolotlSpecies BRASS = builtIn("brass", true);
    public static final AxolotlSpecies BRONZE = builtIn("bronze", true);
    public static final AxolotlSpecies ELECTRUM = builtIn("electrum", true);
    public static final AxolotlSpecies INVAR = builtIn("invar", true);
    public static final AxolotlSpecies LEAD = builtIn("lead", true);
    public static final AxolotlSpecies NICKEL = builtIn("nickel", true);
    public static final AxolotlSpecies OSMIUM = builtIn("osmium", true);
    public static final AxolotlSpecies PLATINUM = builtIn("platinum", true);
    public static final AxolotlSpecies SILICON = builtIn("silicon", true);
    public static final AxolotlSpecies SILVER = builtIn("silver", true);
    public static final AxolotlSpecies STEEL = builtIn("steel", true);
    public static final AxolotlSpecies TIN = builtIn("tin", true);
    public static final AxolotlSpecies URANIUM = builtIn("uranium", true);
    public static final AxolotlSpecies ZINC = builtIn("zinc", true);
    public static final AxolotlSpecies CERTUS_QUARTZ = builtIn("certus_quartz", true);
    public static final AxolotlSpecies CHARGED_CERTUS_QUARTZ = builtIn("charged_certus_quartz", true);
    public static final AxolotlSpecies FLUIX = builtIn("fluix", true);

    private final String id;
    private final boolean technical;
    /**
     * True only for species made by registerCustom; it keeps built-in ids reserved and keeps
     * custom species out of visualState.
     */
    private final boolean custom;
    /**
     * Index in VALUES at creation; unique per species because entries are never removed.
     */
    private final int ordinal;
    /**
     * Always "water", "lava" or "honey" after normalizeHabitat.
     */
    private final String habitat;
    /**
     * Null, or a lowercase resource-location string; custom species always get null for both.
     */
    private final String availabilityItem;
    private final String availabilityTag;
    /**
     * Full registry ids of the stage and foot items; the stack lookups compare against these, not
     * against the names built by adultId and the like.
     */
    private final ResourceLocation adultItem;
    private final ResourceLocation babyItem;
    private final ResourceLocation roeItem;
    private final ResourceLocation footItem;
    /**
     * Clamped in the constructor to at least 20 ticks.
     */
    private final int roeToBabyTicks;
    private final int babyToAdultTicks;
    /**
     * Clamped in the constructor to at least 1.
     */
    private final int roeFluidAmount;
    private final int babyFluidAmount;
    /**
     * Initial-stat bounds are stored as given, with no clamping or ordering check; built-ins set
     * them all to -1.
     */
    private final int minimumInitialLifespan;
    private final int maximumInitialLifespan;
    private final int minimumInitialSpeed;
    private final int maximumInitialSpeed;
    private final float minimumInitialFertility;
    private final float maximumInitialFertility;
    private final int minimumInitialOffspring;
    private final int maximumInitialOffspring;

    private AxolotlSpecies(String id, boolean technical, boolean custom, int ordinal, String habitat,
                           String availabilityItem, String availabilityTag,
                           ResourceLocation adultItem, ResourceLocation babyItem,
                           ResourceLocation roeItem, ResourceLocation footItem,
                           int roeToBabyTicks, int babyToAdultTicks,
                           int roeFluidAmount, int babyFluidAmount,
                           int minimumInitialLifespan, int maximumInitialLifespan,
                           int minimumInitialSpeed, int maximumInitialSpeed,
                           float minimumInitialFertility, float maximumInitialFertility,
                           int minimumInitialOffspring, int maximumInitialOffspring) {
        this.id = id;
        this.technical = technical;
        this.custom = custom;
        this.ordinal = ordinal;
        // Null becomes "water"; any other habitat throws before the species can be registered.
        this.habitat = normalizeHabitat(habitat);
        // Blank becomes null; otherwise ResourceLocation.parse applies, so a value without a
        // namespace gains the default "minecraft" one, e.g. "ingots/tin" is stored as
        // "minecraft:ingots/tin".
        this.availabilityItem = normalizeOptionalResource(availabilityItem);
        this.availabilityTag = normalizeOptionalResource(availabilityTag);
        this.adultItem = adultItem;
        this.babyItem = babyItem;
        this.roeItem = roeItem;
        this.footItem = footItem;
        // Growth times below 20 are raised to 20, e.g. 5 or -1 become 20; larger values are kept.
        this.roeToBabyTicks = Math.max(20, roeToBabyTicks);
        this.babyToAdultTicks = Math.max(20, babyToAdultTicks);
        // Zero or negative fluid amounts are stored as 1.
        this.roeFluidAmount = Math.max(1, roeFluidAmount);
        this.babyFluidAmount = Math.max(1, babyFluidAmount);
        this.minimumInitialLifespan = minimumInitialLifespan;
        this.maximumInitialLifespan = maximumInitialLifespan;
        this.minimumInitialSpeed = minimumInitialSpeed;
        this.maximumInitialSpeed = maximumInitialSpeed;
        this.minimumInitialFertility = minimumInitialFertility;
        this.maximumInitialFertility = maximumInitialFertility;
        this.minimumInitialOffspring = minimumInitialOffspring;
        this.maximumInitialOffspring = maximumInitialOffspring;
    }

    private static AxolotlSpecies builtIn(String id, boolean technical) {
        return builtIn(id, technical, "water");
    }

    private static AxolotlSpecies builtIn(String id, boolean technical, String habitat) {
        // Built-ins never set availabilityItem; only technical ones get a tag, "c:ingots/" plus
        // the id, e.g. "c:ingots/tin" for TIN.
        return builtIn(id, technical, habitat, null, technical ? "c:ingots/" + id : null);
    }

    private static synchronized AxolotlSpecies builtIn(String id, boolean technical, String habitat,
                                                       String availabilityItem, String availabilityTag) {
        // The ordinal is read before the put, so the first built-in gets 0. Built-ins use fixed
        // values: 200 ticks per growth stage, fluid 50 and 100, and -1 for every initial-stat
        // bound. Their items are all in the veldeto namespace, e.g.
        // "veldeto:baby_white_axolotl".
        AxolotlSpecies species = new AxolotlSpecies(
                id, technical, false, VALUES.size(), habitat, availabilityItem, availabilityTag,
                ResourceLocation.fromNamespaceAndPath("veldeto", id + "_axolotl"),
                ResourceLocation.fromNamespaceAndPath("veldeto", "baby_" + id + "_axolotl"),
                ResourceLocation.fromNamespaceAndPath("veldeto", id + "_roe"),
                ResourceLocation.fromNamespaceAndPath("veldeto", id + "_axolotl_foot"),
                200, 200, 50, 100, -1, -1, -1, -1, -1.0F, -1.0F, -1, -1);
        // Built-in ids are distinct, so no put here replaces an entry; VALUES and BUILT_INS
        // receive each built-in in the same order.
        VALUES.put(id, species);
        BUILT_INS.add(species);
        return species;
    }

    /**
     * Adds a species defined at runtime. If a custom species already has the normalized id, that
     * instance comes back unchanged and every other argument is ignored, while a built-in id
     * throws. A new species gets the next ordinal, e.g. 57 for the first custom after the 57
     * built-ins. Fertility bounds arrive as doubles and are narrowed to float.
     */
    public static synchronized AxolotlSpecies registerCustom(String rawId,
                                                             String habitat,
                                                             boolean technical,
                                                             String adultItem,
                                                             String babyItem,
                                                             String roeItem,
                                                             String footItem,
                                                             int roeToBabyTicks,
                                                             int babyToAdultTicks,
                                                             int roeFluidAmount,
                                                             int babyFluidAmount,
                                                             int minimumInitialLifespan,
                                                             int maximumInitialLifespan,
                                                             int minimumInitialSpeed,
                                                             int maximumInitialSpeed,
                                                             double minimumInitialFertility,
                                                             double maximumInitialFertility,
                                                             int minimumInitialOffspring,
                                                             int maximumInitialOffspring) {
        // The namespace is dropped, so "othermod:white" maps to the reserved built-in "white" and
        // throws below.
        String id = normalizeId(rawId);
        AxolotlSpecies existing = VALUES.get(id);
        if (existing != null) {
            if (!existing.custom) {
                throw new IllegalArgumentException("Species id is reserved by Veldeto: " + id);
            }
            // First registration wins: a second call with different items or timings gets the
            // earlier species back untouched.
            return existing;
        }
        // All checks run before the put: parseItem throws on a missing item and the constructor
        // throws on a bad habitat, so a failing call leaves the registry unchanged.
        AxolotlSpecies species = new AxolotlSpecies(
                id, technical, true, VALUES.size(), habitat, null, null,
                parseItem(adultItem, "adultItem"), parseItem(babyItem, "babyItem"),
                parseItem(roeItem, "roeItem"), parseItem(footItem, "footItem"),
                roeToBabyTicks, babyToAdultTicks, roeFluidAmount, babyFluidAmount,
                minimumInitialLifespan, maximumInitialLifespan, minimumInitialSpeed,
                maximumInitialSpeed, (float) minimumInitialFertility,
                (float) maximumInitialFertility, minimumInitialOffspring,
                maximumInitialOffspring);
        // Custom species are not added to BUILT_INS, so builtInValues never returns them.
        VALUES.put(id, species);
        return species;
    }

    public String id() { return id; }
    public boolean technical() { return technical; }
    public boolean custom() { return custom; }
    public int ordinal() { return ordinal; }
    public String habitat() { return habitat; }
    public String availabilityItem() { return availabilityItem; }
    public String availabilityTag() { return availabilityTag; }
    /**
     * These names are always built from the id, while the ItemId accessors return the stored
     * items, and for a custom species the two can differ: id "frost" with adultItem
     * "othermod:frosty" gives adultId "frost_axolotl" but adultItemId "othermod:frosty".
     */
    public String adultId() { return id + "_axolotl"; }
    public String babyId() { return "baby_" + id + "_axolotl"; }
    public String roeId() { return id + "_roe"; }
    public String footId() { return id + "_axolotl_foot"; }
    public ResourceLocation adultItemId() { return adultItem; }
    public ResourceLocation babyItemId() { return babyItem; }
    public ResourceLocation roeItemId() { return roeItem; }
    public ResourceLocation footItemId() { return footItem; }
    /**
     * The foot is not a stage; it is read through footItemId.
     */
    public ResourceLocation itemId(AxolotlStage stage) {
        return switch (stage) {
            case ADULT -> adultItem;
            case BABY -> babyItem;
            case ROE -> roeItem;
        };
    }
    public int roeToBabyTicks() { return roeToBabyTicks; }
    public int babyToAdultTicks() { return babyToAdultTicks; }
    public int roeFluidAmount() { return roeFluidAmount; }
    public int babyFluidAmount() { return babyFluidAmount; }

    public int minimumInitialLifespan() { return minimumInitialLifespan; }
    public int maximumInitialLifespan() { return maximumInitialLifespan; }
    public int minimumInitialSpeed() { return minimumInitialSpeed; }
    public int maximumInitialSpeed() { return maximumInitialSpeed; }
    public float minimumInitialFertility() { return minimumInitialFertility; }
    public float maximumInitialFertility() { return maximumInitialFertility; }
    public int minimumInitialOffspring() { return minimumInitialOffspring; }
    public int maximumInitialOffspring() { return maximumInitialOffspring; }

    /**
     * Built-in species within the first MAX_VISUAL_SPECIES get ordinal + 1;
     * custom species and any beyond that limit get 0.
     */
    public int visualState() {
        // WHITE, ordinal 0, gives 1 and FLUIX, ordinal 56, gives 57, so 0 never names a built-in
        // below the limit.
        return !custom && ordinal < MAX_VISUAL_SPECIES
                ? ordinal + 1
                : 0;
    }

    /**
     * A copy taken under the lock, in registration order: built-ins come first, because class
     * initialization runs every builtIn call before registerCustom can run, and customs follow in
     * the order they were added.
     */
    public static synchronized AxolotlSpecies[] values() {
        return VALUES.values().toArray(AxolotlSpecies[]::new);
    }

    public static synchronized AxolotlSpecies[] builtInValues() {
        return BUILT_INS.toArray(AxolotlSpecies[]::new);
    }

    /**
     * Accepts item ids as well as species ids: "veldeto:baby_white_axolotl" and "WHITE_roe" both
     * resolve to white. Every occurrence of the affixes is removed, not only the ones at the ends.
     */
    public static Optional<AxolotlSpecies> byId(String rawId) {
        if (rawId == null || rawId.isBlank()) return Optional.empty();
        String clean = rawId.trim().toLowerCase(Locale.ROOT);
        // Only the part after the first colon is kept, so any namespace works, e.g.
        // "othermod:white" also resolves to white.
        if (clean.contains(":")) clean = clean.substring(clean.indexOf(':') + 1);
        // Order matters: "_axolotl_foot" is removed before "_axolotl", otherwise
        // "white_axolotl_foot" would leave "white_foot", which matches nothing.
        clean = clean.replace("baby_", "").replace("_axolotl_foot", "")
                .replace("_axolotl", "").replace("_roe", "");
        // No pattern check is made here: anything that is not a registered id after stripping
        // yields an empty result rather than an exception.
        synchronized (AxolotlSpecies.class) {
            return Optional.ofNullable(VALUES.get(clean));
        }
    }

    /**
     * Matches adult, baby and roe items but not feet, which fromFoot handles; if several species
     * share an item id, the one registered first wins.
     */
    public static Optional<AxolotlSpecies> fromStack(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return Optional.empty();
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        synchronized (AxolotlSpecies.class) {
            return VALUES.values().stream()
                    .filter(s -> s.adultItem.equals(itemId) || s.babyItem.equals(itemId)
                            || s.roeItem.equals(itemId))
                    .findFirst();
        }
    }

    /**
     * Reports only the stage, not the species. For each species, adult is checked before baby and
     * roe, and the scan stops at the first hit in registration order; a foot item gives an empty
     * result.
     */
    public static Optional<AxolotlStage> stageOf(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return Optional.empty();
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        synchronized (AxolotlSpecies.class) {
            for (AxolotlSpecies species : VALUES.values()) {
                if (species.adultItem.equals(itemId)) return Optional.of(AxolotlStage.ADULT);
                if (species.babyItem.equals(itemId)) return Optional.of(AxolotlStage.BABY);
                if (species.roeItem.equals(itemId)) return Optional.of(AxolotlStage.ROE);
            }
        }
        return Optional.empty();
    }

    /**
     * Foot-item counterpart of fromStack; the first species in registration order whose foot item
     * matches wins.
     */
    public static Optional<AxolotlSpecies> fromFoot(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return Optional.empty();
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        synchronized (AxolotlSpecies.class) {
            return VALUES.values().stream()
                    .filter(s -> s.footItem.equals(itemId)).findFirst();
        }
    }

    /**
     * "  Veldeto:Frost " becomes "frost". Null throws. A blank value trims to an empty string,
     * which fails the pattern and throws.
     */
    private static String normalizeId(String value) {
        if (value == null) throw new IllegalArgumentException("Species id is required");
        String id = value.trim().toLowerCase(Locale.ROOT);
        // The namespace is removed before matching, so the pattern only ever sees the path.
        if (id.contains(":")) id = id.substring(id.indexOf(':') + 1);
        // E.g. "Frost-Fish" lowercases to "frost-fish", whose hyphen is not allowed before a
        // slash, so it throws and quotes the raw value.
        if (!ID_PATTERN.matcher(id).matches()) {
            throw new IllegalArgumentException("Invalid species id: " + value);
        }
        return id;
    }

    /**
     * Null means water, and " LAVA " trims and lowercases to "lava"; anything else, such as
     * "ocean", throws.
     */
    private static String normalizeHabitat(String value) {
        String habitat = value == null ? "water" : value.trim().toLowerCase(Locale.ROOT);
        if (!habitat.equals("water") && !habitat.equals("lava") && !habitat.equals("honey")) {
            throw new IllegalArgumentException("Habitat must be water, lava or honey: " + value);
        }
        return habitat;
    }

    /**
     * E.g. " C:Ingots/Tin " becomes "c:ingots/tin"; null or blank gives null.
     */
    private static String normalizeOptionalResource(String value) {
        return value == null || value.isBlank()
                ? null : ResourceLocation.parse(value.trim().toLowerCase(Locale.ROOT)).toString();
    }

    /**
     * Unlike the optional resources, item ids are required: null or blank throws with the field
     * name, e.g. "roeItem is required".
     */
    private static ResourceLocation parseItem(String value, String field) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException(field + " is required");
        }
        return ResourceLocation.parse(value.trim().toLowerCase(Locale.ROOT));
    }

    /**
     * Prints the lowercase id, e.g. "white", which byId accepts back.
     */
    @Override public String toString() { return id; }
}
