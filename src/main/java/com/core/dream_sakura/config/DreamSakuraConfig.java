/*
 * Declares the mod's Forge config spec for the Dream Sakura options and wraps several of its
 * values in getters that fall back to fixed defaults. The static block defines every entry on
 * BUILDER and then calls build() once, so all value fields are assigned before SPEC is created.
 * register hands SPEC to the loading context as a client config named dream_sakura.toml. The
 * *Safely getters go through the safeGet overloads and return a constant default whenever a value
 * field is null or reading it throws.
 */
package com.core.dream_sakura.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class DreamSakuraConfig {
    /**
     * SPEC contains only the entries added to this builder before build() runs in the static
     * block.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    // Dream Finale Configuration
    public static ForgeConfigSpec.BooleanValue ENABLE_RAIN_SHADER_EFFECT;
    public static ForgeConfigSpec.BooleanValue DISABLE_LOST_ENGINE_DURABILITY;
    public static ForgeConfigSpec.ConfigValue<Boolean> DREAM_FINALE_ENABLE_PARTICLE_WHEN_EQUIPPED;
    public static ForgeConfigSpec.BooleanValue DREAM_FINALE_ENABLE_EXTRA_RENDER_LAYER;
    
    // Blue Archive Halo Configuration
    public static ForgeConfigSpec.BooleanValue ENABLE_BA_HALO_GUI_CLICK_PARTICLES;

    // Cursor Trail Configuration
    public static ForgeConfigSpec.BooleanValue ENABLE_CURSOR_TRAIL;

    // DreamSakura Protection Configuration
    public static ForgeConfigSpec.IntValue DREAM_SAKURA_REVIVE_BAN_TIME;
    public static ForgeConfigSpec.IntValue DREAM_SAKURA_HEAL_NEGATION_DURATION;
    public static ForgeConfigSpec.DoubleValue DREAM_SAKURA_DAMAGE_LIMIT;
    public static ForgeConfigSpec.BooleanValue ENABLE_DREAM_SAKURA_PROTECTION;
    public static ForgeConfigSpec.DoubleValue DEFAULT_DREAM_SAKURA_HEALTH;

    // Visual Animation Configuration
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> VISUAL_ANIMATION;

    static {
        // push opens a TOML section; entries defined until the matching pop are placed under it,
        // and the next push nests inside this one.
        BUILDER.push("Dream Sakura");
        
        // Dream Finale Configuration
        BUILDER.push("Dream Finale");
        DREAM_FINALE_ENABLE_PARTICLE_WHEN_EQUIPPED = BUILDER.comment("Enable cherry blossom particle petal_walker when wearing Dream Finale")
                .define("Enable particle petal_walker when equipped", true);

        DREAM_FINALE_ENABLE_EXTRA_RENDER_LAYER = BUILDER.comment("Enable extra render layer for entities with positive Dream Sakura health")
                .define("enableDreamFinaleExtraRenderLayer", true);
        
        // Blue Archive Halo Configuration
        ENABLE_BA_HALO_GUI_CLICK_PARTICLES = BUILDER.comment("Enable BA halo GUI click particle burst")
                .define("enableBaHaloGuiClickParticles", true);
        
        // Cursor Trail Configuration
        ENABLE_CURSOR_TRAIL = BUILDER.comment("Enable glowing cursor trail petal_walker in GUI screens")
                .define("enableCursorTrail", true);
        
        // Rain Shader Effect Configuration
        ENABLE_RAIN_SHADER_EFFECT = BUILDER.comment("Enable rain shader post-processing petal_walker during thunderstorms")
                .define("enableRainShaderEffect", true);

        // Lost Engine Configuration
        DISABLE_LOST_ENGINE_DURABILITY = BUILDER.comment("Disable Lost Engine durability consumption when taking lightning damage")
                .define("disableLostEngineDurability", false);

        // The range is [0, Integer.MAX_VALUE]: 0 is accepted and negative values fall outside the
        // spec's range.
        DREAM_SAKURA_REVIVE_BAN_TIME = BUILDER.comment("Revive ban time in seconds for DreamSakura damage")
                .defineInRange("dreamSakuraReviveBanTime", 5, 0, Integer.MAX_VALUE);
        
        DREAM_SAKURA_HEAL_NEGATION_DURATION = BUILDER.comment("Heal negation duration in seconds for DreamSakura damage (0 = permanent until death)")
                .defineInRange("dreamSakuraHealNegationDuration", 30, 0, Integer.MAX_VALUE);
        
        // The minimum equals the default, so 20.0 is the smallest accepted limit; a file value of
        // 10.0 falls outside the range.
        DREAM_SAKURA_DAMAGE_LIMIT = BUILDER.comment("Maximum damage limit for single DreamSakura attack")
                .defineInRange("dreamSakuraDamageLimit", 20.0, 20.0, Double.MAX_VALUE);
        
        ENABLE_DREAM_SAKURA_PROTECTION = BUILDER.comment("Enable DreamSakura protection system (prevents inventory clearing, kicking, etc.)")
                .define("enableDreamSakuraProtection", true);

        // As with the damage limit, the default 1024.0 is also the minimum, so only values of
        // 1024.0 or more pass range validation.
        DEFAULT_DREAM_SAKURA_HEALTH = BUILDER.comment("Default special health amount when player first equips Dream Finale")
                .defineInRange("defaultDreamSakuraHealth", 1024.0, 1024.0, Double.MAX_VALUE);

        // Visual Animation Configuration
        VISUAL_ANIMATION = BUILDER.comment("Visual animation for turning off fires and frostbite")
                .defineList("visualAnimation", Arrays.asList("dream_sakura:dream_finale{fire,ice}"), 
                        item -> item instanceof String);

        BUILDER.pop();

        // build() turns the entries defined so far into the spec that register passes to Forge.
        SPEC = BUILDER.build();
    }

    public static void register(ModLoadingContext context) {
        // Registered as a CLIENT config under this file name.
        context.registerConfig(ModConfig.Type.CLIENT, SPEC, "dream_sakura.toml");
    }

    // Safe getter methods for configuration values
    private static <T> T safeGet(ForgeConfigSpec.ConfigValue<T> configValue, T defaultValue) {
        try {
            // The null check covers a field that has not been assigned. get() throws
            // IllegalStateException when the config has not been loaded yet, and that exception is
            // caught and mapped to the default.
            return configValue != null ? configValue.get() : defaultValue;
        } catch (IllegalStateException | NullPointerException e) {
            return defaultValue;
        }
    }

    /**
     * Java picks the DoubleValue and BooleanValue overloads because they apply without boxing, so
     * those return primitives directly. IntValue has no overload of its own and uses the generic
     * one with T = Integer, so getDreamSakuraReviveBanTimeSafely boxes 5 and unboxes the result.
     */
    private static double safeGet(ForgeConfigSpec.DoubleValue configValue, double defaultValue) {
        try {
            return configValue != null ? configValue.get() : defaultValue;
        } catch (IllegalStateException | NullPointerException e) {
            return defaultValue;
        }
    }

    private static boolean safeGet(ForgeConfigSpec.BooleanValue configValue, boolean defaultValue) {
        try {
            return configValue != null ? configValue.get() : defaultValue;
        } catch (IllegalStateException | NullPointerException e) {
            return defaultValue;
        }
    }

    // Safe getter methods with fallback defaults
    public static boolean getDreamFinaleEnableExtraRenderLayerSafely() {
        return safeGet(DREAM_FINALE_ENABLE_EXTRA_RENDER_LAYER, true);
    }

    public static boolean getEnableBaHaloGuiClickParticlesSafely() {
        return safeGet(ENABLE_BA_HALO_GUI_CLICK_PARTICLES, true);
    }

    public static boolean getEnableCursorTrailSafely() {
        return safeGet(ENABLE_CURSOR_TRAIL, true);
    }

    public static boolean getEnableRainShaderEffectSafely() {
        return safeGet(ENABLE_RAIN_SHADER_EFFECT, true);
    }

    public static boolean getDisableLostEngineDurabilitySafely() {
        return safeGet(DISABLE_LOST_ENGINE_DURABILITY, false);
    }

    public static int getDreamSakuraReviveBanTimeSafely() {
        return safeGet(DREAM_SAKURA_REVIVE_BAN_TIME, 5);
    }

    public static double getDreamSakuraDamageLimitSafely() {
        // The fallback 20.0 matches both the spec's default and its minimum.
        return safeGet(DREAM_SAKURA_DAMAGE_LIMIT, 20.0);
    }

    public static boolean getEnableDreamSakuraProtectionSafely() {
        return safeGet(ENABLE_DREAM_SAKURA_PROTECTION, true);
    }

    public static double getDefaultDreamSakuraHealthSafely() {
        // The fallback 1024.0 matches both the spec's default and its minimum.
        return safeGet(DEFAULT_DREAM_SAKURA_HEALTH, 1024.0);
    }

    public static List<String> getVisualAnimationSafely() {
        try {
            // Copies a non-null list into a new ArrayList that the caller may modify.
            List<? extends String> list = VISUAL_ANIMATION != null ? VISUAL_ANIMATION.get() : null;
            return list != null ? new ArrayList<>(list) : Arrays.asList("dream_sakura:dream_finale{fire,ice}");
        } catch (IllegalStateException | NullPointerException e) {
            // The fallback comes from Arrays.asList, which is fixed-size: add or remove on it
            // throws UnsupportedOperationException, unlike the ArrayList copy returned in the
            // normal case.
            return Arrays.asList("dream_sakura:dream_finale{fire,ice}");
        }
    }
}
