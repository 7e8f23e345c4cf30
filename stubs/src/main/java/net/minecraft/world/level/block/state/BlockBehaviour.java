// Stand-in for Minecraft 1.21.1: net.minecraft.world.level.block.state.BlockBehaviour (the overridable block hooks).
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected abstract MapCodec<? extends Block> codec();

    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return new MapCodec<>(json -> factory.apply(Properties.of()));
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

    /**
     * Light and shade here follow only the noOcclusion flag (15 or 0, 0.2 or 1.0), where Minecraft
     * derives them from the block's shape.
     */
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) { return !properties.occludes; }

    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) { return properties.occludes ? 15 : 0; }

    protected boolean useShapeForLightOcclusion(BlockState state) { return false; }

    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) { return properties.occludes ? 0.2F : 1.0F; }

    public static class Properties {
        private float strength;
        private boolean occludes = true;

        public static Properties of() { return new Properties(); }

        public Properties strength(float strength) {
            this.strength = strength;
            return this;
        }

        public Properties noOcclusion() {
            this.occludes = false;
            return this;
        }
    }
}
