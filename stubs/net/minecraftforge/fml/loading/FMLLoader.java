// Stand-in for FML's FMLLoader: this is a development run, not a production one.
package net.minecraftforge.fml.loading;

public class FMLLoader {
    public static boolean isProduction() {
        return FMLEnvironment.production;
    }
}
