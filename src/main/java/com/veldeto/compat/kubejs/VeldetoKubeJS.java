/*
 * Static entry points that pass scripted content into the mod: species registration goes to
 * AxolotlSpecies, and breeding, mixing and foot recipe edits go to the script hooks on
 * ModDataReloadListener. requireTextures is a separate check that the four PNGs named for a
 * species exist under kubejs/assets in the game directory. Apart from that check, the methods keep
 * no state of their own. They either return whatever the delegate returns or report success as
 * true. No order of calls is enforced here.
 */
package com.veldeto.compat.kubejs;

import com.veldeto.Veldeto;
import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.ModDataReloadListener;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Holds only static methods; the private constructor stops instances from being made.
 */
public final class VeldetoKubeJS {
    private VeldetoKubeJS() {
    }

    /**
     * Full form that passes every growth, fluid and initial-stat bound through unchanged. It
     * returns true whenever registerCustom returns, so a rejected species can only show up as an
     * exception from that call, and then nothing is logged.
     */
    public static boolean registerSpecies(
            final String id,
            final String habitat,
            final boolean technical,
            final String adultItem,
            final String babyItem,
            final String roeItem,
            final String footItem,
            final int roeToBabyTicks,
            final int babyToAdultTicks,
            final int roeFluidAmount,
            final int babyFluidAmount,
            final int minimumInitialLifespan,
            final int maximumInitialLifespan,
            final int minimumInitialSpeed,
            final int maximumInitialSpeed,
            final double minimumInitialFertility,
            final double maximumInitialFertility,
            final int minimumInitialOffspring,
            final int maximumInitialOffspring
    ) {
        AxolotlSpecies.registerCustom(
                id,
                habitat,
                technical,
                adultItem,
                babyItem,
                roeItem,
                footItem,
                roeToBabyTicks,
                babyToAdultTicks,
                roeFluidAmount,
                babyFluidAmount,
                minimumInitialLifespan,
                maximumInitialLifespan,
                minimumInitialSpeed,
                maximumInitialSpeed,
                minimumInitialFertility,
                maximumInitialFertility,
                minimumInitialOffspring,
                maximumInitialOffspring
        );
        Veldeto.LOGGER.info("Registered KubeJS axolotl species '{}'", id);
        return true;
    }

    /**
     * Short form that fixes the timing and fluid values at 200, 200, 50 and 100. It passes -1 for
     * every initial lifespan, speed, fertility and offspring bound, and how those are read is up
     * to registerCustom.
     */
    public static boolean registerSpecies(
            final String id,
            final String habitat,
            final boolean technical,
            final String adultItem,
            final String babyItem,
            final String roeItem,
            final String footItem
    ) {
        return registerSpecies(
                id, habitat, technical, adultItem, babyItem, roeItem, footItem,
                200, 200, 50, 100, -1, -1, -1, -1, -1.0D, -1.0D, -1, -1
        );
    }

    public static boolean speciesExists(final String id) {
        return AxolotlSpecies.byId(id).isPresent();
    }

    /**
     * Builds a fresh array of the ids from AxolotlSpecies.values(), in the order that method
     * returns them.
     */
    public static String[] speciesIds() {
        return Arrays.stream(AxolotlSpecies.values()).map(AxolotlSpecies::id).toArray(String[]::new);
    }

    /**
     * Checks the adult, baby, roe and foot textures in that order and throws at the first one
     * whose file is not a regular file. A missing file is never reported by returning false. The
     * message carries the absolute path that was looked for.
     */
    public static boolean requireTextures(
            final String speciesId,
            final String adultTexture,
            final String babyTexture,
            final String roeTexture,
            final String footTexture
    ) {
        final List<String> textures = List.of(adultTexture, babyTexture, roeTexture, footTexture);
        // The labels line up by index with the textures list, so each error names the right stage.
        final String[] labels = {"adult", "baby", "roe", "foot"};
        for (int i = 0; i < textures.size(); i++) {
            final ResourceLocation texture = parseTexture(textures.get(i), labels[i]);
            final Path file = textureFile(texture);
            if (!Files.isRegularFile(file)) {
                throw new IllegalArgumentException("Veldeto KubeJS species '" + speciesId + "' requires the "
                        + labels[i] + " PNG: " + file.toAbsolutePath());
            }
        }
        return true;
    }

    /**
     * Trims and lower-cases the id before parsing. For example, " Veldeto:Item/Foo " becomes
     * veldeto:item/foo. Under the usual parse rules, a value with no namespace falls into
     * minecraft. The path has to start with item/, so the file always lies under textures/item.
     */
    private static ResourceLocation parseTexture(final String value, final String label) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Missing " + label + " texture id");
        }
        final ResourceLocation texture = ResourceLocation.parse(value.trim().toLowerCase(Locale.ROOT));
        if (!texture.getPath().startsWith("item/")) {
            throw new IllegalArgumentException(label + " texture must point inside textures/item: " + value);
        }
        return texture;
    }

    /**
     * Maps a texture id onto the KubeJS asset tree. For example, veldeto:item/foo resolves to
     * <gamedir>/kubejs/assets/veldeto/textures/item/foo.png.
     */
    private static Path textureFile(final ResourceLocation texture) {
        return FMLPaths.GAMEDIR.get()
                .resolve("kubejs")
                .resolve("assets")
                .resolve(texture.getNamespace())
                .resolve("textures")
                .resolve(texture.getPath() + ".png")
                .normalize();
    }

    /**
     * Forwards unchanged to the breeding script hook and returns its result. Any validation of
     * tier, chance, duration or the required block happens there.
     */
    public static boolean addBreeding(
            final String parentA,
            final String parentB,
            final String result,
            final int minimumTier,
            final double chance,
            final int durationTicks,
            final String requiredBlock
    ) {
        return ModDataReloadListener.scriptAddBreeding(parentA, parentB, result, minimumTier, chance, durationTicks,
                requiredBlock);
    }

    /**
     * Removal is keyed only by the two parent ids and returns the hook's result.
     */
    public static boolean removeBreeding(final String parentA, final String parentB) {
        return ModDataReloadListener.scriptRemoveBreeding(parentA, parentB);
    }

    /**
     * Forwards a dye-mixing recipe to the script hook and returns its result.
     */
    public static boolean addMixing(
            final String result,
            final String dye,
            final int dyeCount,
            final int fluidAmount,
            final int durationTicks
    ) {
        return ModDataReloadListener.scriptAddMixing(result, dye, dyeCount, fluidAmount, durationTicks);
    }

    /**
     * Mixing removal is keyed only by the result id.
     */
    public static boolean removeMixing(final String result) {
        return ModDataReloadListener.scriptRemoveMixing(result);
    }

    /**
     * Forwards every foot and extraction parameter in the same order to the script hook and
     * returns its result.
     */
    public static boolean addFoot(
            final String species,
            final String foot,
            final int footDurationTicks,
            final int extractDurationTicks,
            final String result,
            final String resultTag,
            final double chance,
            final int minimumCount,
            final int maximumCount,
            final boolean technical
    ) {
        return ModDataReloadListener.scriptAddFoot(
                species, foot, footDurationTicks, extractDurationTicks, result,
                resultTag, chance, minimumCount, maximumCount, technical
        );
    }

    /**
     * Foot removal is keyed only by the species id.
     */
    public static boolean removeFoot(final String species) {
        return ModDataReloadListener.scriptRemoveFoot(species);
    }

    /**
     * Passes straight through to ModDataReloadListener.scriptReset; what that clears is decided
     * there.
     */
    public static void reset() {
        ModDataReloadListener.scriptReset();
    }
}
