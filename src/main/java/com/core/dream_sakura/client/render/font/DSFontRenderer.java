/*
 * Draws text through a custom Font that scans each string for a marker character and, when one is
 * found, runs a per-character state machine that switches between animated effects. Every public
 * entry point goes through renderWithFastPath, which hands unmarked text to the superclass and
 * marked text to renderFont. renderFont builds activator handlers and state transitions that share
 * one-element state arrays and a per-character StateContext. It draws each glyph through
 * renderChar or directly, then adds whole-line overlays (sweep texture, tearing, particles).
 * Glyphs end up in DSStringRenderOutput, which splits each quad into 48 coloured strips whose
 * colours come from time-based palettes, chosen by small effect codes passed in place of ARGB
 * colours.
 */
package com.core.dream_sakura.client.render.font;

import com.google.common.collect.Lists;
import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.EmptyGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringDecomposer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;

/**
 * Extends Font so draw calls can be intercepted; the effect paths reuse Font's font sets and glyph
 * lookup, and plain text falls back to the superclass.
 */
public class DSFontRenderer extends Font {

    /**
     * Parser states for renderFont; each non-normal state decides how the following characters are
     * drawn until a closing marker. STATE_NORMAL and STATE_AFTER_HASH_EXIT have no entry in the
     * transition map, so characters in those states get their style colour or the base colour.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_AFTER_HASH = 1;
    private static final int STATE_AFTER_HASH_EXIT = 2;
    private static final int STATE_CIORAST = 3;
    private static final int STATE_CJIANGQIU = 4;
    private static final int STATE_AFTER_CJIANGQIU_ACTIVATOR = 5;
    private static final int STATE_MIKU_SUPREME = 6;
    private static final int STATE_MEGA_EFFECT = 7;
    private static final int STATE_AFTER_MEGA_ACTIVATOR = 8;
    private static final int STATE_TLIPOCA = 9;

    /**
     * Effect codes passed in the colour argument instead of real ARGB values; renderChar
     * dispatches on them when isSpecial is set, and calcColor replaces each with an animated
     * palette colour. Their alpha byte is zero, so none of them equals an opaque colour.
     */
    private static final int CIORAST_COLOR = 3;
    private static final int CJIANGQIU_COLOR = 4;
    private static final int MIKU_SUPREME_COLOR = 5;
    private static final int MEGA_COLOR = 6;
    private static final int TLIPOCA_COLOR = 7;
    private static final int TLIPOCA_OUTLINE_COLOR = 8;

    /**
     * Opens an effect when followed by an activator character and closes the running effect when
     * met inside one; text that lacks it never reaches renderFont.
     */
    private static final char SPECIAL_MARKER = '\u02c7';

    /**
     * Characters that may follow SPECIAL_MARKER to start an effect; the apostrophe is one more
     * activator, registered inside renderFont.
     */
    private static final char END_FINALE_ACTIVATOR = '\u22c5';
    private static final char MIKU_CHAR = '\u2071';
    private static final char MEGA_ACTIVATOR = '\u02c9';
    private static final char TLIPOCA_ACTIVATOR = '\u02cd';

    /**
     * Texture locations in the dream_sakura namespace: CAT_PAW_TEXTURE is handed to the particle
     * renderer and MEGA_SWEEP_TEXTURE is drawn by renderMegaSweepTexture.
     */
    private static final ResourceLocation CAT_PAW_TEXTURE = new ResourceLocation("dream_sakura", "textures/font/cat_paw.png");
    private static final ResourceLocation MEGA_SWEEP_TEXTURE = new ResourceLocation("dream_sakura", "textures/font/mega32k.png");
    /**
     * Signature of the lambdas that call renderFont, so renderWithFastPath can run the same
     * detection for string, sequence and component input.
     */
    @FunctionalInterface
    private interface RenderFunction {
        int render(FormattedCharSequence seq, float x, float y, int rgb, boolean dropShadow,
                   Matrix4f matrix, MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight);
    }
    /**
     * Called with the index of the activator character; sets the parser state and returns how many
     * extra characters the main loop skips, 0 leaving the activator for the next state to consume
     * and 1 dropping it.
     */
    @FunctionalInterface
    private interface ActivatorHandler {
        int handle(int index);
    }
    /**
     * Handles one character in the current state; it may draw directly through ctx and return
     * skip, or return a StateResult for the main loop to draw.
     */
    @FunctionalInterface
    private interface StateTransition {
        StateResult handle(char ch, Style style, StateContext ctx);
    }

    /**
     * Per-character view of the loop variables handed to activators and transitions. stateRef and
     * hashStyleRef are one-element arrays shared by every context, so a state change persists;
     * currentX, charIndex and the miku bounds are copied in fresh for each character and copied
     * back out by the loop after the call.
     */
    private static class StateContext {
        final int[] stateRef;
        final Style[] hashStyleRef;
        float currentX;
        int charIndex;
        float mikuStartX;
        float mikuEndX;
        final float y;
        final int baseRgb;
        final boolean dropShadow;
        final Matrix4f matrix;
        final MultiBufferSource buffers;
        final DisplayMode mode;
        final int backgroundColor;
        final int packedLight;
        final long time;
        final DSFontRenderer renderer;

        StateContext(int[] stateRef, Style[] hashStyleRef, float currentX, int charIndex,
                     float mikuStartX, float mikuEndX, float y, int baseRgb, boolean dropShadow,
                     Matrix4f matrix, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight,
                     long time, DSFontRenderer renderer) {
            this.stateRef = stateRef;
            this.hashStyleRef = hashStyleRef;
            this.currentX = currentX;
            this.charIndex = charIndex;
            this.mikuStartX = mikuStartX;
            this.mikuEndX = mikuEndX;
            this.y = y;
            this.baseRgb = baseRgb;
            this.dropShadow = dropShadow;
            this.matrix = matrix;
            this.buffers = buffers;
            this.mode = mode;
            this.backgroundColor = backgroundColor;
            this.packedLight = packedLight;
            this.time = time;
            this.renderer = renderer;
        }
    }

    /**
     * Outcome of a transition: skip() means the transition drew the character itself or drew
     * nothing, while renderSpecial carries an effect code, an output style and a jitter offset for
     * the main loop to draw.
     */
    private static class StateResult {
        boolean shouldRender = true;
        Style outStyle;
        int color;
        float dx = 0;
        float dy = 0;
        boolean isSpecial = false;

        static StateResult skip() {
            StateResult r = new StateResult();
            r.shouldRender = false;
            return r;
        }

        /**
         * Shortcut for a special result with no jitter offset.
         */
        static StateResult renderSpecial(int color, Style outStyle) {
            return renderSpecial(color, outStyle, 0, 0);
        }

        static StateResult renderSpecial(int color, Style outStyle, float dx, float dy) {
            StateResult r = new StateResult();
            r.isSpecial = true;
            r.color = color;
            r.outStyle = outStyle;
            r.dx = dx;
            r.dy = dy;
            return r;
        }
    }

    /**
     * Passes the font-set lookup and the glyph filter flag straight to Font.
     */
    public DSFontRenderer(Function<ResourceLocation, FontSet> fontSets, boolean filterFishyGlyphs) {
        super(fontSets, filterFishyGlyphs);
    }

    /**
     * Sequence entry point; the value of m_92718_() is forwarded as renderFont's last argument.
     */
    @Override
    public int m_272191_(@NotNull FormattedCharSequence formattedCharSequence, float x, float y, int color, boolean dropShadow,
                         @NotNull Matrix4f matrix4f, @NotNull MultiBufferSource multiBufferSource,
                         @NotNull DisplayMode displayMode, int backgroundColor, int packedLightCoords) {
        return renderWithFastPath(formattedCharSequence, x, y, color, dropShadow, matrix4f,
                multiBufferSource, displayMode, backgroundColor, packedLightCoords,
                (seq, px, py, pColor, pShadow, pMatrix, pBuffers, pMode, pBackground, pLight) ->
                        renderFont(seq, px, py, pColor, pShadow, pMatrix, pBuffers, pMode, pBackground, pLight, m_92718_()));
    }

