// Stand-in for Minecraft 1.21.1: net.minecraft.network.chat.Component (text, resolved through the lang files).
package net.minecraft.network.chat;

public interface Component {
    /** The text as shown, with translations and their arguments filled in. */
    String getString();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
