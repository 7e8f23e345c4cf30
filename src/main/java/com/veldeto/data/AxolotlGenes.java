/*
 * Holds one axolotl's genetic record: identity, sex, parents, partner, lifespan, speed, fertility
 * and offspring counts, with remaining life and offspring counting down as they are used.
 * Factories create random founders from species ranges, average two parents with optional
 * mutation, or copy one parent with a small improvement. Every path ends in the constructor, which
 * clamps each trait to fixed bounds or to the config-driven lifespan and offspring limits. save
 * and load turn a record into an NBT compound and back, filling in defaults for missing or
 * malformed entries.
 */
package com.veldeto.data;

import com.veldeto.config.VeldetoConfig;

import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public final class AxolotlGenes {
    public static final int DEFAULT_MIN_LIFESPAN = 120;
    public static final int DEFAULT_MAX_LIFESPAN = 210;
    public static final int MIN_SPEED = 100;
    public static final int MAX_SPEED = 300;
    public static final float MIN_FERTILITY = 0.25f;
    public static final float MAX_FERTILITY = 1.0f;
    public static final int MIN_OFFSPRING = 1;
    public static final int DEFAULT_MAX_OFFSPRING = 5;

    private UUID id;
    private UUID partner;
    private UUID parentA;
    private UUID parentB;
    private boolean male;
    private boolean sterile;
    private int lifespan;
    /**
     * Counts down from lifespan in ageOneSecond and damage. The constructor and mutate keep it
     * within 0..lifespan.
     */
    private int remainingLife;
    /**
     * Lower is better: qualityScore rewards values near MIN_SPEED, and the improving inheritance
     * scales speed down.
     */
    private int speed;
    private float fertility;
    private int maxOffspring;
    /**
     * Decremented by consumeOffspring and never above maxOffspring.
     */
    private int remainingOffspring;

    // Bounds follow the config so generation, inheritance and loading all use the same limits.
    public static int minimumLifespan() {
        return VeldetoConfig.minimumLifespan();
    }

    public static int maximumLifespan() {
        return VeldetoConfig.maximumLifespan();
    }

    public static int maximumOffspring() {
        return VeldetoConfig.maximumOffspring();
    }

    public static AxolotlGenes random(AxolotlSpecies species, Random random) {
        // A negative species value means no species limit, so the bounds fall back to 1 and the
        // configured maximum.
        int min = species.minimumInitialOffspring() < 0 ? MIN_OFFSPRING : species.minimumInitialOffspring();
        int max = species.maximumInitialOffspring() < 0 ? maximumOffspring() : species.maximumInitialOffspring();
        return random(species, random, min, max);
    }

    public static AxolotlGenes random(AxolotlSpecies species, Random random, int minOffspring, int maxOffspring) {
        // Each species minimum is clamped into the global range and each maximum into the range
        // from that minimum upward, so every pair passed to between has min <= max.
        int minLife = species.minimumInitialLifespan() < 0 ? minimumLifespan()
                : clamp(species.minimumInitialLifespan(), minimumLifespan(), maximumLifespan());
        int maxLife = species.maximumInitialLifespan() < 0 ? maximumLifespan()
                : clamp(species.maximumInitialLifespan(), minLife, maximumLifespan());
        int minSpeed = species.minimumInitialSpeed() < 0 ? MIN_SPEED : clamp(species.minimumInitialSpeed(), MIN_SPEED, MAX_SPEED);
        int maxSpeed = species.maximumInitialSpeed() < 0 ? MAX_SPEED : clamp(species.maximumInitialSpeed(), minSpeed, MAX_SPEED);
        float minFertility = species.minimumInitialFertility() < 0 ? MIN_FERTILITY : clamp(species.minimumInitialFertility(), MIN_FERTILITY, MAX_FERTILITY);
        float maxFertility = species.maximumInitialFertility() < 0 ? MAX_FERTILITY : clamp(species.maximumInitialFertility(), minFertility, MAX_FERTILITY);

        int life = between(random, minLife, maxLife);
        // Offspring bounds get the same treatment. A request of 3..2 with a configured maximum of
        // 5 becomes 3..3, so the founder has exactly 3.
        int minOffspringValue = clamp(minOffspring, MIN_OFFSPRING, maximumOffspring());
        int maxOffspringValue = clamp(maxOffspring, minOffspringValue, maximumOffspring());
        int off = between(random, minOffspringValue, maxOffspringValue);
        // Remaining life and offspring start full, the record is not sterile, and partner and
        // parents are unset. Fertility is uniform over [minFertility, maxFertility).
        return new AxolotlGenes(UUID.randomUUID(), random.nextBoolean(), life, life,
                between(random, minSpeed, maxSpeed),
                minFertility + random.nextFloat() * (maxFertility - minFertility), off, off, false, null, null, null);
    }

    public static AxolotlGenes inherit(AxolotlGenes a, AxolotlGenes b, Random random, boolean stabilize) {
        // Integer averages truncate, so lifespans 121 and 130 give 125. Offspring is floored at
        // one.
        int life = (a.lifespan + b.lifespan) / 2;
        int spd = (a.speed + b.speed) / 2;
        float fer = (a.fertility + b.fertility) / 2.0f;
        int off = Math.max(MIN_OFFSPRING, (a.maxOffspring + b.maxOffspring) / 2);
        AxolotlGenes child = new AxolotlGenes(UUID.randomUUID(), random.nextBoolean(), life, life, spd, fer, off, off,
                false, null, a.id, b.id);
        // Without stabilize, mutate may shift each trait by up to 5% in either direction.
        if (!stabilize) child.mutate(random);
        return child;
    }

    /**
     * Picks either the better or the worse parent at random as the template and applies a
     * small roll of up to 5% that only improves its lifespan, speed, fertility and offspring.
     */
    public static AxolotlGenes inheritImprovedSameSpecies(AxolotlGenes a, AxolotlGenes b, Random random) {
        double scoreA = qualityScore(a);
        double scoreB = qualityScore(b);
        AxolotlGenes better;
        AxolotlGenes worse;
        // Scores within 1e-9 count as equal, so floating-point noise does not decide which parent
        // is better.
        if (Math.abs(scoreA - scoreB) < 1.0E-9) {
            better = random.nextBoolean() ? a : b;
            worse = better == a ? b : a;
        } else {
            better = scoreA > scoreB ? a : b;
            worse = better == a ? b : a;
        }
        AxolotlGenes source = random.nextBoolean() ? better : worse;
        // The factor lies in [0, 0.05). With a factor of 0.04, lifespan 200 becomes 208 and speed
        // 200 becomes 192, while offspring 3 reaches at most 3.15, which rounds back to 3.
        float upgradeFactor = random.nextFloat() * 0.05f;
        int life = clamp(Math.round(source.lifespan * (1.0f + upgradeFactor)), minimumLifespan(), maximumLifespan());
        int spd = clamp(Math.round(source.speed * (1.0f - upgradeFactor)), MIN_SPEED, MAX_SPEED);
        float fer = clamp(source.fertility * (1.0f + upgradeFactor), MIN_FERTILITY, MAX_FERTILITY);
        int off = clamp(Math.round(source.maxOffspring * (1.0f + upgradeFactor)), MIN_OFFSPRING, maximumOffspring());
        return new AxolotlGenes(UUID.randomUUID(), random.nextBoolean(), life, life, spd, fer, off, off,
                false, null, a.id, b.id);
    }

    /**
     * Averages four traits, each mapped to 0..1 with speed inverted. A record at maximum lifespan,
     * speed 100, fertility 1.0 and maximum offspring scores 1.0.
     */
    private static double qualityScore(AxolotlGenes genes) {
        double life = normalized(genes.lifespan, minimumLifespan(), maximumLifespan());
        double speed = (MAX_SPEED - genes.speed) / (double) (MAX_SPEED - MIN_SPEED);
        double fertility = (genes.fertility - MIN_FERTILITY) / (double) (MAX_FERTILITY - MIN_FERTILITY);
        double offspring = normalized(genes.maxOffspring, MIN_OFFSPRING, maximumOffspring());
        return (life + speed + fertility + offspring) / 4.0;
    }

    public void mutate(Random random) {
        // Each of the four traits independently has a one-in-four chance to be scaled by a factor
        // in [0.95, 1.05) and then clamped.
        if (random.nextFloat() < 0.25f)
            lifespan = clamp(Math.round(lifespan * factor(random)), minimumLifespan(), maximumLifespan());
        if (random.nextFloat() < 0.25f) speed = clamp(Math.round(speed * factor(random)), MIN_SPEED, MAX_SPEED);
        if (random.nextFloat() < 0.25f)
            fertility = clamp(fertility * factor(random), MIN_FERTILITY, MAX_FERTILITY);
        if (random.nextFloat() < 0.25f)
            maxOffspring = clamp(Math.round(maxOffspring * factor(random)), MIN_OFFSPRING, maximumOffspring());
        // Remaining values are cut back after the maxima change. For example, lifespan 200 scaled
        // by 0.96 becomes 192, and a full remaining life of 200 drops to 192.
        remainingLife = Math.min(remainingLife, lifespan);
        remainingOffspring = Math.min(remainingOffspring, maxOffspring);
    }

    public AxolotlGenes(UUID id, boolean male, int lifespan, int remainingLife, int speed, float fertility,
            int maxOffspring, int remainingOffspring, boolean sterile, UUID partner, UUID parentA, UUID parentB) {
        this.id = id;
        this.male = male;
        // Maxima are clamped before the remaining values, which are then bounded by those clamped
        // maxima.
        this.lifespan = clamp(lifespan, minimumLifespan(), maximumLifespan());
        this.remainingLife = clamp(remainingLife, 0, this.lifespan);
        this.speed = clamp(speed, MIN_SPEED, MAX_SPEED);
        this.fertility = clamp(fertility, MIN_FERTILITY, MAX_FERTILITY);
        this.maxOffspring = clamp(maxOffspring, MIN_OFFSPRING, maximumOffspring());
        this.remainingOffspring = clamp(remainingOffspring, 0, this.maxOffspring);
        this.sterile = sterile;
        this.partner = partner;
        this.parentA = parentA;
        this.parentB = parentB;
    }

    private static double normalized(double value, double min, double max) {
        // An empty range returns 1.0, which avoids a division by zero when the configured maximum
        // equals the minimum, such as maximum_offspring 1.
        return max <= min ? 1.0 : (value - min) / (max - min);
    }

    private static float factor(Random r) {
        return 0.95f + r.nextFloat() * 0.1f;
    }

    private static int between(Random r, int min, int max) {
        // Inclusive of both ends. nextInt throws if max is below min, which callers prevent by
        // clamping first.
        return min + r.nextInt(max - min + 1);
    }

    private static int clamp(int v, int a, int b) {
        // When a exceeds b the lower bound wins, so clamp(5, 3, 2) returns 3.
        return Math.max(a, Math.min(b, v));
    }

    private static float clamp(float v, float a, float b) {
        return Math.max(a, Math.min(b, v));
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        // The id is written unconditionally, so it must be set. A null partner or parent is
        // omitted, and load reads it back as null.
        t.putString("id", id.toString());
        if (partner != null) t.putString("partner", partner.toString());
        if (parentA != null) t.putString("parent_a", parentA.toString());
        if (parentB != null) t.putString("parent_b", parentB.toString());
        t.putBoolean("male", male);
        t.putBoolean("sterile", sterile);
        t.putInt("lifespan", lifespan);
        t.putInt("remaining_life", remainingLife);
        t.putInt("speed", speed);
        t.putFloat("fertility", fertility);
        t.putInt("max_offspring", maxOffspring);
        t.putInt("remaining_offspring", remainingOffspring);
        return t;
    }

    public static AxolotlGenes load(CompoundTag t) {
        // Missing numeric entries fall back to defaults. max_offspring is clamped first, so a
        // missing remaining_offspring defaults to that clamped full count.
        int life = intOr(t, "lifespan", minimumLifespan());
        int maximumOffspring = clamp(intOr(t, "max_offspring", MIN_OFFSPRING), MIN_OFFSPRING, maximumOffspring());
        int remainingOffspring = clamp(intOr(t, "remaining_offspring", maximumOffspring), 0, maximumOffspring);
        return new AxolotlGenes(
                readUuid(t, "id", UUID.randomUUID()),
                booleanOr(t, "male", false),
                life,
                intOr(t, "remaining_life", life),
                intOr(t, "speed", MIN_SPEED),
                floatOr(t, "fertility", MIN_FERTILITY),
                maximumOffspring,
                remainingOffspring,
                booleanOr(t, "sterile", false),
                readUuid(t, "partner", null),
                readUuid(t, "parent_a", null),
                readUuid(t, "parent_b", null));
    }

    private static int intOr(CompoundTag tag, String key, int fallback) {
        return tag.contains(key, Tag.TAG_ANY_NUMERIC) ? tag.getInt(key) : fallback;
    }

    private static float floatOr(CompoundTag tag, String key, float fallback) {
        return tag.contains(key, Tag.TAG_ANY_NUMERIC) ? tag.getFloat(key) : fallback;
    }

    private static boolean booleanOr(CompoundTag tag, String key, boolean fallback) {
        // Booleans are stored as numeric byte tags, hence the numeric type check.
        return tag.contains(key, Tag.TAG_ANY_NUMERIC) ? tag.getBoolean(key) : fallback;
    }

    private static UUID readUuid(CompoundTag tag, String key, UUID fallback) {
        // A non-string, empty or unparsable entry yields the fallback.
        String value = tag.contains(key, Tag.TAG_STRING) ? tag.getString(key) : "";
        if (value.isEmpty()) return fallback;
        try { return UUID.fromString(value); } catch (IllegalArgumentException ignored) { return fallback; }
    }

    public UUID id() { return id; }
    public UUID partner() { return partner; }
    public UUID parentA() { return parentA; }
    public UUID parentB() { return parentB; }
    public boolean male() { return male; }
    public boolean sterile() { return sterile; }
    public int lifespan() { return lifespan; }
    public int remainingLife() { return remainingLife; }
    public int speed() { return speed; }
    public float fertility() { return fertility; }
    public int maxOffspring() { return maxOffspring; }
    public int remainingOffspring() { return remainingOffspring; }
    public void setPartner(UUID v) { partner = v; }
    public void setSterile(boolean v) { sterile = v; }
    public void consumeOffspring() { if (remainingOffspring > 0) remainingOffspring--; }
    public void ageOneSecond(int lifeModules, Random random) {
        int modules = Math.max(0, lifeModules);
        int protection = Math.max(0, VeldetoConfig.LIFE_MODULE_PROTECTION.get());
        // Each call removes one point with probability 1/interval. Two Life Modules with
        // protection 1 give an interval of 3, a one-in-three chance; with no modules or zero
        // protection, every call removes a point.
        int interval = 1 + modules * protection;
        if (remainingLife <= 0) {
            return;
        }
        if (interval <= 1 || random.nextInt(interval) == 0) {
            remainingLife--;
        }
    }
    public void heal(int seconds) { remainingLife = Math.min(lifespan, remainingLife + seconds); }
    /**
     * Negative amounts count as zero, and the result never drops below zero.
     */
    public void damage(int seconds) { remainingLife = Math.max(0, remainingLife - Math.max(0, seconds)); }
    /**
     * Doubles remaining life up to the full lifespan: lifespan 200 with 80 left gives 160, and
     * with 120 left gives 200.
     */
    public void becomeSterileSurvivor() { remainingLife = Math.min(lifespan, Math.max(0, remainingLife * 2)); sterile = true; }
}
