/*
 * Listens on the Forge bus for advancement grants. The first time a server player has completed
 * every advancement in the minecraft, goety and goety_revelation namespaces, it flags their
 * persistent data and gives them one DREAM_FINALE item.
 */
package com.core.dream_sakura.events;

import com.core.dream_sakura.items.RegistryItem;

import java.util.Collection;

import net.minecraft.advancements.Advancement;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura",bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AdvancementEarnEventHandler {
    @SubscribeEvent
    public static void onAdvancementEarn(AdvancementEvent.AdvancementEarnEvent event) {
        // The hasAllAdv flag makes the reward one-time, because once it is set every later grant
        // returns before the scan.
        if(event.getEntity().getPersistentData().m_128471_("hasAllAdv")) return;
        if(event.getEntity() instanceof ServerPlayer serverPlayer){
            Collection<Advancement> advancements =serverPlayer.f_8924_.m_129889_().m_136028_();
            // Advancements from other namespaces are filtered out, so only those three count
            // toward completion.
            boolean allCompleted = advancements.stream().filter(
                    adv->{
                        String namespace =adv.m_138327_().m_135827_();
                        return namespace.equals("minecraft") || namespace.equals("goety") || namespace.equals("goety_revelation");
                    }
            ).allMatch(adv->serverPlayer.m_8960_().m_135996_(adv).m_8193_());
            if(allCompleted){
                // The flag is written before the item is created, so even a failed hand-over does
                // not repeat the reward.
                event.getEntity().getPersistentData().m_128379_("hasAllAdv",true);
                ItemStack dreamFinale = new ItemStack(RegistryItem.DREAM_FINALE.get(),1);
                // If adding to the inventory reports false, the stack goes to the player's second
                // call instead of being thrown away.
                if(!serverPlayer.m_150109_().m_36054_(dreamFinale)){
                    serverPlayer.m_36176_(dreamFinale,false);
                }
            }
        }
    }
}
