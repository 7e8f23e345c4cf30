// Stand-in for Jade 15 and WTHIT 12: the overlay hosts that find the client plug-ins, keep their block providers and run them on the block looked at.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mcp.mobius.waila.api.IBlockAccessor;
import mcp.mobius.waila.api.IClientRegistrar;
import mcp.mobius.waila.api.IWailaClientPlugin;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

public final class WailaHost {
    /** How a host hands the looked-at block to one of its providers. */
    private interface Call { void append(Object provider, BlockEntity blockEntity, BlockState state, List<Component> lines); }

    public final String name;
    /** Registered providers with the block class each was registered for. */
    public final List<Map.Entry<Object, Class<?>>> providers = new ArrayList<>();
    private final Call call;

    private WailaHost(String name, Call call) {
        this.name = name;
        this.call = call;
    }

    /** Jade: every @WailaPlugin class's registerClient. */
    public static WailaHost jade() {
        WailaHost host = new WailaHost("Jade", (provider, blockEntity, state, lines) -> ((snownee.jade.api.IBlockComponentProvider) provider)
                .appendTooltip(lines::add, new BlockAccessor() {
                    @Override public BlockEntity getBlockEntity() { return blockEntity; }
                    @Override public BlockState getBlockState() { return state; }
                }, new snownee.jade.api.config.IPluginConfig() {}));
        for (Class<?> type : ModScan.annotated(WailaPlugin.class)) {
            ((IWailaPlugin) ModScan.create(type)).registerClient((provider, block) -> host.providers.add(Map.entry(provider, block)));
        }
        return host;
    }

    /** WTHIT: the client entrypoint of every plug-in in every waila_plugins.json on the class path whose required mods are loaded. */
    public static WailaHost wthit() {
        WailaHost host = new WailaHost("WTHIT", (provider, blockEntity, state, lines) -> ((mcp.mobius.waila.api.IBlockComponentProvider) provider)
                .appendBody(lines::add, new IBlockAccessor() {
                    @SuppressWarnings("unchecked") @Override public <T extends BlockEntity> T getBlockEntity() { return (T) blockEntity; }
                    @Override public BlockState getBlockState() { return state; }
                }, new mcp.mobius.waila.api.IPluginConfig() {}));
        IClientRegistrar registrar = new IClientRegistrar() {
            @Override public <T> void body(mcp.mobius.waila.api.IBlockComponentProvider provider, Class<T> clazz) { host.providers.add(Map.entry(provider, clazz)); }
        };
        try {
            for (URL url : Collections.list(WailaHost.class.getClassLoader().getResources("waila_plugins.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement plugin : new Gson().fromJson(reader, JsonObject.class).asMap().values()) {
                        JsonObject json = plugin.getAsJsonObject();
                        if (!json.getAsJsonObject("entrypoints").has("client")) continue;
                        if (!json.getAsJsonArray("required").asList().stream().allMatch(mod -> ModList.get().isLoaded(mod.getAsString()))) continue;
                        Class<?> type = Class.forName(json.getAsJsonObject("entrypoints").get("client").getAsString());
                        ((IWailaClientPlugin) ModScan.create(type)).register(registrar);
                    }
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot load the WTHIT plug-ins", exception);
        }
        return host;
    }

    /**
     * What the overlay shows for the block at pos: the lines of every provider registered for a class of that block,
     * run on the client's copy of the level, as the game runs client plug-ins.
     */
    public List<Component> look(Level level, BlockPos pos) {
        Level client = level.isClientSide ? level : level.client;
        BlockState state = client.getBlockState(pos);
        List<Component> lines = new ArrayList<>();
        for (Map.Entry<Object, Class<?>> provider : providers) {
            if (provider.getValue().isInstance(state.getBlock())) call.append(provider.getKey(), client.getBlockEntity(pos), state, lines);
        }
        return lines;
    }

    public String summary() {
        return name + ": " + providers.size() + " block providers";
    }
}
