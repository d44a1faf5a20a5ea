/*
 * Draws a large animated halo around players: two counter-rotating hexagram bands, clock hands
 * driven by the system time, and twelve tilted elliptical orbits carrying spinning polygon groups.
 * Drawing is deferred: the render-layer hook m_6494_ only queues a HaloRenderData snapshot into
 * the static pendingHalos list, and the client event handler onRenderLevelStage draws every queued
 * entry at the AFTER_ENTITIES stage and then empties the list. For each entry, renderHaloForPlayer
 * checks whether the halo should show, sets shader uniforms, and builds a pose from the player's
 * position, body yaw and body model part. It then draws the base circle, the clock and the
 * per-dimension orbit systems in that order. All animation is a function of seconds derived from
 * ageInTicks, and the motion constants come from the shared RANDOM reseeded with fixed seeds, so
 * they repeat identically every frame.
 */
package com.core.dream_sakura.client.render;

import com.core.dream_sakura.client.ClientEntityDreamHealthCache;
import com.core.dream_sakura.client.ClientHealthCache;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.core.dream_sakura.config.DreamFinaleConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class DreamFinaleHaloLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    
    /**
     * Shared generator reseeded at the start of every DimensionMotion.getMotion and
     * SubGalaxyMotion.getMotion call, so the values drawn depend only on the seed formula there
     * and not on earlier use.
     */
    private static final Random RANDOM = new Random(4936L);
    
    /**
     * Outer radius of each of the twelve orbit tracks, indexed by dim - 1 (dim 1 gives 4.5, dim 12
     * gives 48.4); renderDimensionSystemStatic also reads ORBIT_RADII[dim] for dim below 12, so
     * the length must stay 12 to match the 1..12 loop.
     */
    private static final float[] ORBIT_RADII = {4.5f, 8.8f, 14.3f, 18.0f, 22.0f, 26.3f, 29.9f, 32.8f, 35.0f, 38.5f, 43.3f, 48.4f};
    
    /**
     * Immutable lookup from geometry type to render type with entries for CIRCLE and TRIANGLE
     * only, both VOLUMETRIC_CLOUD, so a get for any other type returns null.
     */
    private static final Map<GeometryType, RenderType> GEOMETRY_SHADER_MAP = Map.ofEntries(
        Map.entry(GeometryType.CIRCLE, DreamSakuraRenderTypes.VOLUMETRIC_CLOUD),
        Map.entry(GeometryType.TRIANGLE, DreamSakuraRenderTypes.VOLUMETRIC_CLOUD)
    );
    
    /**
     * Frame queue shared by every layer instance: collectHaloData fills it during the entity pass,
     * and renderAllPendingHalos reads it and clears it. The copy-on-write list lets the for-each
     * loop run over a snapshot, so entries added while drawing are not visited, and the clear at
     * the end then discards them.
     */
    private static final CopyOnWriteArrayList<HaloRenderData> pendingHalos = new CopyOnWriteArrayList<>();
    
    /**
     * Snapshot of the arguments the render layer received for one player in one frame;
     * renderHaloForPlayer reads player, partialTick and ageInTicks from it, and the other fields
     * are carried along as received.
     */
    public static class HaloRenderData {
        public final AbstractClientPlayer player;
        public final float limbSwing;
        public final float limbSwingAmount;
        public final float partialTick;
        public final float ageInTicks;
        public final float netHeadYaw;
        public final float headPitch;
        
        public HaloRenderData(AbstractClientPlayer player, float limbSwing, float limbSwingAmount, 
                              float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            this.player = player;
            this.limbSwing = limbSwing;
            this.limbSwingAmount = limbSwingAmount;
            this.partialTick = partialTick;
            this.ageInTicks = ageInTicks;
            this.netHeadYaw = netHeadYaw;
            this.headPitch = headPitch;
        }
    }
    
    /**
     * Attaches to the parent renderer through RenderLayer; the layer keeps no per-instance state,
     * because all queued data goes to the static list.
     */
    public DreamFinaleHaloLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer) {
        super(renderer);
    }
    
    // 每帧在实体绘制之后绘制收集到的光环
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Only AFTER_ENTITIES draws, once per frame, after the entity pass has filled the queue
        // through m_6494_; updateAllShaders runs first, and renderHaloForPlayer then sets time
        // again for each player.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            DreamSakuraShaders.updateAllShaders(event.getPartialTick());
            renderAllPendingHalos(event.getPartialTick(), event.getPoseStack());
        }
    }

    /**
     * Draws each queued halo with the level pose stack and the buffer source from
     * m_91269_().m_110104_(), then empties the queue. When there is no local player, or its
     * renderer is not a PlayerRenderer, the queue is cleared without drawing, so entries never
     * carry into a later frame.
     */
    public static void renderAllPendingHalos(float partialTicks, PoseStack poseStack) {
        if (pendingHalos.isEmpty()) return;
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            pendingHalos.clear();
            return;
        }
        
        // The local player's renderer supplies the PlayerModel whose body part places every halo,
        // including the halos of other players in the queue.
        EntityRenderer<? super LocalPlayer> playerRenderer = mc.m_91290_().m_114382_(mc.f_91074_);
        if (!(playerRenderer instanceof PlayerRenderer)) {
            pendingHalos.clear();
            return;
        }
        
        PlayerRenderer renderer = (PlayerRenderer) playerRenderer;
        MultiBufferSource buffer = mc.m_91269_().m_110104_();
        // Passed down to renderHaloForPlayer; addVertexNoColor writes the same 0xF000F0 value
        // itself on every vertex.
        int packedLight = 0xF000F0;
        
        for (HaloRenderData data : pendingHalos) {
            // Entries whose player is null or fails m_6084_ are skipped here, and
            // shouldRenderHaloStatic repeats this check before anything is drawn.
            if (data.player != null && data.player.m_6084_()) {
                renderHaloForPlayer(data, poseStack, buffer, packedLight, renderer);
            }
        }
        
        // Clearing after the loop limits each entry to one frame; without it the list would grow
        // every frame and earlier halos would be drawn again.
        pendingHalos.clear();
    }
    
    /**
     * Builds the pose chain for one player and draws the three halo parts in order. The transforms
     * accumulate: camera-relative offset, player position, body yaw, then body pivot offset. The
     * base circle and the clock see only these transforms, while the twelve orbit systems also get
     * the slow global tumble applied after them.
     */
    private static void renderHaloForPlayer(HaloRenderData data, PoseStack globalPoseStack, 
                                            MultiBufferSource buffer, int packedLight,
                                            PlayerRenderer playerRenderer) {
        if (!shouldRenderHaloStatic(data.player)) return;
        
        // Converts ticks to seconds at 20 ticks per second: ageInTicks 200 gives globalTime 10.0,
        // and every rotation below multiplies this by its speed.
        float globalTime = data.ageInTicks / 20.0f;
        
        // Shader time is set once per halo, so with several players each shader keeps the last
        // halo's globalTime.
        updateShadersStatic(globalTime);
        
        Minecraft mc = Minecraft.m_91087_();
        EntityRenderDispatcher entityRenderDispatcher = mc.m_91290_();
        
        // Every m_85836_ in this file is matched by an m_85849_ before its method returns, as at
        // the end of this method. Keep them balanced when adding branches or early returns, or the
        // transforms will carry into the next halo and into the level stack.
        globalPoseStack.m_85836_();
        
        // The dispatcher's position vector is applied negated first and the player's position is
        // added next, so the halo lands at the player's position expressed relative to that
        // vector.
        double d0 = entityRenderDispatcher.f_114358_.m_90583_().m_7096_();
        double d1 = entityRenderDispatcher.f_114358_.m_90583_().m_7098_();
        double d2 = entityRenderDispatcher.f_114358_.m_90583_().m_7094_();
        globalPoseStack.m_85837_(-d0, -d1, -d2);
        
        // Each axis is computed by Mth.m_14139_ from data.partialTick and two position values of
        // the player; using the captured partialTick keeps the position consistent with the frame
        // in which the entry was queued.
        double lx = Mth.m_14139_(data.partialTick, data.player.f_19854_, data.player.m_20185_());
        double ly = Mth.m_14139_(data.partialTick, data.player.f_19855_, data.player.m_20186_());
        double lz = Mth.m_14139_(data.partialTick, data.player.f_19856_, data.player.m_20189_());
        globalPoseStack.m_85837_(lx, ly, lz);
        
        // Body yaw is computed the same way and applied as 180 - bodyYaw degrees (bodyYaw 90 gives
        // 90), so the halo turns with the body; netHeadYaw from the snapshot plays no part.
        float bodyYaw = Mth.m_14179_(data.partialTick, data.player.f_20884_, data.player.f_20883_);
        globalPoseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
        
        PlayerModel<AbstractClientPlayer> playerModel = playerRenderer.m_7200_();
        ModelPart body = playerModel.f_102810_;
        // Model part coordinates are divided by 16 to convert model units to blocks, then shifted
        // 0.5 on y and 0.35 on z; a part at (0, 0, 0) puts the halo centre at (0, 0.5, 0.35) in
        // the rotated frame.
        globalPoseStack.m_252880_(body.f_104200_ / 16.0F, body.f_104201_ / 16.0F + 0.5F, body.f_104202_ / 16.0F + 0.35F);
        
        // These two parts are drawn before the tumble rotations below, so the base circle and the
        // clock stay in the body-aligned plane.
        renderMagicCircleBaseStatic(globalPoseStack, buffer, globalTime);
        renderClockHandsStatic(globalPoseStack, buffer, data.ageInTicks);
        
        // Slow tumble shared by all twelve orbits: at globalTime 100 the frame turns 5 rad about
        // one axis and 3 rad about the other, and only the closing m_85849_ undoes it.
        globalPoseStack.m_252781_(Axis.f_252436_.m_252961_(globalTime * 0.05f));
        globalPoseStack.m_252781_(Axis.f_252529_.m_252961_(globalTime * 0.03f));
        
        // dim runs from 1 to 12, matching the ORBIT_RADII indices and the explicit cases of
        // DimensionConfig.getConfig.
        for (int dim = 1; dim <= 12; dim++) {
            renderDimensionSystemStatic(globalPoseStack, buffer, globalTime, dim);
        }
        
        globalPoseStack.m_85849_();
    }
    
    /**
     * Checks in this order: a missing player, or one failing m_6084_, is rejected. For the local
     * player, matched by the m_20148_ id, a disabled DreamFinaleConfig halo setting rejects. A
     * positive value in ClientEntityDreamHealthCache accepts any player. Otherwise only the local
     * player can still pass.
     */
    private static boolean shouldRenderHaloStatic(AbstractClientPlayer player) {
        if (player == null || !player.m_6084_()) return false;
        
        Minecraft mc = Minecraft.m_91087_();
        
        // The config toggle is read only for the local player, so this client's setting does not
        // hide other players' halos.
        if (mc.f_91074_ != null && player.m_20148_().equals(mc.f_91074_.m_20148_())) {
            if (!DreamFinaleConfig.isHaloRenderEnabled(mc.f_91074_)) {
                return false;
            }
        }
        
        if (ClientEntityDreamHealthCache.hasPositiveDreamHealth(player.m_20148_())) {
            return true;
        }
        
        if (mc.f_91074_ != null && player.m_20148_().equals(mc.f_91074_.m_20148_())) {
            // The fallback requires ClientHealthCache to be registered, so an unregistered cache
            // hides the local halo even if getCurrentHealth would be above 0.
            return ClientHealthCache.isRegistered() && ClientHealthCache.getCurrentHealth() > 0.0f;
        }
        
        return false;
    }
    
    /**
     * Sets the time uniform on each of the six shader programs, skipping null ones. The volumetric
     * cloud shader and starOfDavidShader also get screenSize as a two-float array of the window's
     * m_85441_ and m_85442_ values, but only when the window exists.
     */
    private static void updateShadersStatic(float time) {
        if (DreamSakuraShaders.particleLightsShader != null) {
            DreamSakuraShaders.particleLightsShader.m_173356_("time").m_5985_(time);
        }
        if (DreamSakuraShaders.nebulaShader != null) {
            DreamSakuraShaders.nebulaShader.m_173356_("time").m_5985_(time);
        }
        if (DreamSakuraShaders.gyroidFractalShader != null) {
            DreamSakuraShaders.gyroidFractalShader.m_173356_("time").m_5985_(time);
        }
        if (DreamSakuraShaders.starFieldShader != null) {
            DreamSakuraShaders.starFieldShader.m_173356_("time").m_5985_(time);
        }
        if (DreamSakuraShaders.volumetricCloudShader != null) {
            DreamSakuraShaders.volumetricCloudShader.m_173356_("time").m_5985_(time);
            Minecraft mc = Minecraft.m_91087_();
            if (mc.m_91268_() != null) {
                float[] screenSize = new float[]{mc.m_91268_().m_85441_(), mc.m_91268_().m_85442_()};
                DreamSakuraShaders.volumetricCloudShader.m_173356_("screenSize").m_5941_(screenSize);
            }
        }
        
        if (DreamSakuraShaders.starOfDavidShader != null) {
            DreamSakuraShaders.starOfDavidShader.m_173356_("time").m_5985_(time);
            Minecraft mc = Minecraft.m_91087_();
            if (mc.m_91268_() != null) {
                float[] screenSize = new float[]{mc.m_91268_().m_85441_(), mc.m_91268_().m_85442_()};
                DreamSakuraShaders.starOfDavidShader.m_173356_("screenSize").m_5941_(screenSize);
            }
        }
    }
    
    /**
     * Two hexagrams at z 0.1. The outer one has radius 3.2, band 0.35 and turns at +0.15 rad per
     * second; the inner one has radius 2.6, band 0.30 and turns at -0.2 rad per second, so they
     * counter-rotate. At globalTime 10 they sit at 1.5 and -2.0 rad.
     */
    private static void renderMagicCircleBaseStatic(PoseStack poseStack, MultiBufferSource buffer, float time) {
        poseStack.m_85836_();
        poseStack.m_252880_(0.0f, 0.0f, 0.1f);
        
        renderStarOfDavidStatic(poseStack, buffer, time * 0.15f, 3.2f, 0.35f);
        renderStarOfDavidStatic(poseStack, buffer, -time * 0.2f, 2.6f, 0.30f);
        
        poseStack.m_85849_();
    }
    
    /**
     * Two triangle outlines about the Z axis, the first at rot and the second 60 degrees further,
     * together form a six-pointed star; the second rotation stacks on the first, so it must come
     * after the first triangle is drawn.
     */
    private static void renderStarOfDavidStatic(PoseStack poseStack, MultiBufferSource buffer, float rot, float radius, float thickness) {
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252403_.m_252961_(rot));
        
        renderStarOfDavidTriangleStatic(poseStack, buffer, radius, thickness);
        // second triangle rotated by 60 degrees (in radians)
        poseStack.m_252781_(Axis.f_252403_.m_252961_(1.0471976F));
        renderStarOfDavidTriangleStatic(poseStack, buffer, radius, thickness);
        
        poseStack.m_85849_();
    }
    
    /**
     * Draws a triangle outline band between radius and radius - thickness with IFS_FRACTAL. Each
     * side emits six vertices (outer start, outer end, inner start; outer end, inner end, inner
     * start), forming two triangles across the band. The first corner lies on the local +x axis,
     * and for radius 3.2 and thickness 0.35 the inner corners sit at 2.85.
     */
    private static void renderStarOfDavidTriangleStatic(PoseStack poseStack, MultiBufferSource buffer, float radius, float thickness) {
        VertexConsumer vc = buffer.m_6299_(DreamSakuraRenderTypes.IFS_FRACTAL);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        
        int sides = 3;
        
        for (int i = 0; i < sides; i++) {
            float a1 = (float) (i * 2 * Math.PI / sides);
            float a2 = (float) ((i + 1) * 2 * Math.PI / sides);
            
            float x1o = (float)Math.cos(a1) * radius;
            float y1o = (float)Math.sin(a1) * radius;
            float x2o = (float)Math.cos(a2) * radius;
            float y2o = (float)Math.sin(a2) * radius;
            
            float x1i = (float)Math.cos(a1) * (radius - thickness);
            float y1i = (float)Math.sin(a1) * (radius - thickness);
            float x2i = (float)Math.cos(a2) * (radius - thickness);
            float y2i = (float)Math.sin(a2) * (radius - thickness);
            
            addVertexNoColor(vc, pose, normal, x1o, y1o, 0.0f);
            addVertexNoColor(vc, pose, normal, x2o, y2o, 0.0f);
            addVertexNoColor(vc, pose, normal, x1i, y1i, 0.0f);
            
            addVertexNoColor(vc, pose, normal, x2o, y2o, 0.0f);
            addVertexNoColor(vc, pose, normal, x2i, y2i, 0.0f);
            addVertexNoColor(vc, pose, normal, x1i, y1i, 0.0f);
        }
    }
    
    /**
     * The hands are driven by LocalDateTime.now(), the system clock, not game time; angles are
     * negated degrees, so a later time turns a hand opposite to a positive Z rotation.
     */
    private static void renderClockHandsStatic(PoseStack poseStack, MultiBufferSource buffer, float ticks) {
        poseStack.m_85836_();
        poseStack.m_252880_(0.0f, 0.0f, 0.2f);
        
        LocalDateTime now = LocalDateTime.now();
        // Modulo 12 maps hours 0..23 onto the 12-hour dial, so both 0 and 12 give 0.
        int hour = now.getHour() % 12;
        int minute = now.getMinute();
        int second = now.getSecond();
        
        // Worked example at 15:15:30: hour 3, second hand -(30/60)×360 = -180, minute hand -((15 +
        // 0.5)/60)×360 = -93, hour hand -((3 + 0.25)/12)×360 = -97.5 degrees; the fractional parts
        // let the minute and hour hands move smoothly between marks.
        float secondAngle = -(second / 60.0f) * 360.0f;
        renderHandLineStatic(poseStack, buffer, secondAngle, 1.4f, 0.012f);
        
        float minuteAngle = -((minute + second / 60.0f) / 60.0f) * 360.0f;
        renderHandLineStatic(poseStack, buffer, minuteAngle, 1.2f, 0.025f);
        
        float hourAngle = -((hour + minute / 60.0f) / 12.0f) * 360.0f;
        renderHandLineStatic(poseStack, buffer, hourAngle, 0.9f, 0.040f);
        
        // A 12-sided hub of radius 0.1 and band 0.03, drawn after the hands in the same z 0.2
        // frame.
        renderRegularPolygonStatic(poseStack, buffer, 12, 0.1f, 0.03f);
        
        poseStack.m_85849_();
    }
    
    /**
     * Draws one hand as a rectangle centred on the local y axis, running from the centre out to
     * length and turned by angle degrees about Z. Its own stack pair makes each hand start from
     * the clock frame; the second hand has length 1.4 and width 0.012, so halfW is 0.006.
     */
    private static void renderHandLineStatic(PoseStack poseStack, MultiBufferSource buffer, float angle, float length, float width) {
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252403_.m_252977_(angle));
        
        VertexConsumer vc = buffer.m_6299_(DreamSakuraRenderTypes.STAR_FIELD);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        
        float halfW = width * 0.5f;
        
        addVertexNoColor(vc, pose, normal, -halfW, 0.0f, 0.0f);
        addVertexNoColor(vc, pose, normal, halfW, 0.0f, 0.0f);
        addVertexNoColor(vc, pose, normal, halfW, length, 0.0f);
        
        addVertexNoColor(vc, pose, normal, -halfW, 0.0f, 0.0f);
        addVertexNoColor(vc, pose, normal, halfW, length, 0.0f);
        addVertexNoColor(vc, pose, normal, -halfW, length, 0.0f);
        
        poseStack.m_85849_();
    }
    
    /**
     * Two concentric bands share one pose: a NEBULA band just outside radius (radius to radius +
     * 0.3 × thickness) and a PARTICLE_LIGHTS band just inside (radius - thickness to radius). For
     * the clock hub, radius 0.1 and thickness 0.03 give 0.1 to 0.109 and 0.07 to 0.1.
     */
    private static void renderRegularPolygonStatic(PoseStack poseStack, MultiBufferSource buffer, int sides,
                                                   float radius, float thickness) {
        // 中心圆点不发光，改用星云渲染
        VertexConsumer vcEdge = buffer.m_6299_(DreamSakuraRenderTypes.NEBULA);
        
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        
        float edgeThickness = thickness * 0.3f;
        float outerEdgeR = radius + edgeThickness;
        float innerEdgeR = radius;
        
        for (int i = 0; i < sides; i++) {
            float a1 = (float) (i * 2 * Math.PI / sides);
            float a2 = (float) ((i + 1) * 2 * Math.PI / sides);
            
            float x1o = (float)Math.cos(a1) * outerEdgeR;
            float y1o = (float)Math.sin(a1) * outerEdgeR;
            float x2o = (float)Math.cos(a2) * outerEdgeR;
            float y2o = (float)Math.sin(a2) * outerEdgeR;
            
            float x1i = (float)Math.cos(a1) * innerEdgeR;
            float y1i = (float)Math.sin(a1) * innerEdgeR;
            float x2i = (float)Math.cos(a2) * innerEdgeR;
            float y2i = (float)Math.sin(a2) * innerEdgeR;
            
            addVertexNoColor(vcEdge, pose, normal, x1o, y1o, 0.0f);
            addVertexNoColor(vcEdge, pose, normal, x2o, y2o, 0.0f);
            addVertexNoColor(vcEdge, pose, normal, x1i, y1i, 0.0f);
            
            addVertexNoColor(vcEdge, pose, normal, x2o, y2o, 0.0f);
            addVertexNoColor(vcEdge, pose, normal, x2i, y2i, 0.0f);
            addVertexNoColor(vcEdge, pose, normal, x1i, y1i, 0.0f);
        }
        
        // 渲染发光边缘
        VertexConsumer vc = buffer.m_6299_(DreamSakuraRenderTypes.PARTICLE_LIGHTS);
        // The lit band's outer edge is the nebula band's inner edge, so the two bands meet at
        // radius with neither a gap nor an overlap.
        float innerR = radius - thickness;
        
        for (int i = 0; i < sides; i++) {
            float a1 = (float) (i * 2 * Math.PI / sides);
            float a2 = (float) ((i + 1) * 2 * Math.PI / sides);
            
            float x1o = (float)Math.cos(a1) * radius;
            float y1o = (float)Math.sin(a1) * radius;
            float x2o = (float)Math.cos(a2) * radius;
            float y2o = (float)Math.sin(a2) * radius;
            
            float x1i = (float)Math.cos(a1) * innerR;
            float y1i = (float)Math.sin(a1) * innerR;
            float x2i = (float)Math.cos(a2) * innerR;
            float y2i = (float)Math.sin(a2) * innerR;
            
            addVertexNoColor(vc, pose, normal, x1o, y1o, 0.0f);
            addVertexNoColor(vc, pose, normal, x2o, y2o, 0.0f);
            addVertexNoColor(vc, pose, normal, x1i, y1i, 0.0f);
            
            addVertexNoColor(vc, pose, normal, x2o, y2o, 0.0f);
            addVertexNoColor(vc, pose, normal, x2i, y2i, 0.0f);
            addVertexNoColor(vc, pose, normal, x1i, y1i, 0.0f);
        }
    }
    
    /**
     * Draws one orbit: it tilts the frame by the dimension's tilts, draws the elliptical track,
     * then places subGalaxyCount sub-galaxies evenly around it. dim must lie in 1..12 because of
     * the ORBIT_RADII[dim - 1] lookup, and getConfig and getMotion build new objects on every
     * call.
     */
    private static void renderDimensionSystemStatic(PoseStack poseStack, MultiBufferSource buffer, float globalTime, int dim) {
        DimensionConfig config = DimensionConfig.getConfig(dim);
        DimensionMotion motion = DimensionMotion.getMotion(dim);
        
        float orbitRadius = ORBIT_RADII[dim - 1];
        
        poseStack.m_85836_();
        
        poseStack.m_252781_(Axis.f_252529_.m_252961_(motion.orbitTiltX));
        poseStack.m_252781_(Axis.f_252436_.m_252961_(motion.orbitTiltY));
        
        // The track band grows with dim: 0.025 at dim 1 and 0.025 + 11 × 0.003 = 0.058 at dim 12.
        float trackThickness = 0.025f + (dim - 1) * 0.003f;
        renderEllipseTrack3D(poseStack, buffer, orbitRadius, orbitRadius * config.ellipseRatioY, orbitRadius * config.ellipseRatioZ, trackThickness);
        
        // getConfig gives 1 + (dim - 1) / 3 with integer division, so dims 1–3 get 1, 4–6 get 2,
        // 7–9 get 3 and 10–12 get 4; Math.max keeps at least one even for a non-positive count.
        int subGalaxyCount = Math.max(1, config.subGalaxyCount);
        for (int i = 0; i < subGalaxyCount; i++) {
            // With 4 sub-galaxies the offsets are 0, π/2, π and 3π/2; all of them share
            // orbitSpeed, so they keep this spacing as they travel.
            float angleOffset = (i / (float)subGalaxyCount) * 2.0f * (float)Math.PI;
            float orbitAngle = globalTime * motion.orbitSpeed + motion.orbitPhase + angleOffset;
            
            // Same parameterisation as the track's outer edge in renderEllipseTrack3D (cos × a,
            // sin × b, sin × c, with b and c from the ellipse ratios), so each sub-galaxy centre
            // rides on that edge.
            float px = (float)Math.cos(orbitAngle) * orbitRadius;
            float py = (float)Math.sin(orbitAngle) * orbitRadius * config.ellipseRatioY;
            float pz = (float)Math.sin(orbitAngle) * orbitRadius * config.ellipseRatioZ;
            
            poseStack.m_85836_();
            poseStack.m_252880_(px, py, pz);
            
            // Distance to the next orbit for dims 1..11 (dim 1 gives 8.8 - 4.5 = 4.3), and 4.5 for
            // dim 12; the dim < 12 check keeps ORBIT_RADII[dim] inside the array.
            float currentSpacing = dim < 12 ? (ORBIT_RADII[dim] - ORBIT_RADII[dim-1]) : 4.5f;
            // Uniform scale 1.8 + 0.08 × dim (1.88 at dim 1, 2.76 at dim 12). renderSubGalaxy
            // computes the same factor as sizeScale and multiplies its radii by it again, so at
            // dim 12 sizes come out about 2.76 × 2.76 ≈ 7.6 times their base values.
            float scaleMultiplier = 1.8f + dim * 0.08f;
            poseStack.m_85841_(scaleMultiplier, scaleMultiplier, scaleMultiplier);
            
            renderSubGalaxy(poseStack, buffer, globalTime, dim, motion, config, i);
            
            poseStack.m_85849_();
        }
        
        poseStack.m_85849_();
    }
    
    /**
     * Draws one sub-galaxy in its own spinning frame: a ring per sub-orbit layer with satellites
     * on it, then the centre geometries. The three rotations applied at entry are not undone here;
     * the stack pair around the call in renderDimensionSystemStatic restores the frame for the
     * next sub-galaxy.
     */
    private static void renderSubGalaxy(PoseStack poseStack, MultiBufferSource buffer,
                                        float globalTime, int dim, DimensionMotion motion, DimensionConfig config,
                                        int subIndex) {
        float sizeScale = 1.8f + dim * 0.08f;
        // The motion is seeded by dim and subIndex, so each sub-galaxy spins differently from the
        // others yet identically every frame.
        SubGalaxyMotion subMotion = SubGalaxyMotion.getMotion(dim, subIndex);
        
        poseStack.m_252781_(Axis.f_252529_.m_252961_(subMotion.tiltX));
        poseStack.m_252781_(Axis.f_252436_.m_252961_(subMotion.tiltY));
        poseStack.m_252781_(Axis.f_252403_.m_252961_(globalTime * subMotion.rotationSpeed + subMotion.rotationPhase));
        
        // getConfig always supplies 1 layer, so one ring is drawn; Math.min caps the count at 2
        // whatever the config holds.
        int subLayers = Math.min(2, config.subOrbitLayers);
        // At dim 1 (sizeScale 1.88) the first ring radius is 0.25 × 1.88 = 0.47, and each further
        // layer would add 0.12 × 1.88 ≈ 0.226.
        float baseRadius = 0.25f * sizeScale;
        float radiusStep = 0.12f * sizeScale;
        
        for (int layer = 0; layer < subLayers; layer++) {
            poseStack.m_85836_();
            
            float layerRadius = baseRadius + layer * radiusStep;
            // Layer n turns at (n + 1) times layerRotSpeed and is offset by n × layerPhaseOffset,
            // so any outer layer would spin faster than the one inside it.
            float layerRotSpeed = subMotion.layerRotSpeed * (layer + 1);
            float layerAngle = globalTime * layerRotSpeed + subMotion.layerPhaseOffset * layer;
            
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252529_.m_252961_(subMotion.layerTiltX + layer * 0.2f));
            poseStack.m_252781_(Axis.f_252436_.m_252961_(subMotion.layerTiltY + layer * 0.15f));
            poseStack.m_252781_(Axis.f_252403_.m_252961_(layerAngle));
            
            // A 48-segment ring at layerRadius with band 0.018 × sizeScale, flat in the layer's
            // rotated plane; the satellites below are placed on its outer radius.
            renderRingNoEdge(poseStack, buffer, 48, layerRadius, 0.018f * sizeScale, //纯星云效果
                DreamSakuraRenderTypes.NEBULA);
            
            // Every config uses 2 satellites, so 2 / 2 gives one satellite per layer; the cap of 3
            // matters only for counts of 6 or more, and a count of 0 or 1 gives none.
            int satCount = Math.min(3, config.satelliteCount / 2);
            for (int i = 0; i < satCount; i++) {
                float satOrbitSpeed = subMotion.satOrbitSpeed * (i + 1) * 0.5f;
                // Satellites are spaced by (i / satCount) × 2π, and satellite i moves at (i + 1) ×
                // 0.5 × satOrbitSpeed; satCount is at least 1 inside the loop, so the division
                // cannot be by zero.
                float satOrbitAngle = globalTime * satOrbitSpeed + subMotion.satOrbitPhase + (i / (float)satCount) * 2.0f * (float)Math.PI;
                
                float satX = (float)Math.cos(satOrbitAngle) * layerRadius;
                float satY = (float)Math.sin(satOrbitAngle) * layerRadius;
                
                poseStack.m_85836_();
                poseStack.m_252880_(satX, satY, 0.0f);
                
                // Even-indexed satellites spin one way and odd ones the other way. Adding i to the
                // angle offsets satellites that share a speed, and the X rotation uses 0.3 of the
                // same angle.
                float selfRotSpeed = subMotion.satSelfSpeed * (i % 2 == 0 ? 1 : -1);
                float selfRot = globalTime * selfRotSpeed + i;
                poseStack.m_252781_(Axis.f_252403_.m_252961_(selfRot));
                poseStack.m_252781_(Axis.f_252529_.m_252961_(selfRot * 0.3f));
                
                GeometryType satGeo = pickSatelliteGeometry(config, i);
                // At dim 1, layer 0, satellite size is 0.08 × 1.88 × 0.6 ≈ 0.090, with band 0.022
                // × 1.88 ≈ 0.041.
                float satSize = config.satelliteSize * sizeScale * (0.6f + layer * 0.06f); //卫星不发光
                renderGeometryNoEdge(poseStack, buffer, satGeo, satSize, // 无发光
                    0.022f * sizeScale);
                
                poseStack.m_85849_();
            }
            
            // These two closing calls match the two m_85836_ calls opened at the top of this layer
            // iteration.
            poseStack.m_85849_();
            poseStack.m_85849_();
        }
        
        poseStack.m_85836_();
        
        // Per-axis centre spin; each centre geometry adds i × 0.5, 0.4 and 0.3 rad, so shapes
        // sharing a centre start out of step with each other.
        float centerRotX = globalTime * subMotion.centerRotSpeedX + subMotion.centerPhaseX;
        float centerRotY = globalTime * subMotion.centerRotSpeedY + subMotion.centerPhaseY;
        float centerRotZ = globalTime * subMotion.centerRotSpeedZ + subMotion.centerPhaseZ;
        
        // centerGeometries holds one to three shapes depending on dim (dim 8: triangle, square,
        // pentagon), each drawn in its own stack frame at size centerSize × sizeScale.
        for (int i = 0; i < config.centerGeometries.length; i++) {
            poseStack.m_85836_();
            
            float geoRotX = centerRotX + i * 0.5f;
            float geoRotY = centerRotY + i * 0.4f;
            float geoRotZ = centerRotZ + i * 0.3f;
            
            poseStack.m_252781_(Axis.f_252529_.m_252961_(geoRotX));
            poseStack.m_252781_(Axis.f_252436_.m_252961_(geoRotY));
            poseStack.m_252781_(Axis.f_252403_.m_252961_(geoRotZ));
            
            renderGeometryNoEdge(poseStack, buffer, config.centerGeometries[i], 
                config.centerSize * sizeScale, 0.035f * sizeScale);
            poseStack.m_85849_();
        }
        
        poseStack.m_85849_();
    }
    
    /**
     * Cycles through the three satellite shapes by index modulo 3, so index 3 reuses satGeo1; with
     * one satellite per layer, only satGeo1 is drawn.
     */
    private static GeometryType pickSatelliteGeometry(DimensionConfig config, int index) {
        GeometryType[] options = {config.satGeo1, config.satGeo2, config.satGeo3};
        return options[index % options.length];
    }
    
    /**
     * Turns a shape into a ring with a segment count and a render type per shape: 48 segments for
     * CIRCLE, 3 to 6 for the polygons. STAR_6 draws two triangles, the second 60 degrees on and
     * with a different render type, inside a stack pair so the extra rotation does not reach the
     * caller; a null type throws from the switch.
     */
    private static void renderGeometryNoEdge(PoseStack poseStack, MultiBufferSource buffer,
                                             GeometryType type, float size, float thickness) {
        switch (type) {
            case CIRCLE:
                renderRingNoEdge(poseStack, buffer, 48, size, thickness, DreamSakuraRenderTypes.GYROID_FRACTAL);
                break;
            case TRIANGLE:
                renderRingNoEdge(poseStack, buffer, 3, size, thickness, DreamSakuraRenderTypes.STAR_FIELD);
                break;
            case SQUARE:
                renderRingNoEdge(poseStack, buffer, 4, size, thickness, DreamSakuraRenderTypes.VOLUMETRIC_CLOUD);
                break;
            case PENTAGON:
                renderRingNoEdge(poseStack, buffer, 5, size, thickness, DreamSakuraRenderTypes.PARTICLE_LIGHTS);
                break;
            case HEXAGON:
                renderRingNoEdge(poseStack, buffer, 6, size, thickness, DreamSakuraRenderTypes.IFS_FRACTAL);
                break;
            case STAR_6:
                poseStack.m_85836_();
                renderRingNoEdge(poseStack, buffer, 3, size, thickness, DreamSakuraRenderTypes.GYROID_FRACTAL);
                poseStack.m_252781_(Axis.f_252403_.m_252961_(1.0471976F));
                renderRingNoEdge(poseStack, buffer, 3, size, thickness, DreamSakuraRenderTypes.STAR_FIELD);
                poseStack.m_85849_();
                break;
            default:
                break;
        }
    }
    
    // Flat ring polygon with the given number of segments, between radius and radius - thickness
    private static void renderRingNoEdge(PoseStack poseStack, MultiBufferSource buffer, int segments,
                                         float radius, float thickness, RenderType shader) {
        VertexConsumer vc = buffer.m_6299_(shader);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        
        // With segments 3 the band outlines a triangle, and with 48 it approximates a circle. A
        // thickness larger than radius makes innerR negative, which puts the inner vertices on the
        // opposite side of the centre.
        float innerR = radius - thickness;
        
        for (int i = 0; i < segments; i++) {
            float a1 = (float) (i * 2 * Math.PI / segments);
            float a2 = (float) ((i + 1) * 2 * Math.PI / segments);
            
            float x1o = (float)Math.cos(a1) * radius;
            float y1o = (float)Math.sin(a1) * radius;
            float x2o = (float)Math.cos(a2) * radius;
            float y2o = (float)Math.sin(a2) * radius;
            
            float x1i = (float)Math.cos(a1) * innerR;
            float y1i = (float)Math.sin(a1) * innerR;
            float x2i = (float)Math.cos(a2) * innerR;
            float y2i = (float)Math.sin(a2) * innerR;
            
            addVertexNoColor(vc, pose, normal, x1o, y1o, 0.0f);
            addVertexNoColor(vc, pose, normal, x2o, y2o, 0.0f);
            addVertexNoColor(vc, pose, normal, x1i, y1i, 0.0f);
            
            addVertexNoColor(vc, pose, normal, x2o, y2o, 0.0f);
            addVertexNoColor(vc, pose, normal, x2i, y2i, 0.0f);
            addVertexNoColor(vc, pose, normal, x1i, y1i, 0.0f);
        }
    }
    
    /**
     * Draws an elliptical track band with extents a, b and c, where y and z both follow sin t, so
     * the curve lies in one plane through the x axis with semi-axes a and √(b² + c²). Dim 1
     * (ratios 1.0 and 0.3) gives a = b = 4.5 and c = 1.35, for a second semi-axis of about 4.70;
     * both passes write into one NEBULA consumer.
     */
    private static void renderEllipseTrack3D(PoseStack poseStack, MultiBufferSource buffer, float a, float b, float c, float thickness) {
        VertexConsumer vc = buffer.m_6299_(DreamSakuraRenderTypes.NEBULA);
        
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        
        int seg = 64;
        
        // The inset is subtracted from a, b and c separately, so along the tilted axis the band is
        // not exactly thickness wide when b and c differ.
        float innerA = a - thickness;
        float innerB = b - thickness;
        float innerC = c - thickness;
        
        for (int i = 0; i < seg; i++) {
            float t1 = (float)(i * 2 * Math.PI / seg);
            float t2 = (float)((i + 1) * 2 * Math.PI / seg);
            
            float x1o = (float)Math.cos(t1) * a;
            float y1o = (float)Math.sin(t1) * b;
            float z1o = (float)Math.sin(t1) * c;
            
            float x2o = (float)Math.cos(t2) * a;
            float y2o = (float)Math.sin(t2) * b;
            float z2o = (float)Math.sin(t2) * c;
            
            float x1i = (float)Math.cos(t1) * innerA;
            float y1i = (float)Math.sin(t1) * innerB;
            float z1i = (float)Math.sin(t1) * innerC;
            
            float x2i = (float)Math.cos(t2) * innerA;
            float y2i = (float)Math.sin(t2) * innerB;
            float z2i = (float)Math.sin(t2) * innerC;
            
            addVertexNoColor(vc, pose, normal, x1o, y1o, z1o);
            addVertexNoColor(vc, pose, normal, x2o, y2o, z2o);
            addVertexNoColor(vc, pose, normal, x1i, y1i, z1i);
            
            addVertexNoColor(vc, pose, normal, x2o, y2o, z2o);
            addVertexNoColor(vc, pose, normal, x2i, y2i, z2i);
            addVertexNoColor(vc, pose, normal, x1i, y1i, z1i);
        }
        
        // A second, wider pass over the same 64 segments extends 0.3 × thickness beyond both edges
        // of the first band and covers it entirely; at dim 1 (a 4.5, thickness 0.025) its outer a
        // is 4.5075 and its inner a is 4.4675.
        float edgeThickness = thickness * 0.3f;
        float outerA = a + edgeThickness;
        float outerB = b + edgeThickness;
        float outerC = c + edgeThickness;
        float innerAE = innerA - edgeThickness;
        float innerBE = innerB - edgeThickness;
        float innerCE = innerC - edgeThickness;
        
        for (int i = 0; i < seg; i++) {
            float t1 = (float)(i * 2 * Math.PI / seg);
            float t2 = (float)((i + 1) * 2 * Math.PI / seg);
            
            float x1o = (float)Math.cos(t1) * outerA;
            float y1o = (float)Math.sin(t1) * outerB;
            float z1o = (float)Math.sin(t1) * outerC;
            
            float x2o = (float)Math.cos(t2) * outerA;
            float y2o = (float)Math.sin(t2) * outerB;
            float z2o = (float)Math.sin(t2) * outerC;
            
            float x1i = (float)Math.cos(t1) * innerAE;
            float y1i = (float)Math.sin(t1) * innerBE;
            float z1i = (float)Math.sin(t1) * innerCE;
            
            float x2i = (float)Math.cos(t2) * innerAE;
            float y2i = (float)Math.sin(t2) * innerBE;
            float z2i = (float)Math.sin(t2) * innerCE;
            
            addVertexNoColor(vc, pose, normal, x1o, y1o, z1o);
            addVertexNoColor(vc, pose, normal, x2o, y2o, z2o);
            addVertexNoColor(vc, pose, normal, x1i, y1i, z1i);
            
            addVertexNoColor(vc, pose, normal, x2o, y2o, z2o);
            addVertexNoColor(vc, pose, normal, x2i, y2i, z2i);
            addVertexNoColor(vc, pose, normal, x1i, y1i, z1i);
        }
    }
    
    /**
     * Writes one vertex: the position through the pose matrix, a constant white, fully opaque
     * colour (255 on each channel), normal (0, 0, 1) through the normal matrix, and the fixed
     * packed light 0xF000F0, so every vertex carries the same colour and light.
     */
    private static void addVertexNoColor(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float x, float y, float z) {
        vc.m_252986_(pose, x, y, z).m_6122_(255, 255, 255, 255).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_85969_(0xF000F0).m_5752_();
    }
    
    /**
     * Shape choices for centres and satellites; renderGeometryNoEdge turns each into a segment
     * count and a render type.
     */
    private enum GeometryType {
        CIRCLE, TRIANGLE, SQUARE, PENTAGON, HEXAGON, STAR_6
    }
    
    /**
     * Per-dimension layout built by getConfig on each call: sub-galaxy count, layers, centre and
     * satellite shapes and sizes, and the ellipse ratios.
     */
    private static class DimensionConfig {
        final int subGalaxyCount;
        final int subOrbitLayers;
        final GeometryType[] centerGeometries;
        final float centerSize;
        final int satelliteCount;
        final GeometryType satGeo1, satGeo2, satGeo3;
        final float satelliteSize;
        /**
         * Multipliers on the orbit radius for the y and z components, used both by the track and
         * by sub-galaxy positions.
         */
        final float ellipseRatioY;
        final float ellipseRatioZ;
        
        DimensionConfig(int subGalaxies, int layers, GeometryType[] centerGeos, float cSize,
                        int satCount, GeometryType sat1, GeometryType sat2, GeometryType sat3, float satSize,
                        float eRatioY, float eRatioZ) {
            this.subGalaxyCount = subGalaxies;
            this.subOrbitLayers = layers;
            this.centerGeometries = centerGeos;
            this.centerSize = cSize;
            this.satelliteCount = satCount;
            this.satGeo1 = sat1;
            this.satGeo2 = sat2;
            this.satGeo3 = sat3;
            this.satelliteSize = satSize;
            this.ellipseRatioY = eRatioY;
            this.ellipseRatioZ = eRatioZ;
        }
        
        /**
         * galaxies grows by one every three dims, while layers and satBase are the same for every
         * dim. Each case picks centre shapes, a centre size of 0.22–0.26, three satellite shapes,
         * a satellite size of 0.08–0.10 and the y and z ratios; dims outside 1..12 get the
         * default.
         */
        static DimensionConfig getConfig(int dim) {
            int galaxies = 1 + (dim - 1) / 3;
            int layers = 1;
            int satBase = 2;
            
            switch (dim) {
                case 1:
                    return new DimensionConfig(galaxies, layers, new GeometryType[]{GeometryType.CIRCLE}, 0.22f, satBase,
                        GeometryType.CIRCLE, GeometryType.TRIANGLE, GeometryType.SQUARE, 0.08f, 1.0f, 0.3f);
                case 2:
                    return new DimensionConfig(galaxies, layers, new GeometryType[]{GeometryType.TRIANGLE, GeometryType.SQUARE}, 0.22f, satBase,
                        GeometryType.SQUARE, GeometryType.CIRCLE, GeometryType.HEXAGON, 0.08f, 0.7f, 0.7f);
                case 3:
                    return new DimensionConfig(galaxies, layers, new GeometryType[]{GeometryType.SQUARE, GeometryType.PENTAGON}, 0.22f, satBase,
                        GeometryType.PENTAGON, GeometryType.STAR_6, GeometryType.CIRCLE, 0.09f, 0.4f, 1.0f);
                case 4:
                    return new DimensionConfig(galaxies, layers, new GeometryType[]{GeometryType.PENTAGON, GeometryType.HEXAGON}, 0.22f, satBase,
                        GeometryType.CIRCLE, GeometryType.HEXAGON, GeometryType.TRIANGLE, 0.09f, 0.85f, 0.5f);
                case 5:
                    return new DimensionConfig(galaxies, layers, new GeometryType[]{GeometryType.HEXAGON, GeometryType.STAR_6}, 0.22f, satBase,
                        GeometryType.STAR_6, GeometryType.SQUARE, GeometryType.CIRCLE, 0.08f, 0.6f, 0.85f);
                case 6:
                    return new DimensionConfig(galaxies, layers, new GeometryType[]{GeometryType.STAR_6, GeometryType.CIRCLE}, 0.22f, satBase,
                        GeometryType.CIRCLE, GeometryType.TRIANGLE, GeometryType.PENTAGON, 0.09f, 0.5f, 0.6f);
                case 7:
                    return new DimensionConfig(galaxies, layers, new GeometryType[]{GeometryType.CIRCLE, GeometryType.TRIANGLE}, 0.22f, satBase,
                        GeometryType.SQUARE, GeometryType.HEXAGON, GeometryType.STAR_6, 0.08f, 0.95f, 0.4f);
                case 8:
                    return new DimensionConfig(galaxies, layers, new GeometryType[]{GeometryType.TRIANGLE, GeometryType.SQUARE, GeometryType.PENTAGON}, 0.22f, satBase,
                        GeometryType.PENTAGON, GeometryType.CIRCLE, GeometryType.SQUARE, 0.08f, 0.45f, 0.9f);
                case 9:
                    return new DimensionConfig(galaxies, layers, new GeometryType[]{GeometryType.SQUARE, GeometryType.HEXAGON}, 0.25f, satBase,
                        GeometryType.STAR_6, GeometryType.TRIANGLE, GeometryType.HEXAGON, 0.08f, 0.75f, 0.55f);
                case 10:
                    return new DimensionConfig(galaxies, layers, new GeometryType[]{GeometryType.PENTAGON, GeometryType.STAR_6}, 0.25f, satBase,
                        GeometryType.CIRCLE, GeometryType.SQUARE, GeometryType.STAR_6, 0.09f, 0.55f, 0.75f);
                case 11:
                    return new DimensionConfig(galaxies, layers, new GeometryType[]{GeometryType.HEXAGON, GeometryType.CIRCLE, GeometryType.TRIANGLE}, 0.25f, satBase,
                        GeometryType.TRIANGLE, GeometryType.PENTAGON, GeometryType.CIRCLE, 0.09f, 0.65f, 0.65f);
                case 12:
                    return new DimensionConfig(galaxies, layers, new GeometryType[]{GeometryType.STAR_6, GeometryType.SQUARE, GeometryType.HEXAGON}, 0.26f, satBase,
                        GeometryType.SQUARE, GeometryType.HEXAGON, GeometryType.TRIANGLE, 0.10f, 0.8f, 0.45f);
                default:
                    return new DimensionConfig(1, 1, new GeometryType[]{GeometryType.CIRCLE}, 0.22f, 2,
                        GeometryType.CIRCLE, GeometryType.TRIANGLE, GeometryType.SQUARE, 0.08f, 0.7f, 0.7f);
            }
        }
    }
    
    /**
     * Per-orbit motion constants drawn from RANDOM; renderDimensionSystemStatic reads orbitSpeed,
     * orbitPhase, orbitTiltX and orbitTiltY.
     */
    private static class DimensionMotion {
        final float orbitSpeed;
        final float orbitPhase;
        final float orbitTiltX, orbitTiltY;
        final float subOrbitSpeed;
        final float layerPhaseOffset;
        final float subOrbitTiltX;
        final float centerRotSpeedX, centerRotSpeedY, centerRotSpeedZ;
        final float centerPhaseX, centerPhaseY, centerPhaseZ;
        final float satSelfSpeedX;
        
        DimensionMotion(float os, float op, float otx, float oty, float sos, float lpo, float sotx,
                        float crx, float cry, float crz, float cpx, float cpy, float cpz, float ssx) {
            this.orbitSpeed = os;
            this.orbitPhase = op;
            this.orbitTiltX = otx;
            this.orbitTiltY = oty;
            this.subOrbitSpeed = sos;
            this.layerPhaseOffset = lpo;
            this.subOrbitTiltX = sotx;
            this.centerRotSpeedX = crx;
            this.centerRotSpeedY = cry;
            this.centerRotSpeedZ = crz;
            this.centerPhaseX = cpx;
            this.centerPhaseY = cpy;
            this.centerPhaseZ = cpz;
            this.satSelfSpeedX = ssx;
        }
        
        /**
         * Reseeding with 4936 + 1000 × dim makes the result a pure function of dim. Java evaluates
         * constructor arguments left to right, so the order of the nextFloat and nextBoolean calls
         * decides which value lands in which field; adding, removing or reordering a draw shifts
         * every later value.
         */
        static DimensionMotion getMotion(int dim) {
            RANDOM.setSeed(4936L + dim * 1000L);
            
            // Inner orbits move faster: dim 1 gives 0.02 + 11 × 0.008 = 0.108 rad per second and
            // dim 12 gives 0.02, each with up to 0.01 added and a random direction.
            float baseOrbitSpeed = 0.02f + (12 - dim) * 0.008f;
            float randSign = RANDOM.nextBoolean() ? 1.0f : -1.0f;
            
            return new DimensionMotion(
                (baseOrbitSpeed + RANDOM.nextFloat() * 0.01f) * randSign,
                RANDOM.nextFloat() * 6.28f,
                RANDOM.nextFloat() * 0.8f,
                RANDOM.nextFloat() * 0.8f,
                (0.15f + RANDOM.nextFloat() * 0.25f) * (RANDOM.nextBoolean() ? 1 : -1),
                RANDOM.nextFloat() * 3.0f,
                RANDOM.nextFloat() * 0.5f,
                (0.25f + RANDOM.nextFloat() * 0.5f) * (RANDOM.nextBoolean() ? 1 : -1),
                (0.2f + RANDOM.nextFloat() * 0.4f) * (RANDOM.nextBoolean() ? 1 : -1),
                (0.22f + RANDOM.nextFloat() * 0.5f) * (RANDOM.nextBoolean() ? 1 : -1),
                RANDOM.nextFloat() * 6.28f,
                RANDOM.nextFloat() * 6.28f,
                RANDOM.nextFloat() * 6.28f,
                (0.25f + RANDOM.nextFloat() * 0.4f) * (RANDOM.nextBoolean() ? 1 : -1)
            );
        }
    }
    
    /**
     * Per-sub-galaxy motion constants; renderSubGalaxy reads the tilts, the rotation fields, and
     * the layer, satellite and centre fields.
     */
    private static class SubGalaxyMotion {
        final float tiltX, tiltY;
        final float rotationSpeed;
        final float rotationPhase;
        final float layerRotSpeed;
        final float layerPhaseOffset;
        final float layerTiltX, layerTiltY;
        final float satOrbitSpeed;
        final float satOrbitPhase;
        final float satSelfSpeed;
        final float centerRotSpeedX, centerRotSpeedY, centerRotSpeedZ;
        final float centerPhaseX, centerPhaseY, centerPhaseZ;
        
        SubGalaxyMotion(float tx, float ty, float rs, float rp, float lrs, float lpo, float ltx, float lty,
                        float sos, float sop, float sss, float crx, float cry, float crz, float cpx, float cpy, float cpz) {
            this.tiltX = tx;
            this.tiltY = ty;
            this.rotationSpeed = rs;
            this.rotationPhase = rp;
            this.layerRotSpeed = lrs;
            this.layerPhaseOffset = lpo;
            this.layerTiltX = ltx;
            this.layerTiltY = lty;
            this.satOrbitSpeed = sos;
            this.satOrbitPhase = sop;
            this.satSelfSpeed = sss;
            this.centerRotSpeedX = crx;
            this.centerRotSpeedY = cry;
            this.centerRotSpeedZ = crz;
            this.centerPhaseX = cpx;
            this.centerPhaseY = cpy;
            this.centerPhaseZ = cpz;
        }
        
        static SubGalaxyMotion getMotion(int dim, int subIndex) {
            // The seed is 4936 + 1000 × dim + 100 × subIndex, and subIndex stays below 4, so
            // different (dim, subIndex) pairs never share a seed; at subIndex 0 it equals
            // DimensionMotion.getMotion's seed for the same dim.
            RANDOM.setSeed(4936L + dim * 1000L + subIndex * 100L);
            
            // The signs are drawn first and reused: randSign1 by rotationSpeed, satSelfSpeed and
            // centerRotSpeedZ, randSign2 by layerRotSpeed and centerRotSpeedX, and randSign3 by
            // satOrbitSpeed and centerRotSpeedY, so each group always turns the same way.
            float randSign1 = RANDOM.nextBoolean() ? 1.0f : -1.0f;
            float randSign2 = RANDOM.nextBoolean() ? 1.0f : -1.0f;
            float randSign3 = RANDOM.nextBoolean() ? 1.0f : -1.0f;
            
            // Magnitude ranges: tilts 0–0.6 rad, rotationSpeed 0.3–0.8, layerRotSpeed 0.25–0.65,
            // satOrbitSpeed 0.35–0.85, satSelfSpeed 0.5–1.3 and phases 0–6.28; argument order
            // again fixes the draw order.
            return new SubGalaxyMotion(
                RANDOM.nextFloat() * 0.6f,
                RANDOM.nextFloat() * 0.6f,
                (0.3f + RANDOM.nextFloat() * 0.5f) * randSign1,
                RANDOM.nextFloat() * 6.28f,
                (0.25f + RANDOM.nextFloat() * 0.4f) * randSign2,
                RANDOM.nextFloat() * 3.0f,
                RANDOM.nextFloat() * 0.4f,
                RANDOM.nextFloat() * 0.4f,
                (0.35f + RANDOM.nextFloat() * 0.5f) * randSign3,
                RANDOM.nextFloat() * 6.28f,
                (0.5f + RANDOM.nextFloat() * 0.8f) * randSign1,
                (0.4f + RANDOM.nextFloat() * 0.6f) * randSign2,
                (0.35f + RANDOM.nextFloat() * 0.5f) * randSign3,
                (0.45f + RANDOM.nextFloat() * 0.7f) * randSign1,
                RANDOM.nextFloat() * 6.28f,
                RANDOM.nextFloat() * 6.28f,
                RANDOM.nextFloat() * 6.28f
            );
        }
    }
    
    /**
     * Queues a snapshot for the next AFTER_ENTITIES pass without de-duplication, so a player
     * queued twice before that pass gets two halos.
     */
    public void collectHaloData(AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                                float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        pendingHalos.add(new HaloRenderData(player, limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch));
    }
    
    /**
     * Draws nothing here; it only queues the arguments, and the halo is built later from the queue
     * in world space with the level's pose stack.
     */
    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        collectHaloData(player, limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch);
    }
}
