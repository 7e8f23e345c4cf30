// Stand-in for Minecraft 1.21.1: net.minecraft.nbt.ListTag.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> values = new ArrayList<>();

    @Override public Tag get(int index) { return values.get(index); }
    @Override public int size() { return values.size(); }
    /**
     * This and add accept an element of any type; Minecraft throws when it differs from the type
     * the list already holds.
     */
    @Override public Tag set(int index, Tag tag) { return values.set(index, tag); }
    @Override public void add(int index, Tag tag) { values.add(index, tag); }
    @Override public Tag remove(int index) { return values.remove(index); }

    /** The element type, or TAG_END while the list is empty. */
    public int getElementType() { return values.isEmpty() ? TAG_END : values.get(0).getId(); }

    public String getString(int index) {
        return index >= 0 && index < size() && get(index) instanceof StringTag s ? s.getAsString() : "";
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public byte getId() { return TAG_LIST; }

    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        values.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override public String getAsString() { return values.toString(); }
}
