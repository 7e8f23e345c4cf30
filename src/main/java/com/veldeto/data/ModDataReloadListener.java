/*
 * Loads breeding, foot-extraction and mixing recipes from JSON, either through a resource reload
 * or straight from jar resources, into the BASE_ collections, then layers runtime script additions
 * and removals on top to produce the effective collections that every query method reads. Each
 * path that changes base or script state ends in rebuildEffectiveData, which swaps the volatile
 * effective fields for immutable copies, so readers never lock and see either the old or the new
 * set whole. Writers hold the class lock. A reload replaces only base data, so script overrides
 * stay in force until scriptReset.
 */
package com.veldeto.data;

import com.veldeto.Veldeto;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

public final class ModDataReloadListener implements ResourceManagerReloadListener {
    private static final Gson GSON = new Gson();
    /**
     * Base fields hold file data only; each is replaced as a whole by a new immutable copy and
     * never mutated in place.
     */
    private static volatile List<BreedingRecipe> BASE_BREEDING = List.of();
    private static volatile Map<AxolotlSpecies, FootRecipe> BASE_FEET = Map.of();
    private static volatile Map<AxolotlSpecies, MixingRecipe> BASE_MIXING = Map.of();
    /**
     * Effective fields are base data with script overrides applied; only rebuildEffectiveData
     * assigns them.
     */
    private static volatile List<BreedingRecipe> BREEDING = List.of();
    private static volatile Map<AxolotlSpecies, FootRecipe> FEET = Map.of();
    private static volatile Map<AxolotlSpecies, MixingRecipe> MIXING = Map.of();


    /**
     * Script state is plain mutable collections, touched only inside class-synchronized code. An
     * add clears the matching removal and a removal drops the matching add, so a key is never in
     * both a map and its removal set.
     */
    private static final Map<BreedingKey, BreedingRecipe> SCRIPT_BREEDING = new LinkedHashMap<>();
    private static final Set<BreedingKey> SCRIPT_REMOVED_BREEDING = new HashSet<>();
    private static final Map<AxolotlSpecies, FootRecipe> SCRIPT_FEET = new HashMap<>();
    private static final Set<AxolotlSpecies> SCRIPT_REMOVED_FEET = new HashSet<>();
    private static final Map<AxolotlSpecies, MixingRecipe> SCRIPT_MIXING = new HashMap<>();
    private static final Set<AxolotlSpecies> SCRIPT_REMOVED_MIXING = new HashSet<>();
    /**
     * Registers a fresh listener on each reload-listener event; all state is static, so instances
     * carry nothing.
     */
    public static void add(AddReloadListenerEvent event) { event.addListener(new ModDataReloadListener()); }
    public static List<BreedingRecipe> breeding() { return BREEDING; }

    /**
     * Populates the recipe data straight from the data files shipped in the mod jar,
     * for use by client integrations when no resource reload has filled it.
     */
    public static synchronized void ensureBuiltInBreedingLoaded() {
        ensureBuiltInDataLoaded();
    }

