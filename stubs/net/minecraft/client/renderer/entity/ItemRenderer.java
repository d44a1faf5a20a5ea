// Stand-in for Minecraft 1.20.1's ItemRenderer: an item's baked model, drawn as one quad a stack.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ItemRenderer {
    private static final BakedModel ITEM_MODEL = new BakedModel() {
        public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
            return List.of(new BakedQuad());
        }

        public boolean m_7541_() {
            return true;
        }

        public boolean m_7539_() {
            return false;
        }

        public boolean m_7547_() {
            return false;
        }

        public TextureAtlasSprite m_6160_() {
            return null;
        }

        public ItemTransforms m_7442_() {
            return ItemTransforms.f_111786_;
        }

        public ItemOverrides m_7343_() {
            return ItemOverrides.f_111734_;
        }
    };

    /**
     * Every stack, level and entity get the same one-quad model here, where Minecraft looks up the
     * item's own model and overrides.
     */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return ITEM_MODEL;
    }

    public void m_115189_(BakedModel model, ItemStack stack, int light, int overlay, PoseStack poseStack, VertexConsumer buffer) {
        for (BakedQuad quad : model.m_213637_(null, null, RandomSource.m_216335_(42L))) {
            for (int i = 0; i < 4; i++) {
                // Each vertex goes at the origin with white colour and zero UV rather than the
                // quad's own vertex data, so the four only stand for one quad.
                buffer.m_252986_(poseStack.m_85850_().m_252922_(), 0, 0, 0).m_85950_(1, 1, 1, 1).m_7421_(0, 0).m_86008_(overlay).m_85969_(light).m_5601_(0, 0, 1);
                buffer.m_5752_();
            }
        }
    }
}
