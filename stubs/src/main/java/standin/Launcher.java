// Stand-in for the NeoForge loader and game start: constructs the @Mod class, fires its registry, capability,
// screen and reload events, reads the server config and loads data from the class path, as the game does.
package standin;

import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Launcher {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin");
    private static Launcher instance;
    /** Data-reload stages other stand-ins join: raw tag entries per registry folder ("item", "block"), and the loaded recipes. */
    public static final List<BiConsumer<String, Map<ResourceLocation, Set<String>>>> TAG_HOOKS = new ArrayList<>();
    public static final List<Consumer<RecipeManager>> RECIPE_HOOKS = new ArrayList<>();
    public final IEventBus modBus = BusBuilder.builder().build();
    public final ClasspathResources data = new ClasspathResources("data");
    public final String modId;
    public final ModContainer container;
    public final Object mod;
    private final List<PreparableReloadListener> reloadListeners;
    /** The plug-in hosts, run after the first data load. */
    public final JeiHost jei;
    public final EmiHost emi;
    public final WailaHost jade, wthit;

    /** Starts the game once per JVM; later calls return the running one. */
    public static synchronized Launcher boot() {
        if (instance == null) instance = new Launcher();
        return instance;
    }

    private Launcher() {
        Objects.requireNonNull(Blocks.AIR);
        Objects.requireNonNull(Items.AIR);
        List<String> ids = ModScan.modIds();
        ids.forEach(ModList.get()::add);
        for (String extra : System.getProperty("standin.mods", "").split(",")) if (!extra.isBlank()) ModList.get().add(extra.trim());
        // Only the first scanned mod id gets its @Mod class constructed, whereas NeoForge
        // constructs the entry class of every loaded mod; ids added from the standin.mods property
        // only count as loaded.
        modId = ids.get(0);
        Class<?> modClass = ModScan.annotated(Mod.class).stream()
                .filter(type -> type.getAnnotation(Mod.class).value().equals(modId)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId));
        container = new ModContainer();
        mod = construct(modClass);
        if (ModList.get().isLoaded("kubejs")) KubeJS.install(modBus);
        BuiltInRegistries.REGISTRIES.forEach(registry -> modBus.post(new RegisterEvent(registry)));
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterMenuScreensEvent());
        loadServerConfigs();
        // Reload listeners are gathered once at boot and reused by every reloadData, whereas the
        // game fires AddReloadListenerEvent anew for each reload.
        reloadListeners = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners();
        reloadData();
        jei = new JeiHost();
        emi = new EmiHost();
        jade = WailaHost.jade();
        wthit = WailaHost.wthit();
    }

    private Object construct(Class<?> modClass) {
        try {
            Constructor<?> constructor = modClass.getConstructors()[0];
            Object[] args = new Object[constructor.getParameterCount()];
            Class<?>[] types = constructor.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                // Dist is always CLIENT here, whereas NeoForge passes the side the game actually
                // runs on.
                if (types[i] == IEventBus.class) args[i] = modBus;
                else if (types[i] == ModContainer.class) args[i] = container;
                else if (types[i] == Dist.class) args[i] = Dist.CLIENT;
                else throw new IllegalStateException("Unsupported mod constructor argument " + types[i]);
            }
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot construct " + modClass, exception);
        }
    }

    /** Reads <game dir>/serverconfig/<file> for each SERVER config when present; otherwise the defaults stand. */
    public void loadServerConfigs() {
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() != ModConfig.Type.SERVER) continue;
            // SERVER configs are read from the game directory's serverconfig folder, whereas
            // NeoForge reads them from each world's serverconfig folder, with defaultconfigs as a
            // fallback.
            Path file = FMLPaths.GAMEDIR.get().resolve("serverconfig").resolve(config.getFileName());
            // A missing file leaves the defaults in memory only, whereas NeoForge writes a new
            // file holding the defaults.
            try (Reader reader = Files.exists(file) ? Files.newBufferedReader(file) : null) {
                config.getSpec().acceptConfig(reader == null ? null : new TomlParser().parse(reader));
            } catch (Exception exception) {
                throw new IllegalStateException("Cannot read " + file, exception);
            }
        }
    }

    /** A data reload: tags, recipes, then the reload listeners the mods added. */
    public void reloadData() {
        // Only item and block tags are loaded, whereas the game loads tags for every registry that
        // has a tags folder.
        bindTags(BuiltInRegistries.ITEM, "item");
        bindTags(BuiltInRegistries.BLOCK, "block");
        RecipeManager.INSTANCE.load(data);
        RECIPE_HOOKS.forEach(hook -> hook.accept(RecipeManager.INSTANCE));
        reloadListeners.forEach(listener -> listener.reload(data));
    }

    private <T> void bindTags(Registry<T> registry, String folder) {
        Map<ResourceLocation, Set<String>> raw = new LinkedHashMap<>();
        String prefix = "tags/" + folder + "/";
        data.listResources("tags/" + folder, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            ResourceLocation tag = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    file.getPath().substring(prefix.length(), file.getPath().length() - ".json".length()));
            raw.computeIfAbsent(tag, key -> new LinkedHashSet<>()).addAll(entries(resource));
        });
        TAG_HOOKS.forEach(hook -> hook.accept(folder, raw));
        Map<TagKey<T>, List<Holder<T>>> bound = new HashMap<>();
        for (ResourceLocation tag : raw.keySet()) {
            try {
                bound.put(TagKey.create(registry.key(), tag), resolve(registry, raw, tag, new LinkedHashSet<>()));
            } catch (IllegalArgumentException exception) {
                LOGGER.error("Couldn't load tag {}: {}", tag, exception.getMessage());
            }
        }
        registry.bindTags(bound);
    }

    private static List<String> entries(Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            List<String> entries = new ArrayList<>();
            // Only the values array is read and a replace field is ignored, whereas the game drops
            // lower packs' entries when replace is true.
            for (JsonElement value : new Gson().fromJson(reader, JsonObject.class).getAsJsonArray("values")) {
                if (value.isJsonPrimitive()) entries.add(value.getAsString());
                else if (value.getAsJsonObject().get("required").getAsBoolean()) entries.add(value.getAsJsonObject().get("id").getAsString());
                else entries.add("?" + value.getAsJsonObject().get("id").getAsString());
            }
            return entries;
        } catch (Exception exception) {
            throw new IllegalStateException("Unreadable tag file", exception);
        }
    }

    /** Entries are ids, "#tag" references, or "?id" for optional ones; a missing required one fails the tag. */
    private static <T> List<Holder<T>> resolve(Registry<T> registry, Map<ResourceLocation, Set<String>> raw, ResourceLocation tag, Set<ResourceLocation> visiting) {
        if (!visiting.add(tag)) throw new IllegalArgumentException("tag cycle through " + tag);
        Set<Holder<T>> holders = new LinkedHashSet<>();
        for (String entry : raw.getOrDefault(tag, Set.of())) {
            boolean optional = entry.startsWith("?");
            String id = optional ? entry.substring(1) : entry;
            if (id.startsWith("#")) {
                ResourceLocation nested = ResourceLocation.parse(id.substring(1));
                if (raw.containsKey(nested)) holders.addAll(resolve(registry, raw, nested, visiting));
                else if (!optional) throw new IllegalArgumentException("missing tag " + nested);
            } else {
                var holder = registry.getHolder(ResourceLocation.parse(id));
                if (holder.isPresent()) holders.add(holder.get());
                else if (!optional) throw new IllegalArgumentException("missing entry " + id);
            }
        }
        visiting.remove(tag);
        return List.copyOf(holders);
    }

    /** Entries of the mod's namespace in a registry. */
    public long count(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).count();
    }

    public static void main(String[] args) {
        Launcher game = boot();
        System.out.printf("Loaded mod %s (%s) on the stand-in NeoForge 21.1 / Minecraft 1.21.1%n", game.modId, game.mod.getClass().getName());
        System.out.printf("Registered %d blocks, %d items, %d block entity types, %d menus, %d recipe serializers, %d creative tabs%n",
                game.count(BuiltInRegistries.BLOCK), game.count(BuiltInRegistries.ITEM), game.count(BuiltInRegistries.BLOCK_ENTITY_TYPE),
                game.count(BuiltInRegistries.MENU), game.count(BuiltInRegistries.RECIPE_SERIALIZER), game.count(BuiltInRegistries.CREATIVE_MODE_TAB));
        System.out.printf("Loaded %d recipes and %d reload listeners%n", RecipeManager.INSTANCE.getRecipes().size(), game.reloadListeners.size());
        BuiltInRegistries.CREATIVE_MODE_TAB.keySet().stream().filter(id -> id.getNamespace().equals(game.modId)).forEach(id -> {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
            System.out.printf("Creative tab %s (\"%s\", icon %s) lists %d items%n", id, tab.getDisplayName().getString(),
                    tab.getIconItem().getItem(), tab.getDisplayItems().size());
        });
        List.of(game.jei.summary(), game.emi.summary(), game.jade.summary(), game.wthit.summary()).forEach(System.out::println);
    }
}
