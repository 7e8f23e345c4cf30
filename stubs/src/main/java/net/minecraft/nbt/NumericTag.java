// Stand-in for Minecraft 1.21.1: net.minecraft.nbt.NumericTag (byte, int, long, float and double tags in one class).
package net.minecraft.nbt;

public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(int id, Number value) {
        this.id = (byte) id;
        this.value = value;
    }

    @Override public byte getId() { return id; }
    @Override public Tag copy() { return this; }
    /**
     * Gives plain digits such as 1, where Minecraft's text form adds a type suffix such as 1b.
     */
    @Override public String getAsString() { return value.toString(); }
    public Number getAsNumber() { return value; }
    @Override public boolean equals(Object o) { return o instanceof NumericTag other && id == other.id && value.equals(other.value); }
    @Override public int hashCode() { return value.hashCode() * 31 + id; }
    @Override public String toString() { return getAsString(); }
}