    public static synchronized void ensureBuiltInDataLoaded() {
        // Each category is filled from the jar only while empty, so data already published by a
        // reload is kept; a category that loaded empty is read from the jar again on the next
        // call.
        if (BASE_BREEDING.isEmpty()) {
            List<BreedingRecipe> loaded = new ArrayList<>();
            // Reads exactly one file per species, named by species.id(); any other files in the
            // folder are not read on this path, unlike the reload path, which lists the whole
            // folder.
            for (AxolotlSpecies species : AxolotlSpecies.values()) {
                JsonObject json = readBuiltIn("breeding", species.id());
                if (json == null) {
                    continue;
                }
                try {
                    loaded.add(parseBreeding(json));
                } catch (Exception ex) {
                    Veldeto.LOGGER.error("Invalid built-in breeding data for {}", species.id(), ex);
                }
            }
            BASE_BREEDING = List.copyOf(loaded);
        }
        if (BASE_FEET.isEmpty()) {
            Map<AxolotlSpecies, FootRecipe> loaded = new HashMap<>();
            for (AxolotlSpecies species : AxolotlSpecies.values()) {
                JsonObject json = readBuiltIn("feet", species.id());
                if (json == null) {
                    continue;
                }
                try {
                    // Keyed by the species whose file was read, while the reload path keys by the
                    // species field inside the JSON.
                    loaded.put(species, parseFoot(json));
                } catch (Exception ex) {
                    Veldeto.LOGGER.error("Invalid built-in foot data for {}", species.id(), ex);
                }
            }
            BASE_FEET = Map.copyOf(loaded);
        }
        if (BASE_MIXING.isEmpty()) {
            Map<AxolotlSpecies, MixingRecipe> loaded = new HashMap<>();
            for (AxolotlSpecies species : AxolotlSpecies.values()) {
                JsonObject json = readBuiltIn("mixing", species.id());
                if (json == null) {
                    continue;
                }
                try {
                    MixingRecipe recipe = parseMixing(json);
                    // Keyed by the recipe's result, not the file name, so two files naming the
                    // same result leave only the later one.
                    loaded.put(recipe.result(), recipe);
                } catch (Exception ex) {
                    Veldeto.LOGGER.error("Invalid built-in mixing data for {}", species.id(), ex);
                }
            }
            BASE_MIXING = Map.copyOf(loaded);
        }
        // Rebuilds even when nothing new was loaded, so current script overrides are reflected in
        // the published view.
        rebuildEffectiveData();
        Veldeto.LOGGER.info(
                "Loaded {} breeding, {} foot and {} mixer definitions for client integrations",
                BREEDING.size(), FEET.size(), MIXING.size()
        );
    }

