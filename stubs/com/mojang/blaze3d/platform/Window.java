// Stand-in for Blaze3D's Window (a device): its size.
package com.mojang.blaze3d.platform;

public record Window(int m_85441_, int m_85442_) {
}