    /**
     * String entry point; the text is decomposed into a sequence with StringDecomposer.m_14346_ on
     * Style.f_131099_ so the same marker scan applies, and the caller's isText flag is forwarded.
     */
    public int m_272078_(@NotNull String text, float x, float y, int color,
                         boolean dropShadow, @NotNull Matrix4f matrix, @NotNull MultiBufferSource buffers,
                         @NotNull DisplayMode mode, int backgroundColor, int packedLightCoords, boolean isText) {
        return renderWithFastPath(sink -> StringDecomposer.m_14346_(text, Style.f_131099_, sink),
                x, y, color, dropShadow, matrix,
                buffers, mode, backgroundColor, packedLightCoords,
                (seq, px, py, pColor, pShadow, pMatrix, pBuffers, pMode, pBackground, pLight) ->
                        renderFont(seq, px, py, pColor, pShadow, pMatrix, pBuffers, pMode, pBackground, pLight, isText));
    }

    /**
     * Component entry point; the sequence from component.m_7532_() goes through the same fast
     * path.
     */
    @Override
    public int m_272077_(@NotNull Component component, float x, float y, int color,
                         boolean dropShadow, @NotNull Matrix4f matrix, @NotNull MultiBufferSource buffers,
                         @NotNull DisplayMode mode, int backgroundColor, int packedLightCoords) {
        return renderWithFastPath(component.m_7532_(),
                x, y, color, dropShadow, matrix,
                buffers, mode, backgroundColor, packedLightCoords,
                (seq, px, py, pColor, pShadow, pMatrix, pBuffers, pMode, pBackground, pLight) ->
                        renderFont(seq, px, py, pColor, pShadow, pMatrix, pBuffers, pMode, pBackground, pLight, m_92718_()));
    }
    /**
     * Text for which ModernUICompatibility.shouldUseModernUIRendering is true, and text without
     * SPECIAL_MARKER, both go to super.m_272191_, so only marked text runs the state machine.
     * String and component calls also fall back to the sequence overload of the superclass.
     */
    private int renderWithFastPath(FormattedCharSequence seq, float x, float y, int color, boolean dropShadow,
                                   Matrix4f matrix, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight,
                                   RenderFunction customRender) {
        if (ModernUICompatibility.shouldUseModernUIRendering(seq)) {
            return super.m_272191_(seq, x, y, color, dropShadow, matrix, buffers, mode, backgroundColor, packedLight);
        }
        boolean[] hasSpecial = {false};

        // Returning false from the sink stops the walk at the first marker, so the scan only reads
        // up to the first marker.
        seq.m_13731_((idx, style, cp) -> {
            if (cp == SPECIAL_MARKER) {
                hasSpecial[0] = true;
                return false;
            }
            return true;
        });

        if (!hasSpecial[0]) {
            return super.m_272191_(seq, x, y, color, dropShadow, matrix, buffers, mode, backgroundColor, packedLight);
        }
        return customRender.render(seq, x, y, color, dropShadow, matrix, buffers, mode, backgroundColor, packedLight);
    }

