// Stand-in for Forge's ForgeGui: the HUD, with the height the left-side bars take.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
    public int leftHeight = 39;
    public int rightHeight = 39;
}
