/*
 * Declares the mixer as a MIXER machine block with two extra integer blockstate properties,
 * rotation 0-3 and fluid level 0-8. Both start at 0 and are added on top of the parent's state
 * definition.
 */
package com.veldeto.machine;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** The Mixer.
 *
 * <p>Blockstate properties:
 * <ul>
 *   <li>{@code mixer_rotation} (0-3).</li>
 *   <li>{@code mixer_fluid_level} (0-8).</li>
 * </ul> */
public final class MixerBlock extends MachineBlock {

    public static final IntegerProperty MIXER_ROTATION = IntegerProperty.create("mixer_rotation", 0, 3);
    public static final IntegerProperty MIXER_FLUID_LEVEL = IntegerProperty.create("mixer_fluid_level", 0, 8);

    public MixerBlock(Properties properties) {
        super(properties, MachineKind.MIXER);
        registerDefaultState(defaultBlockState()
                .setValue(MIXER_ROTATION, 0)
                .setValue(MIXER_FLUID_LEVEL, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // The codec rebuilds the block from its properties alone, which is enough because the kind
        // is always MIXER.
        return simpleCodec(MixerBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Calling super first keeps the parent's properties. Without the add below, the
        // constructor's setValue calls would fail on unknown properties.
        super.createBlockStateDefinition(builder);
        builder.add(MIXER_ROTATION, MIXER_FLUID_LEVEL);
    }
}
