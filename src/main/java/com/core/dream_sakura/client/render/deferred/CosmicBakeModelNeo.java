/*
 * Queues item draws so they can be replayed later. collectData stores each stack with a snapshot
 * of its pose matrices, its lighting, buffers and display transforms. renderAllPendingItems then
 * replays every queued item in insertion order against one shared pose stack and empties the
 * queue. The queue is a static copy-on-write list, so all instances feed the same queue and a pass
 * iterates over a snapshot of it. As a BakedModel it supplies no quads and only default transforms
 * and overrides, so it draws only through the replay pass.
 */
package com.core.dream_sakura.client.render.deferred;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class CosmicBakeModelNeo implements BakedModel {

    /**
     * Shared by every instance; collectData fills it and each replay pass empties it.
     */
    private static final List<PendingRenderItem> pendingItems = new CopyOnWriteArrayList<>();

    public static void renderAllPendingItems(float partialTicks, PoseStack globalPoseStack) {
        // An empty queue returns before the stack is touched, so there is nothing to pair or
        // clear.
        if (pendingItems.isEmpty()) {
            return;
        }

        globalPoseStack.m_85836_();

        try {
            for (PendingRenderItem item : pendingItems) {
                renderPendingItem(item, globalPoseStack, partialTicks);
            }
        } finally {
            // This runs in finally so it stays paired with the call above the loop, and the queue
            // is cleared even if one item throws; a failed item is not tried again on the next
            // pass.
            globalPoseStack.m_85849_();
            pendingItems.clear();
        }
    }

    private static void renderPendingItem(PendingRenderItem item, PoseStack globalPoseStack, float partialTicks) {
        // Each item gets its own nested level, so the matrices written below are discarded by the
        // call in finally and do not leak into the next item.
        globalPoseStack.m_85836_();
        try {
            // 应用原始变换矩阵
            globalPoseStack.m_85850_().m_252922_().set(item.poseStack.m_85850_().m_252922_());
            // Both stored matrices overwrite the current entry rather than multiplying into it, so
            // whatever the global stack held before has no effect on where the item lands.
            globalPoseStack.m_85850_().m_252943_().set(item.poseStack.m_85850_().m_252943_());

            // 跳过空物品
            if (item.stack == null || item.stack.m_41619_()) {
                // Returning from inside the try still runs the finally call, so the stack stays
                // balanced for empty stacks too.
                return;
            }

            // 应用模型的 ItemTransforms（如果存在）
            if (item.transforms != null) {
                // The stored display context and hand choose which transform is applied on top of
                // the copied pose; with null transforms the item is drawn at the copied pose as it
                // is.
                item.transforms.m_269404_(item.context).m_111763_(item.leftHand, globalPoseStack);
            }

            // 渲染物品模型
            Minecraft mc = Minecraft.m_91087_();
            if (mc.m_91291_() != null) {
                // The model is looked up again from the stack at replay time, with two null
                // arguments and 0, rather than being kept from collect time.
                BakedModel model = mc.m_91291_().m_174264_(item.stack, null, null, 0);
                renderItemModelDirect(item.stack, model, item.packedLight, item.packedOverlay, globalPoseStack, item.buffers);
            }
        } finally {
            globalPoseStack.m_85849_();
        }
    }

    private static void renderItemModelDirect(ItemStack stack, BakedModel model, int packedLight, int packedOverlay,
                                              PoseStack poseStack, MultiBufferSource buffers) {
        // A null model draws nothing.
        if (model == null) return;

        Minecraft mc = Minecraft.m_91087_();
        // 确定 RenderType
        RenderType renderType = ItemBlockRenderTypes.m_109279_(stack, false);
        // The render type is chosen from the stack alone, and a single consumer from the caller's
        // buffers receives every quad of the model.
        VertexConsumer vertexConsumer = buffers.m_6299_(renderType);
        mc.m_91291_().m_115189_(model, stack, packedLight, packedOverlay, poseStack, vertexConsumer);
    }
    private static void renderModelLists(BakedModel model, int combinedLight, int combinedOverlay, PoseStack poseStack, VertexConsumer buffer) {
        // 空实现
    }

    /**
     * Only the pose matrices are copied; the stack, buffers and transforms are stored as the same
     * references, so changes made to them before replay show up in the drawn item.
     */
    public void collectData(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                            MultiBufferSource buffers, int packedLight, int packedOverlay, ItemTransforms transforms) {
        // 保存所有必要数据，包括 ItemTransforms
        PoseStack copiedPoseStack = new PoseStack();
        // The writes go into a new PoseStack, so later changes to the caller's stack do not move
        // the queued item.
        copiedPoseStack.m_85850_().m_252922_().set(poseStack.m_85850_().m_252922_());
        copiedPoseStack.m_85850_().m_252943_().set(poseStack.m_85850_().m_252943_());

        pendingItems.add(new PendingRenderItem(stack, context, leftHand, copiedPoseStack, buffers, packedLight, packedOverlay, transforms));
    }

    // 必须实现的方法（但返回空列表或默认值）
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
        // Returns no quads, so the normal model path draws nothing for this model.
        return List.of();
    }

    @Override
    public boolean m_7541_() { return true; }

    @Override
    public boolean m_7539_() { return false; }

    @Override
    public boolean m_7547_() { return false; }

    public boolean m_7521_() { return true; }

    @Override
    public TextureAtlasSprite m_6160_() { return null; }

    @Override
    public ItemTransforms m_7442_() { return ItemTransforms.f_111786_; }

    @Override
    public ItemOverrides m_7343_() { return ItemOverrides.f_111734_; }

    // renderGuiItem 方法（可以空实现）
    public void renderGuiItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                              MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // 空实现
    }

    // 存储渲染项
    public static class PendingRenderItem {
        public final ItemStack stack;
        public final ItemDisplayContext context;
        public final boolean leftHand;
        /**
         * This is the private copy built in collectData, holding only the copied matrices and not
         * the caller's stack.
         */
        public final PoseStack poseStack;
        public final MultiBufferSource buffers;
        public final int packedLight;
        public final int packedOverlay;
        public final ItemTransforms transforms; // 原始变换

        public PendingRenderItem(ItemStack stack, ItemDisplayContext context, boolean leftHand,
                                 PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay,
                                 ItemTransforms transforms) {
            this.stack = stack;
            this.context = context;
            this.leftHand = leftHand;
            this.poseStack = poseStack;
            this.buffers = buffers;
            this.packedLight = packedLight;
            this.packedOverlay = packedOverlay;
            this.transforms = transforms;
        }
    }
}