    /**
     * Loads one shipped JSON file from the jar root; returns null when it is missing or unreadable.
     */
    private static JsonObject readBuiltIn(String folder, String stem) {
        // Absolute classpath path, e.g. folder "feet" and stem X gives /data/veldeto/feet/X.json.
        String path = "/data/veldeto/" + folder + "/" + stem + ".json";
        // getResourceAsStream yields null for a missing resource, which is reported to callers as
        // null rather than logged.
        try (InputStream in = ModDataReloadListener.class.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, JsonObject.class);
            }
        } catch (Exception ex) {
            Veldeto.LOGGER.error("Could not read built-in data {}", path, ex);
            return null;
        }
    }

    /**
     * Returns the first recipe in effective list order whose matches accepts the pair; list order
     * is base order, then pairs added by script.
     */
    public static Optional<BreedingRecipe> breeding(AxolotlSpecies a, AxolotlSpecies b) {
        return BREEDING.stream().filter(recipe -> recipe.matches(a, b)).findFirst();
    }
    /**
     * Builds a same-species recipe with chance 1 that borrows tier, duration and required block
     * from the first recipe producing this species; with none, it falls back to tier 1, duration
     * 200 and no block.
     */
    public static BreedingRecipe selfBreeding(AxolotlSpecies species) {
        return BREEDING.stream().filter(recipe -> recipe.result() == species).findFirst()
                .map(recipe -> new BreedingRecipe(species, species, species, recipe.minimumTier(), 1F,
                        recipe.duration(), recipe.requiredBlock()))
                .orElseGet(() -> new BreedingRecipe(species, species, species, 1, 1F, 200, null));
    }

    /**
     * Covers only species that have no explicit recipe pairing them with themselves, so explicit
     * self-pairs are not duplicated here.
     */
    public static List<BreedingRecipe> selfBreeding() {
        return Arrays.stream(AxolotlSpecies.values())
                .filter(species -> breeding(species, species).isEmpty())
                .map(ModDataReloadListener::selfBreeding)
                .toList();
    }

    /**
     * Copies values into a new list; iteration order of the Map.copyOf map is unspecified, so
     * callers must not rely on it.
     */
    public static List<FootRecipe> feet() { return List.copyOf(FEET.values()); }
    public static Optional<FootRecipe> foot(AxolotlSpecies species) { return Optional.ofNullable(FEET.get(species)); }
    public static List<MixingRecipe> mixing() { return List.copyOf(MIXING.values()); }
    public static Optional<MixingRecipe> mixing(AxolotlSpecies species) { return Optional.ofNullable(MIXING.get(species)); }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // Parses into local collections and publishes all three together under the lock, so a slow
        // or partly failing reload never exposes half-built data.
        List<BreedingRecipe> breeding = new ArrayList<>();
        Map<AxolotlSpecies, FootRecipe> feet = new HashMap<>();
        Map<AxolotlSpecies, MixingRecipe> mixing = new HashMap<>();
        // Duplicate parent pairs are kept here; rebuildEffectiveData later collapses them by key,
        // with the later entry winning.
        load(manager, "breeding", (id, json) -> breeding.add(parseBreeding(json)));
        load(manager, "feet", (id, json) -> {
            FootRecipe recipe = parseFoot(json);
            feet.put(recipe.species(), recipe);
        });
        load(manager, "mixing", (id, json) -> {
            MixingRecipe recipe = parseMixing(json);
            mixing.put(recipe.result(), recipe);
        });

        // Same lock as the script methods, so no script edit can slip between replacing base data
        // and rebuilding.
        synchronized (ModDataReloadListener.class) {
            BASE_BREEDING = List.copyOf(breeding);
            BASE_FEET = Map.copyOf(feet);
            BASE_MIXING = Map.copyOf(mixing);
            rebuildEffectiveData();
        }
        Veldeto.LOGGER.info("Loaded {} breeding, {} foot and {} mixer definitions", BREEDING.size(), FEET.size(), MIXING.size());
    }

    /**
     * Lists only veldeto-namespace .json files; any exception from opening, parsing or the
     * consumer is logged and skips that one file. Each consumer parses before storing, so a
     * failing file adds nothing.
     */
    private static void load(ResourceManager manager, String folder, JsonConsumer consumer) {
        manager.listResources(folder, id -> id.getNamespace().equals("veldeto") && id.getPath().endsWith(".json")).forEach((id, resource) -> {
            try (Reader reader = resource.openAsReader()) {
                consumer.accept(id, GSON.fromJson(reader, JsonObject.class));
            } catch (Exception ex) {
                Veldeto.LOGGER.error("Invalid {} data {}", folder, id, ex);
            }
        });
    }

    /**
     * A missing required field makes get return null and the chained call throw, which the caller
     * logs. Example: minimum_tier 0 becomes 1, chance 1.5 becomes 1.0, duration 5 becomes 20.
     */
    private static BreedingRecipe parseBreeding(JsonObject json) {
        return new BreedingRecipe(species(json, "parent_a"), species(json, "parent_b"), species(json, "result"),
                Math.max(1, json.get("minimum_tier").getAsInt()), clamp(json.get("chance").getAsFloat(), 0F, 1F),
                Math.max(20, json.get("duration").getAsInt()), nullable(json, "required_block"));
    }

    private static FootRecipe parseFoot(JsonObject json) {
        // An unknown species id throws, rejecting the whole file.
        AxolotlSpecies species = species(json, "species");
        String result = json.has("result") ? json.get("result").getAsString() : null;
        String resultTag = json.has("result_tag") ? json.get("result_tag").getAsString() : null;
        // Counts are floored at 0 before the swap, e.g. min_count 5, max_count 2 gives 2..5, and
        // -3, -1 gives 0..0.
        int min = Math.max(0, json.get("min_count").getAsInt());
        int max = Math.max(0, json.get("max_count").getAsInt());
        if (min > max) { int swap = min; min = max; max = swap; }
        // foot_duration is floored at 60 and extract_duration at 10; technical is false when
        // absent.
        return new FootRecipe(species, json.get("foot").getAsString(), Math.max(60, json.get("foot_duration").getAsInt()),
                Math.max(10, json.get("extract_duration").getAsInt()), result, resultTag,
                clamp(json.get("chance").getAsFloat(), 0F, 1F), min, max,
                json.has("technical") && json.get("technical").getAsBoolean());
    }

    private static MixingRecipe parseMixing(JsonObject json) {
        AxolotlSpecies result = species(json, "result");
        // dye_count and fluid_amount are floored at 1 and duration at 20.
        return new MixingRecipe(result, json.get("dye").getAsString(), Math.max(1, json.get("dye_count").getAsInt()),
                Math.max(1, json.get("fluid_amount").getAsInt()), Math.max(20, json.get("duration").getAsInt()));
    }

    private static AxolotlSpecies species(JsonObject json, String key) {
        // orElseThrow raises NoSuchElementException for an id byId does not know.
        return AxolotlSpecies.byId(json.get(key).getAsString()).orElseThrow();
    }
    private static String nullable(JsonObject json, String key) {
        // Treats both an absent key and an explicit JSON null as null.
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }
    private static float clamp(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }

    /**
     * Registers or replaces a breeding recipe at runtime.
     *
     * <p>Returns {@code false} without changing state for an unknown species id.</p>
     */
    public static synchronized boolean scriptAddBreeding(String parentA, String parentB, String result, int minimumTier,
                                                         double chance, int duration, String requiredBlock) {
        // All three ids are resolved before any state is touched, so a false return leaves
        // everything unchanged.
        Optional<AxolotlSpecies> a = AxolotlSpecies.byId(parentA);
        Optional<AxolotlSpecies> b = AxolotlSpecies.byId(parentB);
        Optional<AxolotlSpecies> output = AxolotlSpecies.byId(result);
        if (a.isEmpty() || b.isEmpty() || output.isEmpty()) {
            return false;
        }
        // Key is order-insensitive, so (B, A) replaces or un-removes the same entry as (A, B), and
        // the added recipe overrides any base recipe for that pair.
        BreedingKey key = BreedingKey.of(a.get(), b.get());
        SCRIPT_REMOVED_BREEDING.remove(key);
        // Same clamps as parseBreeding; a blank required block becomes null.
        SCRIPT_BREEDING.put(key, new BreedingRecipe(a.get(), b.get(), output.get(),
                Math.max(1, minimumTier), clamp((float) chance, 0F, 1F), Math.max(20, duration), blankToNull(requiredBlock)));
        rebuildEffectiveData();
        return true;
    }

    /** Removes a breeding recipe by its (order-insensitive) pair, disk or script. */
    public static synchronized boolean scriptRemoveBreeding(String parentA, String parentB) {
        Optional<AxolotlSpecies> a = AxolotlSpecies.byId(parentA);
        Optional<AxolotlSpecies> b = AxolotlSpecies.byId(parentB);
        if (a.isEmpty() || b.isEmpty()) {
            return false;
        }
        // The removal is recorded even when no recipe for the pair exists, so a matching base
        // recipe stays hidden across later reloads until scriptAddBreeding or scriptReset.
        BreedingKey key = BreedingKey.of(a.get(), b.get());
        SCRIPT_BREEDING.remove(key);
        SCRIPT_REMOVED_BREEDING.add(key);
        rebuildEffectiveData();
        return true;
    }

    /** Registers or replaces a mixing recipe (keyed by its result species). */
    public static synchronized boolean scriptAddMixing(String result, String dye, int dyeCount,
                                                       int fluidAmount, int duration) {
        Optional<AxolotlSpecies> output = AxolotlSpecies.byId(result);
        // Rejects a missing or blank dye; a valid dye is stored as given.
        if (output.isEmpty() || dye == null || dye.isBlank()) {
            return false;
        }
        // Clears any earlier removal for this result so the new recipe is not filtered out.
        SCRIPT_REMOVED_MIXING.remove(output.get());
        SCRIPT_MIXING.put(output.get(), new MixingRecipe(output.get(), dye, Math.max(1, dyeCount),
                Math.max(1, fluidAmount), Math.max(20, duration)));
        rebuildEffectiveData();
        return true;
    }

    /** Removes a mixing recipe by its result species, disk or script. */
    public static synchronized boolean scriptRemoveMixing(String result) {
        Optional<AxolotlSpecies> output = AxolotlSpecies.byId(result);
        if (output.isEmpty()) {
            return false;
        }
        // As with breeding, the removal persists and hides base data for this result after
        // reloads.
        SCRIPT_MIXING.remove(output.get());
        SCRIPT_REMOVED_MIXING.add(output.get());
        rebuildEffectiveData();
        return true;
    }

    /** Registers or replaces a foot-extraction recipe (keyed by species). */
    public static synchronized boolean scriptAddFoot(String speciesId, String foot, int footDuration,
                                                     int extractDuration, String result, String resultTag,
                                                     double chance, int minCount, int maxCount, boolean technical) {
        Optional<AxolotlSpecies> species = AxolotlSpecies.byId(speciesId);
        // Rejects an unknown species or a blank foot value.
        if (species.isEmpty() || foot == null || foot.isBlank()) {
            return false;
        }
        // Orders the counts, then floors them at 0, e.g. minCount 5, maxCount -2 gives 0..5.
        int min = Math.max(0, Math.min(minCount, maxCount));
        int max = Math.max(0, Math.max(minCount, maxCount));
        SCRIPT_REMOVED_FEET.remove(species.get());
        SCRIPT_FEET.put(species.get(), new FootRecipe(species.get(), foot,
                Math.max(60, footDuration), Math.max(10, extractDuration), blankToNull(result),
                blankToNull(resultTag), clamp((float) chance, 0F, 1F), min, max, technical));
        rebuildEffectiveData();
        return true;
    }

    /** Removes a foot recipe by its species, disk or script. */
    public static synchronized boolean scriptRemoveFoot(String speciesId) {
        Optional<AxolotlSpecies> species = AxolotlSpecies.byId(speciesId);
        if (species.isEmpty()) {
            return false;
        }
        // Removal persists across reloads, hiding the base foot recipe for this species.
        SCRIPT_FEET.remove(species.get());
        SCRIPT_REMOVED_FEET.add(species.get());
        rebuildEffectiveData();
        return true;
    }

    /** Clears every script override, returning the derived view to disk data. */
    public static synchronized void scriptReset() {
        // Base data is untouched, so after the rebuild the effective view equals file data alone.
        SCRIPT_BREEDING.clear();
        SCRIPT_REMOVED_BREEDING.clear();
        SCRIPT_FEET.clear();
        SCRIPT_REMOVED_FEET.clear();
        SCRIPT_MIXING.clear();
        SCRIPT_REMOVED_MIXING.clear();
        rebuildEffectiveData();
    }

    /**
     * Caller must hold the class lock. Order matters: removals only hide base entries, then
     * additions are applied. For example, base {AB, CD}, removed {CD} and added {EF} yields AB,
     * EF.
     */
    private static void rebuildEffectiveData() {
        Map<BreedingKey, BreedingRecipe> breeding = new LinkedHashMap<>();
        for (BreedingRecipe recipe : BASE_BREEDING) {
            // Normalized keys collapse base recipes (A, B) and (B, A) into one entry, the later
            // one replacing the earlier in place.
            breeding.put(BreedingKey.of(recipe.parentA(), recipe.parentB()), recipe);
        }
        SCRIPT_REMOVED_BREEDING.forEach(breeding::remove);
        breeding.putAll(SCRIPT_BREEDING);
        // List.copyOf keeps LinkedHashMap order: replaced pairs stay where the base put them and
        // new script pairs follow.
        BREEDING = List.copyOf(breeding.values());

        Map<AxolotlSpecies, FootRecipe> feet = new HashMap<>();
        feet.putAll(BASE_FEET);
        SCRIPT_REMOVED_FEET.forEach(feet::remove);
        feet.putAll(SCRIPT_FEET);
        FEET = Map.copyOf(feet);

        Map<AxolotlSpecies, MixingRecipe> mixing = new HashMap<>();
        mixing.putAll(BASE_MIXING);
        SCRIPT_REMOVED_MIXING.forEach(mixing::remove);
        mixing.putAll(SCRIPT_MIXING);
        MIXING = Map.copyOf(mixing);
    }

    private static String blankToNull(String value) {
        return value == null || value.isBlank() ? null : value;
    }

    /**
     * Unlike java.util.function types, accept may throw checked exceptions; load catches them per
     * file.
     */
    private interface JsonConsumer { void accept(ResourceLocation id, JsonObject json) throws Exception; }

    private record BreedingKey(AxolotlSpecies first, AxolotlSpecies second) {
        static BreedingKey of(AxolotlSpecies a, AxolotlSpecies b) {
            // Orders by ordinal so both argument orders produce an equal key.
            return a.ordinal() <= b.ordinal() ? new BreedingKey(a, b) : new BreedingKey(b, a);
        }
    }

    /**
     * Stored in maps keyed by result, so each result species has at most one mixing recipe.
     */
    public record MixingRecipe(AxolotlSpecies result, String dye, int dyeCount, int fluidAmount, int duration) {}
}
