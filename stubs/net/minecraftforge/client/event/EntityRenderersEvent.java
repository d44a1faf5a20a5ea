// Stand-in for Forge's EntityRenderersEvent: entity renderers are registered; layers are added to them.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    /**
     * This has no registerEntityRenderer method, unlike Forge's.
     */
    public static class RegisterRenderers extends EntityRenderersEvent {
    }

    public static class AddLayers extends EntityRenderersEvent {
        private final Map<String, PlayerRenderer> skinMap;

        public AddLayers(Map<String, PlayerRenderer> skinMap) {
            this.skinMap = skinMap;
        }

        public Set<String> getSkins() {
            return skinMap.keySet();
        }

        public PlayerRenderer getSkin(String skinName) {
            return skinMap.get(skinName);
        }
    }
}
