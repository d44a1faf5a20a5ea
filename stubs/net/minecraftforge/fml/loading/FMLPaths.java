// Stand-in for FML's FMLPaths: the game directory (run/ in a development run).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private static Path gameDir = Path.of("run").toAbsolutePath();

    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }

    public Path get() {
        return gameDir;
    }
}
