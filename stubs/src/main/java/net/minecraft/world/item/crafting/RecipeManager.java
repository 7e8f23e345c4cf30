// Stand-in for Minecraft 1.21.1: net.minecraft.world.item.crafting.RecipeManager (recipes read from data/<ns>/recipe).
package net.minecraft.world.item.crafting;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RecipeManager {
    /**
     * One manager is shared by every level here, whereas Minecraft keeps one per server, reached
     * through the level.
     */
    public static final RecipeManager INSTANCE = new RecipeManager();
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private final Map<ResourceLocation, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    /** Replaces every recipe with those the data declares; a file whose type has no serializer is skipped. */
    public synchronized void load(ResourceManager manager) {
        recipes.clear();
        manager.listResources("recipe", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    file.getPath().substring("recipe/".length(), file.getPath().length() - ".json".length()));
            try {
                addRecipe(new RecipeHolder<>(id, parse(resource)));
            } catch (Exception exception) {
                LOGGER.error("Parsing error loading recipe {}", id, exception);
            }
        });
    }

    private static Recipe<?> parse(Resource resource) throws Exception {
        try (Reader reader = resource.openAsReader()) {
            JsonObject json = new Gson().fromJson(reader, JsonObject.class);
            ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getOptional(type)
                    .orElseThrow(() -> new IllegalArgumentException("Unknown recipe serializer " + type));
            return serializer.codec().decode(json);
        }
    }

    public synchronized void addRecipe(RecipeHolder<?> holder) { recipes.put(holder.id(), holder); }

    public synchronized Collection<RecipeHolder<?>> getRecipes() { return java.util.List.copyOf(recipes.values()); }

    @SuppressWarnings("unchecked")
    public synchronized <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : recipes.values()) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) return Optional.of((RecipeHolder<T>) holder);
        }
        return Optional.empty();
    }
}