    /**
     * Draws marked text character by character and returns the final x as an int. Characters are
     * first collected into a list so the loop can look one ahead for activators; each one is then
     * routed through an activator handler, a state transition or plain drawing, and currentX grows
     * by the width of each drawn glyph.
     */
    public int renderFont(FormattedCharSequence seq, float x, float y, int baseRgb, boolean dropShadow,
                          Matrix4f matrix, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight,
                          boolean ignoredIsText) {
        // Called once per renderFont call, before any particle method below runs.
        DSParticleRenderer.resetFrameCounter();

        List<CharInfo> chars = new ArrayList<>();
        StringBuilder textBuilder = new StringBuilder();
        // Code points are narrowed to char here, and the same chars feed both the loop list and
        // fullText.
        seq.m_13731_((index, style, codePoint) -> {
            chars.add(new CharInfo((char) codePoint, style));
            textBuilder.append((char) codePoint);
            return true;
        });

        int state = STATE_NORMAL;
        Style hashStyle = null;
        float currentX = x;
        // One clock reading for the whole line, so every character animates from the same time
        // value.
        long time = Util.m_137550_();
        int charIndex = 0;

        String fullText = textBuilder.toString();
        // Removes marker-plus-activator pairs before lone markers; removing lone markers first
        // would leave the activator characters in the text. Example: marker, apostrophe, "abc",
        // marker becomes "abc".
        String cleanText = fullText
                .replace(String.valueOf(SPECIAL_MARKER) + '\'', "")
                .replace(String.valueOf(SPECIAL_MARKER) + END_FINALE_ACTIVATOR, "")
                .replace(String.valueOf(SPECIAL_MARKER) + MIKU_CHAR, "")
                .replace(String.valueOf(SPECIAL_MARKER) + MEGA_ACTIVATOR, "")
                .replace(String.valueOf(SPECIAL_MARKER) + TLIPOCA_ACTIVATOR, "")
                .replace(String.valueOf(SPECIAL_MARKER), "");

        // The title check runs on the cleaned text, so markers and activators inside a title do
        // not break the substring tests.
        boolean isDreamFinaleName = (cleanText.contains("\u2014\u2014") && cleanText.contains("\u30fb")) ||
                (cleanText.contains("\u300c") && cleanText.contains("\u300d"));

        // nameTick is f_91073_.m_46467_() modulo 1132; with no f_91073_ it stays 0, which is below
        // every window in shouldTriggerTearing, so no tearing is drawn.
        int nameTick = 0;
        if (isDreamFinaleName) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ != null) {
                nameTick = (int)(mc.f_91073_.m_46467_() % 1132L);
            }
        }

        float mikuStartX = -1;
        float mikuEndX = -1;
        // One-element arrays let the handler and transition lambdas change the state and
        // remembered style, since captured locals must be effectively final.
        int[] stateRef = {state};
        Style[] hashStyleRef = {hashStyle};
        Map<Character, ActivatorHandler> activatorMap = new HashMap<>();

        // Returns 0, so the next loop step sees the apostrophe in STATE_AFTER_HASH and that
        // transition moves to STATE_CIORAST; the apostrophe's style is remembered for drawing a
        // pending marker.
        activatorMap.put('\'', (idx) -> {
            stateRef[0] = STATE_AFTER_HASH;
            hashStyleRef[0] = chars.get(idx).style;
            return 0;
        });

        // Returns 0: the activator itself arrives next in STATE_AFTER_CJIANGQIU_ACTIVATOR, which
        // then enters STATE_CJIANGQIU.
        activatorMap.put(END_FINALE_ACTIVATOR, (idx) -> {
            stateRef[0] = STATE_AFTER_CJIANGQIU_ACTIVATOR;
            return 0;
        });

        // Returns 0: the following MIKU_CHAR is swallowed by the STATE_MIKU_SUPREME transition.
        activatorMap.put(MIKU_CHAR, (idx) -> {
            stateRef[0] = STATE_MIKU_SUPREME;
            return 0;
        });

        // Returns 1 so the activator is skipped; the character after it both enters
        // STATE_MEGA_EFFECT and is drawn in MEGA_COLOR, whatever that character is.
        activatorMap.put(MEGA_ACTIVATOR, (idx) -> {
            stateRef[0] = STATE_AFTER_MEGA_ACTIVATOR;
            return 1;
        });

        // Returns 1 so the activator is skipped and drawing in the effect starts at the character
        // after it.
        activatorMap.put(TLIPOCA_ACTIVATOR, (idx) -> {
            stateRef[0] = STATE_TLIPOCA;
            return 1;
        });

        Map<Integer, StateTransition> stateTransitions = new HashMap<>();

        // Reached right after the apostrophe handler. An apostrophe starts the CIORAST effect; a
        // marker draws the pending marker in the remembered style and re-arms with the new style;
        // any other character draws the pending marker, then itself in its style colour, and
        // returns to normal. Each branch draws on its own and returns skip, so the loop does not
        // draw again.
        stateTransitions.put(STATE_AFTER_HASH, (ch, style, ctx) -> {
            if (ch == '\'') {
                ctx.stateRef[0] = STATE_CIORAST;
                return StateResult.skip();
            }
            if (ch == SPECIAL_MARKER) {
                if (ctx.stateRef[0] == STATE_AFTER_HASH) {
                    ctx.renderer.renderChar(SPECIAL_MARKER, ctx.hashStyleRef[0], ctx.currentX, ctx.y, ctx.baseRgb,
                            ctx.dropShadow, ctx.matrix, ctx.buffers, ctx.mode, ctx.backgroundColor, ctx.packedLight, ctx.charIndex, false);
                    ctx.currentX += ctx.renderer.m_92895_(String.valueOf(SPECIAL_MARKER));
                    ctx.charIndex++;
                }
                ctx.stateRef[0] = STATE_AFTER_HASH;
                ctx.hashStyleRef[0] = style;
                return StateResult.skip();
            }
            if (ctx.stateRef[0] == STATE_AFTER_HASH) {
                ctx.renderer.renderChar(SPECIAL_MARKER, ctx.hashStyleRef[0], ctx.currentX, ctx.y, ctx.baseRgb,
                        ctx.dropShadow, ctx.matrix, ctx.buffers, ctx.mode, ctx.backgroundColor, ctx.packedLight, ctx.charIndex, false);
                ctx.currentX += ctx.renderer.m_92895_(String.valueOf(SPECIAL_MARKER));
                ctx.charIndex++;
            }
            // A style colour is forced opaque by OR-ing 0xFF000000; with no style colour the
            // caller's base colour is used.
            int color = style.m_131135_() != null ? style.m_131135_().m_131265_() | 0xFF000000 : ctx.baseRgb;
            ctx.renderer.renderChar(ch, style, ctx.currentX, ctx.y, color, ctx.dropShadow,
                    ctx.matrix, ctx.buffers, ctx.mode, ctx.backgroundColor, ctx.packedLight, ctx.charIndex, false);
            ctx.currentX += ctx.renderer.m_92724_(FormattedCharSequence.m_13714_(String.valueOf(ch), style));
            ctx.charIndex++;
            ctx.stateRef[0] = STATE_NORMAL;
            return StateResult.skip();
        });

        // Draws each character at once with renderEndFinaleEffect rather than through renderChar,
        // and advances by the glyph width minus 0.5 so the characters sit slightly tighter. A
        // marker ends the effect without being drawn.
        stateTransitions.put(STATE_CJIANGQIU, (ch, style, ctx) -> {
            if (ch == SPECIAL_MARKER) {
                ctx.stateRef[0] = STATE_NORMAL;
                return StateResult.skip();
            }
            // The colour is cleared so the style cannot override the effect, and the font is set
            // to Style.f_131100_, the same location the glyph lookups in this class use.
            Style outStyle = style.m_131148_((TextColor) null).m_131150_(Style.f_131100_);
            FormattedCharSequence outSeq = FormattedCharSequence.m_13714_(String.valueOf(ch), outStyle);
            ctx.renderer.renderEndFinaleEffect(outSeq,
                    ctx.currentX, ctx.y, CJIANGQIU_COLOR, ctx.dropShadow, ctx.matrix, ctx.buffers, ctx.mode, ctx.backgroundColor, ctx.packedLight,
                    ctx.charIndex, ctx.time);
            ctx.currentX += ctx.renderer.m_92724_(outSeq) - 0.5f;
            ctx.charIndex++;
            return StateResult.skip();
        });

        // Returns a jittered result: x moves by sin(time·0.0012 + index·0.4)·0.5 and y by
        // cos(time·0.0015 + index·0.3)·0.6, so each character drifts within about ±0.5 and ±0.6 on
        // its own phase.
        stateTransitions.put(STATE_CIORAST, (ch, style, ctx) -> {
            if (ch == SPECIAL_MARKER) {
                ctx.stateRef[0] = STATE_NORMAL;
                return StateResult.skip();
            }
            float dx = (float) Math.sin(ctx.time * 0.0012 + ctx.charIndex * 0.4) * 0.5f;
            float dy = (float) Math.cos(ctx.time * 0.0015 + ctx.charIndex * 0.3) * 0.6f;
            // Unlike the other effects, the font is kept and m_131162_(false) is applied after
            // clearing the colour.
            Style outStyle = style.m_131148_((TextColor) null).m_131162_(false);
            return StateResult.renderSpecial(CIORAST_COLOR, outStyle, dx, dy);
        });

        // Consumes the activator; any other character here returns to normal without being drawn.
        stateTransitions.put(STATE_AFTER_CJIANGQIU_ACTIVATOR, (ch, style, ctx) -> {
            ctx.stateRef[0] = (ch == END_FINALE_ACTIVATOR) ? STATE_CJIANGQIU : STATE_NORMAL;
            return StateResult.skip();
        });

        // The first drawn character fixes mikuStartX and the closing marker records mikuEndX at
        // the current x; further MIKU_CHAR characters are swallowed.
        stateTransitions.put(STATE_MIKU_SUPREME, (ch, style, ctx) -> {
            if (ch == SPECIAL_MARKER) {
                ctx.mikuEndX = ctx.currentX;
                ctx.stateRef[0] = STATE_NORMAL;
                return StateResult.skip();
            }
            if (ch == MIKU_CHAR) {
                return StateResult.skip();
            }
            if (ctx.mikuStartX < 0) {
                ctx.mikuStartX = ctx.currentX;
            }
            Style outStyle = style.m_131148_((TextColor) null).m_131150_(Style.f_131100_);
            return StateResult.renderSpecial(MIKU_SUPREME_COLOR, outStyle);
        });

        stateTransitions.put(STATE_AFTER_MEGA_ACTIVATOR, (ch, style, ctx) -> {
            ctx.stateRef[0] = STATE_MEGA_EFFECT;
            Style outStyle = style.m_131148_((TextColor) null).m_131150_(Style.f_131100_);
            return StateResult.renderSpecial(MEGA_COLOR, outStyle);
        });

        // Draws in the effect code until a marker returns to normal, the same pattern as
        // STATE_TLIPOCA.
        stateTransitions.put(STATE_MEGA_EFFECT, (ch, style, ctx) -> {
            if (ch == SPECIAL_MARKER) {
                ctx.stateRef[0] = STATE_NORMAL;
                return StateResult.skip();
            }
            Style outStyle = style.m_131148_((TextColor) null).m_131150_(Style.f_131100_);
            return StateResult.renderSpecial(MEGA_COLOR, outStyle);
        });

        stateTransitions.put(STATE_TLIPOCA, (ch, style, ctx) -> {
            if (ch == SPECIAL_MARKER) {
                ctx.stateRef[0] = STATE_NORMAL;
                return StateResult.skip();
            }
            Style outStyle = style.m_131148_((TextColor) null).m_131150_(Style.f_131100_);
            return StateResult.renderSpecial(TLIPOCA_COLOR, outStyle);
        });

        // Main loop; i may jump forward when an activator handler asks to skip its activator
        // character.
        for (int i = 0; i < chars.size(); i++) {
            CharInfo info = chars.get(i);
            char ch = info.ch;
            Style style = info.style;

            boolean shouldRender = true;
            Style outStyle = style;
            int color = baseRgb;
            float dx = 0;
            float dy = 0;
            boolean isSpecial = false;

            // A fresh context per character carries the current loop values; whatever it changes
            // is copied back below.
            StateContext ctx = new StateContext(stateRef, hashStyleRef, currentX, charIndex,
                    mikuStartX, mikuEndX, y, baseRgb, dropShadow, matrix, buffers,
                    mode, backgroundColor, packedLight, time, this);

            // A marker only opens an effect when a registered activator follows; a marker as the
            // last character falls through to the code below.
            if (ch == SPECIAL_MARKER && i + 1 < chars.size()) {
                char nextCh = chars.get(i + 1).ch;
                ActivatorHandler handler = activatorMap.get(nextCh);
                if (handler != null) {
                    int skip = handler.handle(i + 1);
                    shouldRender = false;
                    if (skip > 0) {
                        // Added on top of the for-loop's own increment, so a skip of 1 moves past
                        // the activator.
                        i += skip;
                    }
                    currentX = ctx.currentX;
                    charIndex = ctx.charIndex;
                    mikuStartX = ctx.mikuStartX;
                    mikuEndX = ctx.mikuEndX;
                    continue;
                }
            }

            // A marker without an activator in normal state is drawn as a plain character in the base colour
            if (stateRef[0] != STATE_NORMAL || ch != SPECIAL_MARKER) {
                StateTransition transition = stateTransitions.get(stateRef[0]);
                if (transition != null) {
                    StateResult result = transition.handle(ch, style, ctx);
                    shouldRender = result.shouldRender;
                    outStyle = result.outStyle;
                    color = result.color;
                    isSpecial = result.isSpecial;
                    dx = result.dx;
                    dy = result.dy;
                } else {
                    color = style.m_131135_() != null ? style.m_131135_().m_131265_() | 0xFF000000 : baseRgb;
                }
            }

            // Copies back the x and index that a transition may have advanced while drawing
            // directly.
            currentX = ctx.currentX;
            charIndex = ctx.charIndex;
            mikuStartX = ctx.mikuStartX;
            mikuEndX = ctx.mikuEndX;

            if (shouldRender) {
                // Drawn at the jittered position but advanced from the unjittered x, so the
                // offsets never build up along the line.
                renderChar(ch, outStyle, currentX + dx, y + dy, color, dropShadow,
                        matrix, buffers, mode, backgroundColor, packedLight, charIndex, isSpecial);
                currentX += m_92724_(FormattedCharSequence.m_13714_(String.valueOf(ch), outStyle));
                // Matches the 0.5 tightening applied in the STATE_CJIANGQIU transition.
                if (isSpecial && color == CJIANGQIU_COLOR) {
                    currentX -= 0.5f;
                }
                charIndex++;
            }
        }

        // A marker still pending in STATE_AFTER_HASH at the end is drawn in its remembered style,
        // so no visible character is lost.
        if (stateRef[0] == STATE_AFTER_HASH) {
            renderChar(SPECIAL_MARKER, hashStyleRef[0], currentX, y, baseRgb, dropShadow,
                    matrix, buffers, mode, backgroundColor, packedLight, charIndex, false);
            currentX += m_92895_(String.valueOf(SPECIAL_MARKER));
        }

        // Overlays run after all glyphs because they need the final width currentX - x; each is
        // chosen by whether its marker pair appears in the raw text.
        if (fullText.contains("" + SPECIAL_MARKER + MEGA_ACTIVATOR)) {
            renderMegaSweepTexture(x, y, currentX - x, matrix, buffers, mode, backgroundColor, time);
        }

        if (isDreamFinaleName && shouldTriggerTearing(cleanText, nameTick)) {
            renderTearingEffect(cleanText, x, y, matrix, buffers, mode, backgroundColor, packedLight, time);
        }

        if (fullText.contains("" + SPECIAL_MARKER + END_FINALE_ACTIVATOR)) {
            // The text's hash is passed as the seed argument and 9 as the line height.
            DSParticleRenderer.renderScatteredParticles(fullText.hashCode(), x, y, currentX - x, 9, matrix, buffers, mode, backgroundColor, time);
            DSParticleRenderer.renderNebulaSparkles(x, y, currentX - x, 9, time, matrix, buffers, mode, backgroundColor);
        }

        if (fullText.contains("" + SPECIAL_MARKER + MIKU_CHAR)) {
            DSParticleRenderer.renderCatPawParticles(fullText.hashCode(), x, y, currentX - x, 9, matrix, buffers, mode, backgroundColor,
                    packedLight, time, CAT_PAW_TEXTURE);
        }

        // Truncates toward zero, so an end x of 57.8 returns 57.
        return (int) currentX;
    }

    /**
     * One collected character with its style, read by the loop and by the apostrophe handler.
     */
    private static class CharInfo {
        final char ch;
        final Style style;

        CharInfo(char ch, Style style) {
            this.ch = ch;
            this.style = style;
        }
    }
    /**
     * Draws a single character. With isSpecial set and one of the five drawable effect codes it
     * dispatches to the matching effect, CIORAST getting a gradient glow plus a glitch overlay;
     * everything else, including TLIPOCA_OUTLINE_COLOR, goes to the superclass with the colour as
     * given.
     */
    private void renderChar(char ch, Style style, float x, float y, int color, boolean dropShadow,
                            Matrix4f matrix, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight, int index, boolean isSpecial) {
        if (isSpecial && (color == CIORAST_COLOR || color == CJIANGQIU_COLOR || color == MIKU_SUPREME_COLOR || color == MEGA_COLOR || color == TLIPOCA_COLOR)) {
            FormattedCharSequence seq = FormattedCharSequence.m_13714_(String.valueOf(ch), style);

            if (color == CJIANGQIU_COLOR) {
                renderEndFinaleEffect(seq, x, y, color, dropShadow, matrix, buffers, mode, backgroundColor, packedLight, index, Util.m_137550_());
            } else if (color == MIKU_SUPREME_COLOR) {
                renderMikuDecoratedChar(ch, style, x, y, color, dropShadow, matrix, buffers, mode, backgroundColor, packedLight, index, Util.m_137550_());
            } else if (color == MEGA_COLOR) {
                renderMegaDecoratedChar(ch, style, x, y, color, dropShadow, matrix, buffers, mode, backgroundColor, packedLight, index, Util.m_137550_());
            } else if (color == TLIPOCA_COLOR) {
                renderTlipocaChar(ch, style, x, y, dropShadow, matrix, buffers, mode, backgroundColor, packedLight, index, Util.m_137550_());
            } else {
                // The back glow comes from a five-colour palette whose first and last entries
                // match, so the gradient wraps without a jump.
                long time = Util.m_137550_();
                float charWidth = this.m_92895_("A");
                int[] dreamPalette = {0xFFFF6B6B, 0xFF9B59D0, 0xFF4A90E2, 0xFFFFB7C5, 0xFFFF6B6B};
                int backGlow = DSColorUtils.computeGlobalGradientColor(time, x, charWidth, dreamPalette, 0.0008f, 0.08f, 144);
                renderSpecialCharWithGlow(seq, x, y, backGlow, color, matrix, buffers, mode, backgroundColor, packedLight, index, time);
                renderGlitchEffect(seq, x, y, color, false, matrix, buffers, mode, backgroundColor, packedLight, index, time);
            }
            // Returning here keeps the superclass from drawing the glyph a second time.
            return;
        }

        super.m_272085_(FormattedCharSequence.m_13714_(String.valueOf(ch), style),
                x, y, color, dropShadow, matrix, buffers, mode, backgroundColor, packedLight);
    }

    /**
     * Draws a translucent copy offset by under a pixel. In NORMAL mode the copy is pushed back 250
     * units in z to sit behind the text; in other modes it needs a BufferSource so the draw can be
     * bracketed by m_109911_ and m_109912_ with the glow render type, and with any other buffer
     * nothing is drawn.
     */
    private void renderGlowLayer(FormattedCharSequence seq, float x, float y, int glowColor,
                                 Matrix4f matrix, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight, int index) {
        if (mode == DisplayMode.NORMAL) {
            Matrix4f glowMat = new Matrix4f(matrix);
            glowMat.translate(0.5f, 0.5f, -250.0f);
            drawInternal(seq, x, y, glowColor, false, glowMat, buffers, mode, backgroundColor, packedLight, index, true);
        } else if (buffers instanceof MultiBufferSource.BufferSource source) {
            source.m_109911_();
            Matrix4f glowMat = new Matrix4f(matrix);
            glowMat.translate(0.4f, 0.4f, -0.01f);
            FontSet fontSet = this.m_92863_(Style.f_131100_);
            // The render type comes from the first code point's glyph in the default font, so a
            // longer sequence shares the first glyph's render type.
            BakedGlyph baked = fontSet.m_95078_(firstCodePoint(seq));
            RenderType glowRt = DSFontRenderTypes.getCachedGlowLayer(baked.m_181387_(mode), mode);
            drawInternal(seq, x, y, glowColor, false, glowMat, source, mode, backgroundColor, packedLight, index, true);
            source.m_109912_(glowRt);
        }
    }

    /**
     * Delegates to DSGlowRenderer; time is not passed on.
     */
    private void renderSpecialCharWithGlow(FormattedCharSequence seq, float x, float y, int glowColor, int mainColor,
                                           Matrix4f matrix, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight, int index, long time) {
        DSGlowRenderer.renderCharWithGlow(this, seq, x, y, glowColor, mainColor, matrix, buffers, mode, backgroundColor, packedLight, index);
    }

    /** 序列中第一个字符的码点（序列对象的字符串形式并不是其文本） */
    static int firstCodePoint(FormattedCharSequence seq) {
        // An empty sequence never calls the sink, so 0 is returned.
        int[] ch = {0};
        seq.m_13731_((pos, style, codePoint) -> {
            ch[0] = codePoint;
            return false;
        });
        return ch[0];
    }

    /**
     * Draws a CJIANGQIU character: a black-and-white glow behind, then the glyph in
     * CJIANGQIU_COLOR so the output sink applies its palette. In non-NORMAL modes only a
     * BufferSource is drawn into.
     */
    private void renderEndFinaleEffect(FormattedCharSequence seq, float x, float y, int color, boolean dropShadow,
                                       Matrix4f matrix, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight, int index, long time) {
        FontSet fontSet = this.m_92863_(Style.f_131100_);

        // Characters with no glyph in the default font set draw nothing, neither glow nor text.
        if (fontSet.m_95078_(firstCodePoint(seq)) instanceof EmptyGlyph) {
            return;
        }

        int blackWhiteGlow = DSColorUtils.computeBlackWhiteGlow(time, index);
        DSGlowRenderer.renderGlowLayer(this, seq, x, y, blackWhiteGlow, matrix, buffers, mode, backgroundColor, packedLight, index);

        if (mode == DisplayMode.NORMAL) {
            drawInternal(seq, x, y, CJIANGQIU_COLOR, false, matrix, buffers, mode, backgroundColor, packedLight, index, false);
        } else if (buffers instanceof MultiBufferSource.BufferSource source) {
            source.m_109911_();
            drawInternal(seq, x, y, CJIANGQIU_COLOR, false, matrix, source, mode, backgroundColor, packedLight, index, false);
        }
    }

    /**
     * The glow colour comes from a ten-entry palette sampled by position and time; the glyph
     * itself uses MIKU_SUPREME_COLOR.
     */
    private void renderMikuDecoratedChar(char ch, Style style, float x, float y, int color, boolean dropShadow,
                                         Matrix4f matrix, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight, int index, long time) {
        FormattedCharSequence seq = FormattedCharSequence.m_13714_(String.valueOf(ch), style);

        float charWidth = this.m_92895_("A");
        int[] glowPalette = {
                0xFF0A6E7A, 0xFF00B0E0, 0xFF1DD7C2, 0xFF39C5BB, 0xFF5AD4C8, 0xFF78E3CA, 0xFF8FEBD3,
                0xFFA0F8D3, 0xFFB2FADB, 0xFFC3F9E3
        };

        // The last argument differs per effect (144, 85, 80) and is passed to DSColorUtils as
        // given.
        int innerGlow = DSColorUtils.computeGlobalGradientColor(time, x, charWidth, glowPalette, 0.0008f, 0.08f, 85);

        DSGlowRenderer.renderCharWithGlow(this, seq, x, y, innerGlow, MIKU_SUPREME_COLOR, matrix, buffers, mode, backgroundColor, packedLight, index);
    }

    /**
     * Same pattern as renderMikuDecoratedChar with a five-entry palette whose ends match.
     */
    private void renderMegaDecoratedChar(char ch, Style style, float x, float y, int color, boolean dropShadow,
                                         Matrix4f matrix, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight, int index, long time) {
        FormattedCharSequence seq = FormattedCharSequence.m_13714_(String.valueOf(ch), style);

        float charWidth = this.m_92895_("A");
        int[] glowPalette = {0xFFFFE8BE, 0xFFCEC2B6, 0xFFE6B3B2, 0xFF809689, 0xFFFFE8BE};

        int backGlow = DSColorUtils.computeGlobalGradientColor(time, x, charWidth, glowPalette, 0.0008f, 0.08f, 80);

        DSGlowRenderer.renderCharWithGlow(this, seq, x, y, backGlow, MEGA_COLOR, matrix, buffers, mode, backgroundColor, packedLight, index);

    }

    /**
     * Draws eight outline copies at ±0.35 around the glyph (the 3×3 grid minus its centre), pushed
     * back in z, in TLIPOCA_OUTLINE_COLOR, then the glyph itself in TLIPOCA_COLOR on top.
     */
    private void renderTlipocaChar(char ch, Style style, float x, float y, boolean dropShadow,
                                   Matrix4f matrix, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight,
                                   int index, long time) {
        FormattedCharSequence seq = FormattedCharSequence.m_13714_(String.valueOf(ch), style);
        float offset = 0.35f;

        if (mode == DisplayMode.NORMAL) {
            Matrix4f outlineMat = new Matrix4f(matrix);
            // NORMAL mode uses a large z push; the other branch pushes back by 0.01 and ends the
            // outline render type itself.
            outlineMat.translate(0, 0, -250);

            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx != 0 || dy != 0) {
                        drawInternal(seq, x + dx * offset, y + dy * offset, TLIPOCA_OUTLINE_COLOR,
                                false, outlineMat, buffers, mode, backgroundColor, packedLight, index, true);
                    }
                }
            }
        } else if (buffers instanceof MultiBufferSource.BufferSource source) {
            source.m_109911_();

            Matrix4f outlineMat = new Matrix4f(matrix);
            outlineMat.translate(0, 0, -0.01f);

            RenderType outlineRt = DSFontRenderTypes.getOutlineLayer(mode);

            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx != 0 || dy != 0) {
                        drawInternal(seq, x + dx * offset, y + dy * offset, TLIPOCA_OUTLINE_COLOR,
                                false, outlineMat, source, mode, backgroundColor, packedLight, index, true);
                    }
                }
            }
            source.m_109912_(outlineRt);
        }

        if (mode == DisplayMode.NORMAL) {
            drawInternal(seq, x, y, TLIPOCA_COLOR, false, matrix, buffers, mode, backgroundColor, packedLight, index, false);
        } else if (buffers instanceof MultiBufferSource.BufferSource source) {
            source.m_109911_();
            drawInternal(seq, x, y, TLIPOCA_COLOR, false, matrix, source, mode, backgroundColor, packedLight, index, false);
        }
    }

    /**
     * Adds a glitch overlay only while getGlitchBurst is above 0: red and blue copies at ±2·burst
     * once burst exceeds 0.3, and random horizontal slices once it exceeds 0.5. Example: burst 0.6
     * draws red at x − 1.2 and blue at x + 1.2.
     */
    private void renderGlitchEffect(FormattedCharSequence seq, float x, float y, int color, boolean dropShadow,
                                    Matrix4f matrix, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight, int index, long time) {
        float burstIntensity = getGlitchBurst(time, index);
        if (burstIntensity <= 0) return;

        if (burstIntensity > 0.3f) {
            // Alpha 0x66 survives calcColor because the top bits are set, so these copies stay
            // translucent.
            drawInternal(seq, x - 2f * burstIntensity, y, 0x66FF0000, false, matrix, buffers, mode, backgroundColor, packedLight, index);
            drawInternal(seq, x + 2f * burstIntensity, y, 0x660000FF, false, matrix, buffers, mode, backgroundColor, packedLight, index);
        }

        if (burstIntensity > 0.5f) {
            // Two to four slices; each is drawn with 30% chance, shifted by a sine value stepped
            // to sixths times 12·burst, with a 10% chance of an extra random shift up to ±10.
            int sliceCount = 2 + (int)(Math.random() * 3);
            float sliceHeight = 9f / sliceCount;
            for (int i = 0; i < sliceCount; i++) {
                if (Math.random() < 0.3f) {
                    float stepNoise = (float) Math.floor(Math.sin(time * 0.008 + i * 3.7) * 6) / 6;
                    float glitchOffset = stepNoise * 12f * burstIntensity;
                    if (Math.random() < 0.1f) {
                        glitchOffset += (float) ((Math.random() - 0.5) * 20);
                    }
                    Matrix4f sliceMatrix = new Matrix4f(matrix);
                    sliceMatrix.translate(glitchOffset, -i * sliceHeight * 0.15f, 0);
                    drawInternal(seq, x + glitchOffset, y - i * sliceHeight, color, false, sliceMatrix, buffers, mode, backgroundColor, packedLight, index);
                }
            }
        }
    }

    /**
     * Forwards to DSColorUtils with the same arguments.
     */
    private int computeBlackWhiteGlow(long time, int index) {
        return DSColorUtils.computeBlackWhiteGlow(time, index);
    }

    private int lerpColor(int c1, int c2, float t) {
        return DSColorUtils.lerpColor(c1, c2, t);
    }

    /**
     * Moves a textured quad back and forth across the text. Example: with width 60 and an "A" 6
     * wide, totalDistance is 72 and period 14400; rawPos = (time mod 28800)/14400, so at 21600
     * rawPos is 1.5, the sweep moves left and offset is 36.
     */
    private void renderMegaSweepTexture(float textStartX, float textY, float textWidth,
                                        Matrix4f matrix, MultiBufferSource buffers,
                                        DisplayMode mode, int backgroundColor, long time) {
        float scrollSpeed = 5.0f;
        float totalDistance = textWidth + m_92895_("A") * 2.0f;
        float period = totalDistance / scrollSpeed * 1000f;

        float rawPos = (time % (period * 2)) / period;
        boolean isMovingRight = rawPos <= 1.0f;

        // Leftward travel mirrors the rightward offset, giving a back-and-forth motion.
        float offset = isMovingRight ? rawPos * totalDistance : totalDistance - (rawPos - 1.0f) * totalDistance;

        float charWidth = this.m_92895_("A");
        float baseWidth = charWidth * 2.0f;
        float sweepHeight = baseWidth;
        // Centres a box two "A" widths tall on a 9-unit line: with width 6 the box is 12 tall and
        // starts 1.5 above the text.
        float yOffset = -(sweepHeight - 9f) / 2f;

        RenderType renderType = DSFontRenderTypes.getTexturedLayer(MEGA_SWEEP_TEXTURE, mode);
        VertexConsumer vc = buffers.m_6299_(renderType);

        float depth = 0.02f;
        int fullLight = 15728880;

        float wormTime = time * 0.004f;
        float wormPhase = wormTime % (2 * (float) Math.PI);
        // The horizontal stretch swings between 0.7 and 1.3 of the base width.
        float scaleX = 1.0f + Mth.m_14031_(wormPhase) * 0.3f;
        float sweepWidth = baseWidth * scaleX;
        float drawX = textStartX + offset - sweepWidth / 2f;
        // The clamp keeps the quad's centre within the text span.
        drawX = Mth.m_14036_(drawX,
                textStartX - sweepWidth * 0.5f,
                textStartX + textWidth - sweepWidth * 0.5f);
        float centerX = drawX + sweepWidth / 2f;
        float centerY = textY + yOffset + sweepHeight / 2f;
        float halfW = sweepWidth / 2f;
        float halfH = sweepHeight / 2f;

        // The U coordinates swap with direction, so the texture is mirrored while moving right.
        float uLeft = isMovingRight ? 1.0f : 0.0f;
        float uRight = isMovingRight ? 0.0f : 1.0f;

        // Four corners in the order top-left, top-right, bottom-right, bottom-left, each white at
        // 0.9 alpha with light value fullLight and normal (0, 0, 1).
        vc.m_252986_(matrix, centerX - halfW, centerY - halfH, depth)
                .m_85950_(1f, 1f, 1f, 0.9f)
                .m_7421_(uLeft, 0f)
                .m_86008_(0)
                .m_85969_(fullLight)
                .m_5601_(0f, 0f, 1f)
                .m_5752_();

        vc.m_252986_(matrix, centerX + halfW, centerY - halfH, depth)
                .m_85950_(1f, 1f, 1f, 0.9f)
                .m_7421_(uRight, 0f)
                .m_86008_(0)
                .m_85969_(fullLight)
                .m_5601_(0f, 0f, 1f)
                .m_5752_();

        vc.m_252986_(matrix, centerX + halfW, centerY + halfH, depth)
                .m_85950_(1f, 1f, 1f, 0.9f)
                .m_7421_(uRight, 1f)
                .m_86008_(0)
                .m_85969_(fullLight)
                .m_5601_(0f, 0f, 1f)
                .m_5752_();

        vc.m_252986_(matrix, centerX - halfW, centerY + halfH, depth)
                .m_85950_(1f, 1f, 1f, 0.9f)
                .m_7421_(uLeft, 1f)
                .m_86008_(0)
                .m_85969_(fullLight)
                .m_5601_(0f, 0f, 1f)
                .m_5752_();
    }

    private boolean shouldTriggerTearing(String cleanText, int nameTick) {
        if (nameTick >= 440 && nameTick < 445 && cleanText.equals("\u2014\u2014Dream\u30fbSakura\u2014\u2014")) {
            return true;
        }

        if (nameTick >= 520 && nameTick < 525
                && cleanText.equals("\u300c\u68a6 \u6a31 \u6b7b \u5728 \u4e86 \u90a3 \u573a \u68a6\u300d")) {
            return true;
        }

        if (nameTick >= 532 && nameTick < 537 && cleanText.equals("\u300c\u82e5 \u68a6 \u4e00 \u573a\u300d")) {
            return true;
        }

        if (nameTick >= 612 && nameTick < 617
                && cleanText.equals("\u2014\u2014\u68a6\u5e7b\u30fb\u7ec8\u5e8f\u2014\u2014")) {
            return true;
        }

        if (nameTick >= 692 && nameTick < 697) {
            return cleanText.contains("\u2014\u2014") && cleanText.contains("\u30fb");
        }

        return false;
    }

    /**
     * The three sines weighted 0.5, 0.3 and 0.2 sum to a value in [−1, 1]; mapped to [0, 1], only
     * the top 15% yields a burst, scaled to (0, 1]. Example: noise 0.94 gives (0.94 − 0.85)/0.15 =
     * 0.6.
     */
    private float getGlitchBurst(long time, int index) {
        float noise = (float) (Math.sin(time * 0.008 + index * 1.7) * 0.5 +
                Math.sin(time * 0.017 + index * 2.3) * 0.3f +
                Math.sin(time * 0.031 + index * 3.1) * 0.2f);
        noise = (noise + 1.0f) / 2.0f;
        return noise > 0.85f ? (noise - 0.85f) / 0.15f : 0f;
    }

    /**
     * Draws many black and white copies of the whole text along one direction. The direction is
     * seeded by the text hash, so it stays the same for a given text; brightness flips with
     * milliTime/10, and shake strength is re-rolled each call between 1.5 and 2.5.
     */
    private void renderTearingEffect(String drawText, float startX, float startY, Matrix4f matrix,
                                     MultiBufferSource buffers, DisplayMode displayMode,
                                     int backgroundColor, int light, long milliTime) {
        RandomSource dirRand = RandomSource.m_216335_(drawText.hashCode());
        float angle = dirRand.m_188501_() * 2.0f * (float) Math.PI;
        float dirX = Mth.m_14089_(angle);
        float dirY = Mth.m_14031_(angle);

        boolean isWhite = (milliTime / 10L) % 2L == 0L;
        float shakeIntensity = (float) (1.5 + Math.random());
        float shakeSpeed = 325.0f;
        float shakeX = Mth.m_14031_(milliTime / shakeSpeed) * shakeIntensity * dirX;
        float shakeY = Mth.m_14031_(milliTime / shakeSpeed) * shakeIntensity * dirY;

        FormattedCharSequence textSeq = FormattedCharSequence.m_13714_(drawText, Style.f_131099_);

        super.m_272085_(textSeq, startX + shakeX, startY + shakeY, (isWhite ? 0xFFFFFFFF : 0xFF000000),
                false, matrix, buffers, displayMode, 0, light);

        // Eight copies forward in steps of 1.5·intensity, alternating black on odd and white on
        // even; the next eight go backward in steps of 1.2 with the opposite alternation.
        for (int i = 1; i <= 8; i++) {
            float off = shakeIntensity * i * 1.5f;
            super.m_272085_(textSeq, startX + off * dirX, startY + off * dirY,
                    (i % 2 == 0 ? 0xFFFFFFFF : 0xFF000000), false, matrix, buffers, displayMode, 0, light);
        }

        for (int i = 1; i <= 8; i++) {
            float off = -shakeIntensity * i * 1.2f;
            super.m_272085_(textSeq, startX + off * dirX, startY + off * dirY,
                    (i % 2 == 1 ? 0xFFFFFFFF : 0xFF000000), false, matrix, buffers, displayMode, 0, light);
        }

        // Seeded by milliTime/50, so the twelve scattered copies keep their layout for 50 clock
        // units before jumping.
        RandomSource rand = RandomSource.m_216335_(milliTime / 50L);
        for (int i = 0; i < 12; i++) {
            float rOff = (rand.m_188501_() - 0.5f) * 12f;
            super.m_272085_(textSeq, startX + rOff * dirX + (rand.m_188501_() - 0.5f) * 3,
                    startY + rOff * dirY + (rand.m_188501_() - 0.5f) * 3,
                    (rand.m_188499_() ? 0xFFFFFFFF : 0xFF000000), false, matrix, buffers, displayMode, 0, light);
        }

        // Three trailing grey copies; when isWhite the greys step 170, 85, 0, otherwise 85, 170,
        // 255.
        for (int i = 1; i <= 3; i++) {
            float off = -shakeIntensity * i * 0.8f;
            int gray = isWhite ? (int) (255 * (1.0f - i / 3.0f)) : (int) (255 * (i / 3.0f));
            int col = 0xFF000000 | (gray << 16) | (gray << 8) | gray;
            super.m_272085_(textSeq, startX + off * dirX, startY + off * dirY, col,
                    false, matrix, buffers, displayMode, 0, light);
        }
    }

    /**
     * Overload without isGlow, drawing with the normal render types.
     */
    public void drawInternal(FormattedCharSequence text, float x, float y, int color, boolean dropShadow,
                             Matrix4f matrix, MultiBufferSource buffer, DisplayMode displayMode,
                             int backgroundColor, int packedLightCoords, int index) {
        drawInternal(text, x, y, color, dropShadow, matrix, buffer, displayMode, backgroundColor, packedLightCoords, index, false);
    }

    /**
     * Draws a sequence through DSStringRenderOutput so effect codes become palette gradients. A
     * non-zero background first gets its own output, advanced by the text width so finish spans
     * the whole text; with a drop shadow, a dimmed pass offset by each glyph's shadow offset is
     * drawn and finished, then an undimmed pass with the matrix shifted by f_92712_ and 0.01 back.
     */
    public void drawInternal(FormattedCharSequence text, float x, float y, int color, boolean dropShadow,
                             Matrix4f matrix, MultiBufferSource buffer, DisplayMode displayMode,
                             int backgroundColor, int packedLightCoords, int index, boolean isGlow) {
        if (backgroundColor != 0) {
            DSStringRenderOutput bgOutput = new DSStringRenderOutput(buffer, x, y, color, false,
                    matrix, displayMode, packedLightCoords, index, false);
            bgOutput.x += m_92724_(text);
            bgOutput.finish(backgroundColor, x);
        }

        DSStringRenderOutput output = new DSStringRenderOutput(buffer, x, y, color, dropShadow,
                matrix, displayMode, packedLightCoords, index, isGlow);

        if (dropShadow) {
            text.m_13731_(output);
            output.finish(0, x);
            Matrix4f shadowMatrix = new Matrix4f(matrix);
            shadowMatrix.translate(f_92712_.x, f_92712_.y, -0.01f);
            text.m_13731_(new DSStringRenderOutput(buffer, x, y, color, false, shadowMatrix,
                    displayMode, packedLightCoords, index, false));
        } else {
            text.m_13731_(output);
            output.finish(0, x);
        }
    }

    /**
     * Sink that emits each glyph as 48 vertical strips so the colour can vary across the glyph; x
     * advances per glyph, and line and background rectangles are queued as effects for finish to
     * draw.
     */
    @OnlyIn(Dist.CLIENT)
    public final class DSStringRenderOutput implements FormattedCharSink {
        private static final int SEGMENTS = 48;
        public final MultiBufferSource bufferSource;
        public final boolean dropShadow;
        public final float dimFactor;
        public final Matrix4f pose;
        public final DisplayMode mode;
        public final int packedLightCoords;
        private final int index;
        private final boolean isGlow;
        /**
         * 49 entries: one colour per strip edge, shared by neighbouring strips so the gradient has
         * no seams.
         */
        private final int[] segmentColors = new int[SEGMENTS + 1];
        public float x;
        public float y;
        public int color;
        @Nullable public List<BakedGlyph.Effect> effects;

        public DSStringRenderOutput(MultiBufferSource bufferSource, float x, float y, int color,
                                    boolean dropShadow, Matrix4f pose, DisplayMode mode, int packedLightCoords, int index, boolean isGlow) {
            this.bufferSource = bufferSource;
            this.x = x;
            this.y = y;
            this.color = color;
            this.dropShadow = dropShadow;
            // Shadow passes scale RGB to a quarter; unpack leaves alpha unscaled.
            this.dimFactor = dropShadow ? 0.25f : 1.0f;
            this.pose = pose;
            this.mode = mode;
            this.packedLightCoords = packedLightCoords;
            this.index = index;
            this.isGlow = isGlow;
        }

        /**
         * Maps an effect code to a palette colour; any other value passes through, gaining full
         * alpha when bits 26–31 are zero, so 0x00FF0000 becomes 0xFFFF0000. t mixes the clock with
         * index + localPhase, so the colour moves both over time and along the text.
         */
        private int calcColor(float localPhase, int color) {
            long time = Util.m_137550_();
            float t;
            int[] palette;

            switch (color) {
                case CIORAST_COLOR -> {
                    t = (time * 0.001f + (index + localPhase) * 0.15f) % 1.0f;
                    palette = new int[]{
                            0xFFFFB7C5, 0xFFFBC2EB, 0xFFD1BBFF, 0xFFB39DDB, 0xFF9575CD, 0xFFE0F7FA, 0xFFFFB7C5
                    };
                }
                case CJIANGQIU_COLOR -> {
                    t = (time * 0.001f + (index + localPhase) * 0.15f) % 1.0f;
                    palette = new int[]{
                            0xFF0C001A, 0xFF3A0066, 0xFF6A0DAD, 0xFF9B59FF, 0xFFBDA0FF, 0xFFD8CFFF, 0xFF9B59FF
                    };
                }
                case MIKU_SUPREME_COLOR -> {
                    t = (time * 0.0012f + (index + localPhase) * 0.12f) % 1.0f;
                    palette = new int[]{
                            0xFFFFB7C5, 0xFFFFC0CB, 0xFFFFD1DC, 0xFFFFE4E1, 0xFFFFFFFF, 0xFFFFF0F5, 0xFFFFD1DC, 0xFFFFE4E1
                    };
                }
                case MEGA_COLOR -> {
                    t = (time * 0.0008f + (index + localPhase) * 0.1f) % 1.0f;
                    palette = new int[]{ 0xFF93B5C1, 0xFF74948F, 0xFFFFFFFF, 0xFF93B5C1 };
                }
                case TLIPOCA_COLOR -> {
                    t = (time * 0.0009f + (index + localPhase) * 0.09f) % 1.0f;
                    palette = new int[]{ 0xFF2E0A2E, 0xFF4A0F1F, 0xFF8B0000, 0xFFD0D0D0, 0xFF2E0A2E };
                }
                case TLIPOCA_OUTLINE_COLOR -> {
                    t = (time * 0.0009f + (index + localPhase) * 0.09f) % 1.0f;
                    palette = new int[]{ 0xFFD0D0D0, 0xFF8B0000, 0xFF4A0F1F, 0xFF2E0A2E, 0xFFD0D0D0 };
                }
                default -> { return (color & 0xFC000000) == 0 ? color | 0xFF000000 : color; }
            }

            // Example: CIORAST has 7 entries, so segment is 1/6. t = 0.25 gives i = 1 and f = 0.5,
            // which cosine smoothing keeps at 0.5, the midpoint of entries 1 and 2; the boost is
            // sin(0.25π)^4·15 = 3.75, adding 2, 3 and 4 to r, g and b.
            float segment = 1.0f / (palette.length - 1);
            int i = (int) (t / segment);
            float f = (t - i * segment) / segment;
            f = (float) (1.0 - Math.cos(f * Math.PI)) / 2.0f;
            int c1 = palette[i];
            // Clamped so that an i on the last entry pairs that entry with itself.
            int c2 = palette[Math.min(i + 1, palette.length - 1)];
            int r = (int) Mth.m_14179_(f, (c1 >> 16) & 0xFF, (c2 >> 16) & 0xFF);
            int g = (int) Mth.m_14179_(f, (c1 >> 8) & 0xFF, (c2 >> 8) & 0xFF);
            int b = (int) Mth.m_14179_(f, c1 & 0xFF, c2 & 0xFF);

            // Brightens colours in mid-cycle, peaking at t = 0.5 and weighted most on blue.
            float boost = (float) Math.pow(Math.sin(t * Math.PI), 4) * 15f;
            r = Math.min(255, r + (int) (boost * 0.6f));
            g = Math.min(255, g + (int) (boost * 1.0f));
            b = Math.min(255, b + (int) (boost * 1.2f));

            return 0xFF000000 | (r << 16) | (g << 8) | b;
        }

        /**
         * Looks up the glyph in the style's font, recomputes all 49 strip colours, draws the
         * strips unless the glyph is empty, queues line effects and advances x by the bold-aware
         * advance. Returning true keeps the iteration going.
         */
        @Override
        public boolean m_6411_(int pos, Style style, int codePoint) {
            FontSet fontSet = DSFontRenderer.this.m_92863_(style.m_131192_());
            GlyphInfo glyphInfo = fontSet.m_243128_(codePoint, DSFontRenderer.this.f_242994_);
            // When m_131176_ is set on the style, any code point other than 32 is drawn with the
            // glyph m_95067_ picks for its glyph info instead of its own.
            BakedGlyph baked = style.m_131176_() && codePoint != 32 ? fontSet.m_95067_(glyphInfo)
                    : fontSet.m_95078_(codePoint);
            boolean bold = style.m_131154_();
            float shadowOff = dropShadow ? glyphInfo.m_5645_() : 0.0f;
            float advance = glyphInfo.m_83827_(bold);

            for (int i = 0; i <= SEGMENTS; i++) {
                segmentColors[i] = calcColor((float) i / SEGMENTS, color);
            }

            // Glow passes swap in a cached glow variant of the glyph's render type.
            RenderType rt = isGlow ? DSFontRenderTypes.getCachedGlowLayer(baked.m_181387_(mode), mode)
                    : baked.m_181387_(mode);
            VertexConsumer vc = bufferSource.m_6299_(rt);

            if (!(baked instanceof EmptyGlyph)) {
                renderMultiSegment(baked, style.m_131161_(), x + shadowOff, y + shadowOff,
                        pose, vc, segmentColors, packedLightCoords);
            }

            float x0 = x + shadowOff, y0 = y + shadowOff;
            // In shadow passes the lines start one unit later; both lines are 1 unit tall, at y0 +
            // 4.5 and y0 + 9.
            float lineOffsetX = dropShadow ? 1f : 0f;
            if (style.m_131168_()) addEffect(new BakedGlyph.Effect(x0 + lineOffsetX - 1, y0 + 4.5f, x0 + lineOffsetX + advance, y0 + 4.5f - 1, 0.01f, 0, 0, 0, 1));
            if (style.m_131171_()) addEffect(new BakedGlyph.Effect(x0 + lineOffsetX - 1, y0 + 9f, x0 + lineOffsetX + advance, y0 + 9f - 1, 0.01f, 0, 0, 0, 1));
            x += advance;
            return true;
        }

        /**
         * Splits the glyph quad into SEGMENTS strips with equal slices of width and U, giving each
         * strip the colours of its two edges. Example: a glyph 6 wide gives strips 0.125 wide and
         * 192 vertices.
         */
        private void renderMultiSegment(BakedGlyph glyph, boolean italic, float x, float y,
                                        Matrix4f matrix, VertexConsumer buffer, int[] colors, int packedLight) {
            float left = x + glyph.f_95205_, right = x + glyph.f_95206_;
            float top = y + glyph.f_95207_ - 3.0F, bottom = y + glyph.f_95208_ - 3.0F;
            // Italic shear: the top and bottom edges shift by 1 − 0.25 times the glyph's own top
            // or bottom offset.
            float italicTop = italic ? 1.0F - 0.25F * glyph.f_95207_ : 0f;
            float italicBottom = italic ? 1.0F - 0.25F * glyph.f_95208_ : 0f;
            float segW = (right - left) / SEGMENTS;
            float segU = (glyph.f_95202_ - glyph.f_95201_) / SEGMENTS;

            for (int i = 0; i < SEGMENTS; i++) {
                float x0 = left + i * segW, x1 = left + (i + 1) * segW;
                float u0 = glyph.f_95201_ + i * segU, u1 = glyph.f_95201_ + (i + 1) * segU;
                float[] cL = unpack(colors[i]), cR = unpack(colors[i + 1]);
                buffer.m_252986_(matrix, x0 + italicTop, top, 0.0F).m_85950_(cL[0], cL[1], cL[2], cL[3]).m_7421_(u0, glyph.f_95203_).m_85969_(packedLight).m_5752_();
                buffer.m_252986_(matrix, x0 + italicBottom, bottom, 0.0F).m_85950_(cL[0], cL[1], cL[2], cL[3]).m_7421_(u0, glyph.f_95204_).m_85969_(packedLight).m_5752_();
                buffer.m_252986_(matrix, x1 + italicBottom, bottom, 0.0F).m_85950_(cR[0], cR[1], cR[2], cR[3]).m_7421_(u1, glyph.f_95204_).m_85969_(packedLight).m_5752_();
                buffer.m_252986_(matrix, x1 + italicTop, top, 0.0F).m_85950_(cR[0], cR[1], cR[2], cR[3]).m_7421_(u1, glyph.f_95203_).m_85969_(packedLight).m_5752_();
            }
        }

        private float[] unpack(int c) {
            return new float[]{
                    ((c >> 16) & 0xFF) / 255f * dimFactor,
                    ((c >> 8) & 0xFF) / 255f * dimFactor,
                    (c & 0xFF) / 255f * dimFactor,
                    ((c >> 24) & 0xFF) / 255f
            };
        }

        /**
         * Queues the background rectangle from x − 1 to the current x + 1, 10 units tall at depth
         * −0.02, then draws every queued effect with the font's white glyph. It returns the x it
         * was given.
         */
        public float finish(int backgroundColor, float x) {
            if (backgroundColor != 0) {
                float a = ((backgroundColor >> 24) & 0xFF) / 255.0F;
                float r = ((backgroundColor >> 16) & 0xFF) / 255.0F;
                float g = ((backgroundColor >> 8) & 0xFF) / 255.0F;
                float b = (backgroundColor & 0xFF) / 255.0F;
                addEffect(new BakedGlyph.Effect(x - 1, y + 10, this.x + 1, y, -0.02f, r, g, b, a));
            }
            if (effects != null) {
                BakedGlyph white = DSFontRenderer.this.m_92863_(Style.f_131100_).m_95064_();
                VertexConsumer vc = bufferSource.m_6299_(white.m_181387_(mode));
                for (BakedGlyph.Effect e : effects) {
                    white.m_95220_(e, pose, vc, packedLightCoords);
                }
            }
            return x;
        }

        /**
         * The list is created on first use, so finish skips the effect pass when nothing was
         * queued.
         */
        public void addEffect(BakedGlyph.Effect effect) {
            if (effects == null) effects = Lists.newArrayList();
            effects.add(effect);
        }
    }
}
