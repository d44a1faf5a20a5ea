// Stand-in for FML's FMLEnvironment: the side this game runs as (a client with its integrated server).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
    public static boolean production = false;
}
