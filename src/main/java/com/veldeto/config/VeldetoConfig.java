/*
 * Builds the mod's config spec once, in a static initializer, grouping values under genetics,
 * vivarium, machines and modules sections, and offers helpers that read those values on each call.
 * The lifespan and offspring helpers reconcile settings that depend on each other, such as a
 * minimum set above its maximum. The duration helpers scale a base time by a configured multiplier
 * and apply a lower floor, so callers get usable numbers whatever mix of values was loaded.
 */
package com.veldeto.config;

import com.veldeto.data.AxolotlGenes;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class VeldetoConfig {
    /**
     * Assigned last in the static block, because only values defined on the builder before build()
     * belong to the spec.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue MIN_LIFESPAN_SECONDS;
    public static final ModConfigSpec.IntValue MAX_LIFESPAN_SECONDS;
    public static final ModConfigSpec.IntValue MAX_OFFSPRING;
    public static final ModConfigSpec.IntValue PINK_BUCKET_MIN_OFFSPRING;
    public static final ModConfigSpec.IntValue PINK_BUCKET_MAX_OFFSPRING;
    public static final ModConfigSpec.IntValue ADULT_LIFETIME_LOSS_INTERVAL_SECONDS;
    public static final ModConfigSpec.DoubleValue BREEDING_DURATION_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue INCUBATION_DURATION_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue MACHINE_DURATION_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BREEDING_CHANCE_MULTIPLIER;
    public static final ModConfigSpec.IntValue SPEED_MODULE_BONUS;
    public static final ModConfigSpec.DoubleValue LUCK_MODULE_CHANCE_BONUS;
    public static final ModConfigSpec.IntValue LIFE_MODULE_PROTECTION;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("genetics");
        // The upper bound, 24 * 60 * 60, is 86400 seconds. The defaults come from AxolotlGenes
        // (120 and 210), so generated genes and the config start with the same range.
        MIN_LIFESPAN_SECONDS = builder.comment("Minimum generated adult lifetime in seconds.").defineInRange("minimum_lifespan_seconds", AxolotlGenes.DEFAULT_MIN_LIFESPAN, 1, 24 * 60 * 60);
        MAX_LIFESPAN_SECONDS = builder.comment("Maximum generated adult lifetime in seconds. Values below the minimum are treated as the minimum.").defineInRange("maximum_lifespan_seconds", AxolotlGenes.DEFAULT_MAX_LIFESPAN, 1, 24 * 60 * 60);
        MAX_OFFSPRING = builder.comment("Maximum offspring capacity for an axolotl.").defineInRange("maximum_offspring", AxolotlGenes.DEFAULT_MAX_OFFSPRING, 1, 64);
        // The two pink bucket bounds are not checked against each other or against
        // maximum_offspring here; pinkBucketMinimumOffspring and pinkBucketMaximumOffspring do
        // that when the values are read.
        PINK_BUCKET_MIN_OFFSPRING = builder.comment("Minimum offspring capacity for a Pink Axolotl crafted from a vanilla axolotl bucket.").defineInRange("pink_bucket_minimum_offspring", 1, 1, 64);
        PINK_BUCKET_MAX_OFFSPRING = builder.comment("Maximum offspring capacity for a Pink Axolotl crafted from a vanilla axolotl bucket.").defineInRange("pink_bucket_maximum_offspring", 2, 1, 64);
        builder.pop();

        builder.push("vivarium");
        ADULT_LIFETIME_LOSS_INTERVAL_SECONDS = builder.comment("How often adults lose one lifetime point while inside a Vivarium.").defineInRange("adult_lifetime_loss_interval_seconds", 1, 1, 60 * 60);
        // The 0.05 lower bound on duration multipliers, together with the floors in scaleTicks and
        // incubationSeconds, keeps scaled times above zero.
        BREEDING_DURATION_MULTIPLIER = builder.comment("Multiplier applied to Vivarium breeding time.").defineInRange("breeding_duration_multiplier", 1.0D, 0.05D, 100.0D);
        INCUBATION_DURATION_MULTIPLIER = builder.comment("Multiplier applied to hybrid incubation time.").defineInRange("incubation_duration_multiplier", 1.0D, 0.05D, 100.0D);
        BREEDING_CHANCE_MULTIPLIER = builder.comment("Multiplier applied to the base success chance of cross-species breeding.").defineInRange("breeding_chance_multiplier", 1.0D, 0.0D, 10.0D);
        builder.pop();

        builder.push("machines");
        MACHINE_DURATION_MULTIPLIER = builder.comment("Global duration multiplier for the Mixer, Incubator, Axolotl Forge, Cloning Chamber and Resource Extractor.").defineInRange("duration_multiplier", 1.0D, 0.05D, 100.0D);
        builder.pop();

        builder.push("modules");
        SPEED_MODULE_BONUS = builder.comment("Additional Vivarium speed-multiplier levels provided by each Speed Module.").defineInRange("speed_bonus_per_module", 1, 0, 16);
        LUCK_MODULE_CHANCE_BONUS = builder.comment("Flat breeding chance added by each Luck Module. 0.05 means five percentage points.").defineInRange("luck_chance_bonus_per_module", 0.05D, 0.0D, 1.0D);
        LIFE_MODULE_PROTECTION = builder.comment("Additional protected lifetime intervals provided by each Life Module. One keeps the current 1/(modules+1) lifetime-loss behavior.").defineInRange("life_protection_per_module", 1, 0, 16);
        builder.pop();
        SPEC = builder.build();
    }

    private VeldetoConfig() {
    }

    /**
     * Taking the smaller of the two values means swapped settings still give a range: with minimum
     * 300 and maximum 200 this returns 200, and maximumLifespan returns 300.
     */
    public static int minimumLifespan() {
        return Math.min(MIN_LIFESPAN_SECONDS.get(), MAX_LIFESPAN_SECONDS.get());
    }

    public static int maximumLifespan() {
        return Math.max(MIN_LIFESPAN_SECONDS.get(), MAX_LIFESPAN_SECONDS.get());
    }

    public static int maximumOffspring() {
        return Math.max(1, MAX_OFFSPRING.get());
    }

    /**
     * Clamped into 1..maximumOffspring(), so with maximum_offspring 3 and a pink minimum of 5 this
     * returns 3.
     */
    public static int pinkBucketMinimumOffspring() {
        return Math.min(maximumOffspring(), Math.max(1, PINK_BUCKET_MIN_OFFSPRING.get()));
    }

    /**
     * Kept between the pink minimum and maximumOffspring(), and the minimum wins a conflict. A
     * pink minimum of 2 with a pink maximum of 1 gives 2, and maximum_offspring 3 with a pink
     * maximum of 10 gives 3.
     */
    public static int pinkBucketMaximumOffspring() {
        int minimum = pinkBucketMinimumOffspring();
        return Math.max(minimum, Math.min(maximumOffspring(), PINK_BUCKET_MAX_OFFSPRING.get()));
    }

    /**
     * Inputs below one count as one, and the product is rounded to the nearest whole tick with a
     * result of at least one. For example, 200 ticks at 0.05 gives 10, while 3 ticks at 0.05 gives
     * 0.15, which rounds to 0 and is raised to 1.
     */
    public static int scaleTicks(int ticks, double multiplier) {
        return Math.max(1, (int) Math.round(Math.max(1, ticks) * multiplier));
    }

    public static int breedingTicks(int ticks) {
        // Breeding also never drops below 20 ticks: 100 ticks at 0.05 gives 5, which is then
        // raised to 20.
        return Math.max(20, scaleTicks(ticks, BREEDING_DURATION_MULTIPLIER.get()));
    }

    public static int incubationSeconds(int seconds) {
        // Uses the same arithmetic as scaleTicks, but in seconds and with the incubation
        // multiplier.
        return Math.max(1, (int) Math.round(Math.max(1, seconds) * INCUBATION_DURATION_MULTIPLIER.get()));
    }

    public static int machineTicks(int ticks) {
        return scaleTicks(ticks, MACHINE_DURATION_MULTIPLIER.get());
    }
}
