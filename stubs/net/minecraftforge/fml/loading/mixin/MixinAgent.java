// Stand-in for Forge's mixin loading (ModLauncher's Mixin service): a Java agent that applies the mods' mixin configs as classes load.
package net.minecraftforge.fml.loading.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.MixinService;

/**
 * {@code -javaagent:target/dream_sakura-1.0.0-agent.jar=a.mixins.json,b.mixins.json}: starts Mixin on the client side
 * with the given mixin configs (resources on the class path; in Forge, the mod jar's {@code MixinConfigs} manifest
 * attribute names them), and passes every class that loads afterwards through Mixin's transformer. A class whose
 * transformation fails does not load: its error is printed and the JVM raises a ClassFormatError for it. Standard
 * error shows each config added, Mixin's "Mixing X from Y into Z" for each mixin applied and a line for each class
 * transformed; -Dmixin.debug.verbose=true adds Mixin's verbose output.
 */
public final class MixinAgent implements ClassFileTransformer {
    private static final String[] SKIPPED = {
            "java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/",
            "org/junit/", "org/opentest4j/", "org/apache/maven/",
            "org/apache/logging/", "com/google/", "org/slf4j/",
            "net/minecraftforge/fml/loading/mixin/"};
    /** Returned instead of a class file, so that a class Mixin failed to transform cannot load unmixed. */
    private static final byte[] NOT_A_CLASS = "mixin transformation failed".getBytes(StandardCharsets.US_ASCII);

    private final AgentMixinService service;
    /** Null until premain has started Mixin: classes that load before are only recorded (see AgentMixinService.isClassLoaded). */
    private volatile IMixinTransformer transformer;
    /** The added configs: Mixins.getConfigs() is only the queue of configs that Mixin has not selected yet. */
    private volatile List<Config> configs = List.of();
    /** The class this thread is transforming. */
    private final ThreadLocal<String> transforming = new ThreadLocal<>();

    private MixinAgent(AgentMixinService service) {
        this.service = service;
    }

    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        MixinBootstrap.init();
        if (!(MixinService.getService() instanceof AgentMixinService service)) {
            throw new IllegalStateException("Mixin chose the service " + MixinService.getService().getName() + ", not the agent's");
        }
        // Registered first, so that a class loading while Mixin starts (a config plugin may load classes) is recorded:
        // Mixin then refuses to start if that class is a mixin target ("target ... was loaded too early").
        service.setInstrumentation(inst);
        MixinAgent agent = new MixinAgent(service);
        inst.addTransformer(agent);
        for (MixinEnvironment.Phase phase : new MixinEnvironment.Phase[] {
                MixinEnvironment.Phase.PREINIT, MixinEnvironment.Phase.INIT, MixinEnvironment.Phase.DEFAULT}) {
            MixinEnvironment.getEnvironment(phase).setSide(MixinEnvironment.Side.CLIENT);
        }
        for (String config : args == null ? new String[0] : args.split(",")) {
            config = config.strip();
            if (config.isEmpty()) continue;
            if (service.getResourceAsStream(config) == null) {
                System.err.println("[mixin] WARNING: mixin config " + config + " is not on the class path: skipped");
                continue;
            }
            Mixins.addConfiguration(config);
            System.err.println("[mixin] added mixin config " + config);
        }
        agent.configs = List.copyOf(Mixins.getConfigs());
        // MixinEnvironment.gotoPhase is not public; ModLauncher's Mixin service reaches it the same way (via its phase consumer).
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformerFactory factory = service.getTransformerFactory();
        if (factory == null) throw new IllegalStateException("Mixin offered no transformer factory to the agent's service");
        agent.transformer = factory.createTransformer();
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || className == null || classBeingRedefined != null || skipped(className)) return null;
        String name = className.replace('/', '.');
        IMixinTransformer transformer = this.transformer;
        if (transformer == null) {
            service.classLoaded(name);
            return null;
        }
        // The JVM passes no class that loads during a transformation on the same thread to transformers (a config
        // plugin may load some: Mixin's IClassTracker check refuses those that are targets, see
        // AgentMixinService.isClassLoaded). This guard keeps it so if a JVM did.
        if (transforming.get() != null) {
            System.err.println("[mixin] " + name + " loaded while Mixin was transforming " + transforming.get() + ": not transformed");
            service.classLoaded(name);
            return null;
        }
        transforming.set(name);
        try {
            if (service.isInvalidClass(name)) throw new IllegalStateException(name + " is a mixin class: it is read as bytes, never loaded");
            service.classLoaded(name);
            byte[] result = transformer.transformClassBytes(name, name, bytes);
            if (result == null || result == bytes || Arrays.equals(result, bytes)) return null;
            List<String> configs = configsTargeting(name);
            System.err.println("[mixin] " + name + " transformed" + (configs.isEmpty() ? "" : " by " + String.join(", ", configs)));
            return result;
        } catch (Throwable t) {
            System.err.println("[mixin] ERROR: could not transform " + name + ": it will not load");
            t.printStackTrace();
            return NOT_A_CLASS;
        } finally {
            transforming.remove();
        }
    }

    private static boolean skipped(String className) {
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) return true;
        }
        return false;
    }

    /** The mixin configs that have mixins for the class (dotted name); known once Mixin has prepared the configs. */
    private List<String> configsTargeting(String name) {
        List<String> names = new ArrayList<>();
        for (Config config : configs) {
            if (config.getConfig().getTargets().contains(name)) names.add(config.getName());
        }
        return names;
    }
}
