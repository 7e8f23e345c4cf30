// Stand-in for Minecraft 1.21.1: net.minecraft.ChatFormatting (the colours and formats the mod uses).
package net.minecraft;

public enum ChatFormatting {
    BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, GRAY, DARK_GRAY, BOLD
}
