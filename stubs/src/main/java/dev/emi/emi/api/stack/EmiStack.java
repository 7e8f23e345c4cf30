// Stand-in for EMI 1.1 (API): dev.emi.emi.api.stack.EmiStack (an item or fluid with an amount and a chance).
package dev.emi.emi.api.stack;

import dev.emi.emi.api.render.EmiRenderable;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

public final class EmiStack implements EmiIngredient, EmiRenderable {
    public static final EmiStack EMPTY = new EmiStack(ItemStack.EMPTY, null, 0);
    private final ItemStack itemStack;
    private final Fluid fluid;
    private long amount;
    private float chance = 1;

    private EmiStack(ItemStack itemStack, Fluid fluid, long amount) {
        this.itemStack = itemStack;
        this.fluid = fluid;
        this.amount = amount;
    }

    public static EmiStack of(ItemStack stack) { return of(stack, stack.getCount()); }
    public static EmiStack of(ItemStack stack, long amount) { return stack.isEmpty() ? EMPTY : new EmiStack(stack.copyWithCount(1), null, amount); }
    public static EmiStack of(Fluid fluid, long amount) { return new EmiStack(ItemStack.EMPTY, fluid, amount); }

    public ItemStack getItemStack() { return itemStack; }
    public Fluid getFluid() { return fluid; }
    public float getChance() { return chance; }
    @Override public long getAmount() { return amount; }
    @Override public boolean isEmpty() { return this == EMPTY || fluid == null && itemStack.isEmpty(); }
    @Override public List<EmiStack> getEmiStacks() { return List.of(this); }

    public EmiStack setChance(float chance) {
        if (this != EMPTY) this.chance = chance;
        return this;
    }

    public EmiStack setAmount(long amount) {
        if (this != EMPTY) this.amount = amount;
        return this;
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y, float delta) {
        // Fluid stacks draw nothing here, whereas EMI draws the fluid's sprite.
        if (fluid == null) graphics.renderItem(itemStack, x, y);
    }

    @Override public String toString() { return (fluid != null ? "fluid" : itemStack.getItem().toString()) + " x" + amount; }
}
