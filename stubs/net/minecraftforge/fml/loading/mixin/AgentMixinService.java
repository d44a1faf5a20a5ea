// Stand-in for Forge's mixin loading (ModLauncher's Mixin service): the Mixin service of the agent, which reads classes as bytes through the class loader.
package net.minecraftforge.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

/**
 * The Mixin service of {@link MixinAgent}: classes and resources come from the class loader that loaded the agent (the
 * application class loader, which holds the game, the mod and Mixin). Mixin reads mixin and target classes through
 * {@link #getClassNode} as bytes, so nothing loads a mixin class as a class. Named in META-INF/services so that Mixin
 * finds it.
 */
public final class AgentMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IClassTracker {
    private final ClassLoader loader = AgentMixinService.class.getClassLoader();
    private final ContainerHandleVirtual primaryContainer = new ContainerHandleVirtual(getName());
    private final Set<String> invalidClasses = ConcurrentHashMap.newKeySet();
    private final Set<String> loadedClasses = ConcurrentHashMap.newKeySet();
    private volatile IMixinTransformerFactory transformerFactory;
    private volatile Instrumentation instrumentation;

    @Override
    public String getName() {
        return "Dream Sakura mixin agent";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /** Mixin offers its internals here; the transformer factory is kept to make the agent's transformer. */
    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) transformerFactory = factory;
        super.offer(internal);
    }

    void setInstrumentation(Instrumentation instrumentation) {
        this.instrumentation = instrumentation;
    }

    IMixinTransformerFactory getTransformerFactory() {
        return transformerFactory;
    }

    /** Mixin's messages go to standard error (see {@link StderrLogger}). */
    @Override
    protected ILogger createLogger(String name) {
        return new StderrLogger(name);
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return this;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of();
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return primaryContainer;
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return loader.getResourceAsStream(name);
    }

    // IClassProvider

    @Override
    @Deprecated
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, loader);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader);
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader);
    }

    // IClassBytecodeProvider

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, ClassReader.EXPAND_FRAMES);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        String resource = name.replace('.', '/') + ".class";
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            return node;
        }
    }

    // IClassTracker (names are dotted)

    @Override
    public void registerInvalidClass(String className) {
        invalidClasses.add(className.replace('/', '.'));
    }

    boolean isInvalidClass(String className) {
        return invalidClasses.contains(className);
    }

    void classLoaded(String className) {
        loadedClasses.add(className);
    }

    /**
     * Whether the class has loaded already: Mixin asks this for each target while it prepares a config, and refuses a
     * target that loaded too early. Besides the classes the agent has seen, this asks the JVM, since a class that
     * loads during a transformation (a config plugin may load one) reaches no transformer.
     */
    @Override
    public boolean isClassLoaded(String className) {
        String name = className.replace('/', '.');
        if (loadedClasses.contains(name)) return true;
        Instrumentation inst = instrumentation;
        if (inst == null) return false;
        for (Class<?> type : inst.getInitiatedClasses(loader)) {
            if (type.getName().equals(name)) return true;
        }
        return false;
    }

    @Override
    public String getClassRestrictions(String className) {
        return "";
    }

    /**
     * Prints Mixin's INFO, WARN, ERROR and FATAL messages to standard error, and its "Mixing X from Y into Z" line for
     * each mixin it applies (a DEBUG message, INFO with -Dmixin.debug.verbose=true, which adds Mixin's full verbose
     * output and its settings banner).
     */
    private static final class StderrLogger extends LoggerAdapterAbstract {
        StderrLogger(String name) {
            super(name);
        }

        @Override
        public String getType() {
            return "Standard error";
        }

        @Override
        public void catching(Level level, Throwable t) {
            log(level, "Catching", t);
        }

        @Override
        public void log(Level level, String message, Object... params) {
            if (level.ordinal() > Level.INFO.ordinal() && !message.startsWith("Mixing ")) return;
            FormattedMessage formatted = new FormattedMessage(message, params);
            System.err.println("[mixin/" + level + "] " + formatted.getMessage());
            if (formatted.hasThrowable()) formatted.getThrowable().printStackTrace();
        }

        @Override
        public void log(Level level, String message, Throwable t) {
            if (level.ordinal() > Level.INFO.ordinal()) return;
            System.err.println("[mixin/" + level + "] " + message);
            if (t != null) t.printStackTrace();
        }

        @Override
        public <T extends Throwable> T throwing(T t) {
            log(Level.WARN, "Throwing", t);
            return t;
        }
    }
}
