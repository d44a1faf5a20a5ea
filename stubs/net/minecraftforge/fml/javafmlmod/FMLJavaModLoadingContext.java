// Stand-in for FML's FMLJavaModLoadingContext: the mod's own event bus, handed to its constructor.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext extends ModLoadingContext {
    private final IEventBus modEventBus = new EventBus();

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
