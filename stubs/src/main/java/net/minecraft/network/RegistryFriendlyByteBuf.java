// Stand-in for Minecraft 1.21.1: net.minecraft.network.RegistryFriendlyByteBuf (the bytes sent with a menu).
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readIndex;

    public RegistryFriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            written.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        written.write(value);
        return this;
    }

    public int readVarInt() {
        byte[] bytes = written.toByteArray();
        int value = 0;
        // There is no length limit here; Minecraft throws once a VarInt runs past five bytes.
        for (int shift = 0; ; shift += 7) {
            if (readIndex >= bytes.length) throw new IndexOutOfBoundsException("No more bytes to read");
            byte next = bytes[readIndex++];
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return value;
        }
    }

    public RegistryFriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }

    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }
}
