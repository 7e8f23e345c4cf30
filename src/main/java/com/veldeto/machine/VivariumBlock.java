package com.veldeto.machine;

import com.mojang.serialization.MapCodec;
import com.veldeto.data.AxolotlSpecies;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** The shared Vivarium body, differing per machine only in its {@link MachineKind}.
 *
 * <p>Blockstate properties:
 * <ul>
 *   <li>{@code vivarium_result} (0-128).</li>
 * </ul>
 */
public final class VivariumBlock extends MachineBlock {

    /** 0-128 result value. */
    public static final IntegerProperty VIVARIUM_RESULT = IntegerProperty.create("vivarium_result", 0, AxolotlSpecies.MAX_VISUAL_SPECIES);

    public VivariumBlock(Properties properties, MachineKind kind) {
        super(properties, kind);
        // Every vivarium starts with a result of 0, whatever its kind.
        registerDefaultState(defaultBlockState().setValue(VIVARIUM_RESULT, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // Captures this instance's kind, so a block decoded by the codec keeps the same
        // MachineKind as the one that encoded it.
        return simpleCodec(p -> new VivariumBlock(p, kind));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // VIVARIUM_RESULT has 129 values, which multiplies the parent's state count by 129.
        builder.add(VIVARIUM_RESULT);
    }

    /**
     * The block is fully transparent to light and skylight and is rendered without
     * shading, so it doesn't darken itself or its surroundings.
     */
    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        // Returning 0 means the block removes no light level from light that passes through it.
        return 0;
    }

    @Override
    protected boolean useShapeForLightOcclusion(BlockState state) {
        // With false, light occlusion ignores the block's shape.
        return false;
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // A brightness of 1.0 means ambient occlusion adds no darkening to neighbouring faces.
        return 1.0F;
    }
}
