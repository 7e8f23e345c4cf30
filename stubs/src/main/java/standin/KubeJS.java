// Stand-in for KubeJS 2101: the script host. One GraalJS context runs <game dir>/kubejs/startup_scripts/*.js at item
// registration and kubejs/server_scripts/*.js at each data reload, each file in its own scope with a shared `global`,
// Java.loadClass, StartupEvents.registry('item'), ServerEvents.tags and ServerEvents.recipes.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.PolyglotException;
import org.graalvm.polyglot.Value;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KubeJS {
    private static final Logger LOGGER = LoggerFactory.getLogger("kubejs");
    private static final Pattern COUNTED = Pattern.compile("(\\d+)x (.+)");
    /** Errors of scripts and handlers, as KubeJS lists them: the failing one stops, the others still run. */
    public static final List<String> ERRORS = new ArrayList<>();
    private final Context js = Context.newBuilder("js").allowAllAccess(true).option("engine.WarnInterpreterOnly", "false").build();
    private final List<ItemBuilder> items = new ArrayList<>();
    private final Map<String, List<Value>> tagHandlers = new HashMap<>();
    private final List<Value> recipeHandlers = new ArrayList<>();

    /** Called by the launcher when "kubejs" is loaded, before the registry events. */
    static void install(IEventBus modBus) {
        KubeJS host = new KubeJS();
        // Java.loadClass returns any class here because the context allows all host access,
        // whereas KubeJS checks class names against its class filter.
        host.js.eval("js", "globalThis.global = {}; Java.loadClass = name => Java.type(name)");
        host.js.getBindings("js").putMember("StartupEvents", host.new Startup());
        host.js.getBindings("js").putMember("ServerEvents", host.new Server());
        modBus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistry() == BuiltInRegistries.ITEM) host.registerItems();
        });
        Launcher.TAG_HOOKS.add(host::tags);
        Launcher.RECIPE_HOOKS.add(host::recipes);
    }

    private void registerItems() {
        run("startup_scripts");
        for (ItemBuilder builder : items) {
            BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("kubejs", builder.id),
                    new Item(new Item.Properties().stacksTo(builder.maxStackSize)) {
                        @Override public Component getName(ItemStack stack) { return Component.literal(builder.name); }
                    });
        }
    }

    /** Item tags come first in a data reload: the server scripts run then, handlers of the last run dropped. */
    private void tags(String folder, Map<ResourceLocation, Set<String>> raw) {
        if (folder.equals("item")) {
            tagHandlers.clear();
            recipeHandlers.clear();
            run("server_scripts");
        }
        for (Value handler : tagHandlers.getOrDefault(folder, List.of())) {
            attempt("ServerEvents.tags('" + folder + "')", () -> handler.execute(new TagEvent(raw)));
        }
    }

    private void recipes(RecipeManager manager) {
        RecipeEvent event = new RecipeEvent();
        for (Value handler : recipeHandlers) attempt("ServerEvents.recipes", () -> handler.execute(event));
        for (int i = 0; i < event.made.size(); i++) {
            RecipeJS made = event.made.get(i);
            manager.addRecipe(new RecipeHolder<>(made.id != null ? made.id
                    : ResourceLocation.fromNamespaceAndPath("kubejs", "generated_" + i), made.recipe));
        }
    }

    private void run(String folder) {
        Path dir = FMLPaths.GAMEDIR.get().resolve("kubejs").resolve(folder);
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> files = Files.list(dir)) {
            // Scripts run in file-name order only, whereas KubeJS also sorts them by the priority
            // header comment.
            List<Path> scripts = files.filter(file -> file.toString().endsWith(".js")).sorted().toList();
            for (Path script : scripts) {
                String code = Files.readString(script);
                attempt(script.getFileName(), () -> js.eval("js", "(function () {" + code + "\n})()"));
            }
            LOGGER.info("Ran {} script(s) in kubejs/{}", scripts.size(), folder);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static void attempt(Object where, Runnable action) {
        try {
            action.run();
        } catch (PolyglotException exception) {
            ERRORS.add(where + ": " + exception.getMessage());
            LOGGER.error("Error in {}: {}", where, exception.getMessage());
        }
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown item " + id));
    }

    /** An item id or "#tag". */
    private static Ingredient ingredient(String id) {
        return id.startsWith("#") ? Ingredient.of(TagKey.create(Registries.ITEM, ResourceLocation.parse(id.substring(1))))
                : Ingredient.of(item(id));
    }

    /** "kubejs:ruby_roe" or "3x kubejs:ruby_roe". */
    private static ItemStack stack(String output) {
        Matcher counted = COUNTED.matcher(output);
        return counted.matches() ? new ItemStack(item(counted.group(2)), Integer.parseInt(counted.group(1))) : new ItemStack(item(output));
    }

    public final class Startup {
        /** Startup scripts run during item registration, so an 'item' handler is called at once; other registries aren't stood in for. */
        public void registry(String type, Value handler) {
            if (type.equals("item")) handler.execute(new ItemEvent());
        }
    }

    public final class ItemEvent {
        public ItemBuilder create(String id) {
            ItemBuilder builder = new ItemBuilder(id);
            items.add(builder);
            return builder;
        }
    }

    /**
     * Only a display name, texture and stack size can be set, whereas KubeJS's item builder takes
     * many more properties.
     */
    public static final class ItemBuilder {
        private final String id;
        private String name;
        private int maxStackSize = 64;

        ItemBuilder(String id) {
            this.id = id;
            // Without displayName the raw id is shown as the name, whereas KubeJS derives a
            // readable name from the id.
            this.name = id;
        }

        public ItemBuilder displayName(String name) {
            this.name = name;
            return this;
        }

        /** Accepted as scripts give it; the stand-in has no client that draws it. */
        public ItemBuilder texture(String texture) { return this; }

        public ItemBuilder maxStackSize(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }

    public final class Server {
        public void tags(String type, Value handler) { tagHandlers.computeIfAbsent(type, key -> new ArrayList<>()).add(handler); }
        public void recipes(Value handler) { recipeHandlers.add(handler); }
    }

    /**
     * Tags can only be added to, one id per call, whereas KubeJS's tag event also removes entries
     * and takes several ids at once.
     */
    public record TagEvent(Map<ResourceLocation, Set<String>> raw) {
        public void add(String tag, String id) { raw.computeIfAbsent(ResourceLocation.parse(tag), key -> new LinkedHashSet<>()).add(id); }
    }

    /**
     * Only shaped and shapeless crafting recipes can be made here, whereas KubeJS's recipe event
     * also removes, replaces and filters recipes and builds other types.
     */
    public static final class RecipeEvent {
        private final List<RecipeJS> made = new ArrayList<>();

        /** Rows of equal width; a space is an empty cell, any other symbol names its key entry. */
        public RecipeJS shaped(String output, List<String> pattern, Map<String, String> key) {
            NonNullList<Ingredient> cells = NonNullList.create();
            for (String row : pattern) {
                for (char symbol : row.toCharArray()) cells.add(symbol == ' ' ? Ingredient.EMPTY : ingredient(key.get(String.valueOf(symbol))));
            }
            return add(new ShapedRecipe(CraftingBookCategory.MISC, pattern.get(0).length(), pattern.size(), cells, stack(output)));
        }

        public RecipeJS shapeless(String output, List<String> ingredients) {
            NonNullList<Ingredient> list = NonNullList.create();
            ingredients.forEach(id -> list.add(ingredient(id)));
            return add(new ShapelessRecipe(CraftingBookCategory.MISC, stack(output), list));
        }

        private RecipeJS add(Recipe<?> recipe) {
            RecipeJS made = new RecipeJS(recipe);
            this.made.add(made);
            return made;
        }
    }

    /** A recipe made by a script; added under its id(..) or a generated kubejs id. */
    public static final class RecipeJS {
        private final Recipe<?> recipe;
        private ResourceLocation id;

        RecipeJS(Recipe<?> recipe) { this.recipe = recipe; }

        public RecipeJS id(String id) {
            this.id = ResourceLocation.parse(id);
            return this;
        }
    }
}
