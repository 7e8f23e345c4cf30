// Stand-in for Minecraft 1.21.1: net.minecraft.client.renderer.texture.TextureAtlasSprite (a named sprite of an atlas).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation atlas, ResourceLocation name) {
}
