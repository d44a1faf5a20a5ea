// Stand-in for Minecraft 1.20.1's MultiBufferSource: a vertex buffer per render type; the stand-in counts the
// vertices each render type is given.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, int[]> counts = new LinkedHashMap<>();

        public VertexConsumer m_6299_(RenderType type) {
            int[] count = counts.computeIfAbsent(type, t -> new int[1]);
            return new VertexConsumer() {
                public VertexConsumer m_5483_(double x, double y, double z) {
                    return this;
                }

                public void m_5752_() {
                    count[0]++;
                }
            };
        }

        public int vertexCount(RenderType type) {
            int[] count = counts.get(type);
            return count == null ? 0 : count[0];
        }

        public Map<RenderType, int[]> counts() {
            return counts;
        }

        /**
         * Ending a batch does nothing here, whereas the game draws and clears the buffered
         * vertices; in this stub those vertices are only counted.
         */
        public void m_109911_() {
        }

        public void m_109912_(RenderType type) {
        }
    }
}
