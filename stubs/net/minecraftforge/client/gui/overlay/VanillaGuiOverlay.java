// Stand-in for Forge's VanillaGuiOverlay: the vanilla HUD overlays used.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    /**
     * This lists three overlays; Forge's enum has every vanilla one.
     */
    HOTBAR("hotbar"), PLAYER_HEALTH("player_health"), PLAYER_LIST("player_list");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) {
        this.type = new NamedGuiOverlay(new ResourceLocation("minecraft", id));
    }

    public ResourceLocation id() {
        return type.id();
    }

    public NamedGuiOverlay type() {
        return type;
    }
}
