// Stand-in for Authlib's MinecraftProfileTexture: the kinds of profile textures.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {
    public enum Type { SKIN, CAPE, ELYTRA }
}
