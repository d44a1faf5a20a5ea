/*
 * Intercepts ItemCooldowns.addCooldown before it runs and cancels it on the physical client
 * whenever the client's own player has Dream Finale, so no cooldown is recorded. Every lookup goes
 * through reflection by class and member name. Any exception on that path is swallowed, and the
 * cooldown is then added as usual.
 */
package com.core.dream_sakura.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemCooldowns.class)
public abstract class MixinItemCooldowns {

    @Inject(method = "addCooldown", at = @At("HEAD"), cancellable = true)
    private void onAddCooldown(Item item, int duration, CallbackInfo ci) {
        // 检查是否处于客户端环境
        if (FMLEnvironment.dist.isClient()) {
            // 使用反射访问客户端类
            try {
                // 动态加载类
                Class.forName("com.core.dream_sakura.client.DreamFinaleClientHandler");
                Class<?> eventHandlerClass = Class.forName("com.core.dream_sakura.events.DreamFinaleEventHandler");
                Class<?> minecraftClass = Class.forName("net.minecraft.client.Minecraft");
                
                Object minecraftInstance = minecraftClass.getMethod("getInstance").invoke(null);
                // The player comes from the client Minecraft instance rather than from the
                // cooldown call, so the local player decides. A null player, such as before a
                // world is loaded, leaves the cooldown alone.
                Player player = (Player) minecraftClass.getField("player").get(minecraftInstance);
                
                if (player != null) {
                    // 调用 hasDreamFinale(Player) 方法
                    Object hasFinale = eventHandlerClass.getMethod("hasDreamFinale", Player.class).invoke(null, player);
                    // Only a Boolean true cancels; a null or non-Boolean result lets addCooldown
                    // continue.
                    if (hasFinale instanceof Boolean && (Boolean) hasFinale) {
                        ci.cancel();
                    }
                }
            } catch (Exception e) {
                // 忽略反射错误
            }
        }
    }
}
