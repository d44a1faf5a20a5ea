// Stand-in for Forge's RenderPlayerEvent: a player is about to be drawn.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class RenderPlayerEvent extends Event {
    private final Player player;

    public RenderPlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    @Cancelable
    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player) {
            super(player);
        }
    }
}
