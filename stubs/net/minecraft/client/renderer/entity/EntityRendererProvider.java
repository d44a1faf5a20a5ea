// Stand-in for Minecraft 1.20.1's EntityRendererProvider: makes a renderer from the context.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public interface EntityRendererProvider<T extends Entity> {

    class Context {
        private final EntityRenderDispatcher dispatcher;

        public Context(EntityRenderDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public EntityRenderDispatcher m_174022_() {
            return dispatcher;
        }
    }
}
