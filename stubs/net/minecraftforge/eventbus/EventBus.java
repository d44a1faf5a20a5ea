// Stand-in for Forge's EventBus implementation: listeners by event type (subtypes included) and priority,
// cancellation, @SubscribeEvent on classes (static methods) and objects (instance methods), and lambda listeners
// whose event type is found from the lambda with TypeTools, as Forge does.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        // Registering the same target twice adds its listeners twice here; Forge's bus ignores a
        // repeat registration of a target.
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != isClass) continue;
            add(target, method, isClass ? null : target);
        }
    }

    private void add(Object owner, Method method, Object instance) {
        Class<?>[] params = method.getParameterTypes();
        if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
            throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but takes " + params.length + " arguments that are not one Event");
        }
        SubscribeEvent info = method.getAnnotation(SubscribeEvent.class);
        method.setAccessible(true);
        addListener(new Listener(owner, params[0], info.priority(), info.receiveCanceled(), event -> {
            try {
                method.invoke(instance, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException re) throw re;
                if (e.getCause() instanceof Error err) throw err;
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }));
    }

    private void addListener(Listener listener) {
        List<Listener> sorted = new ArrayList<>(listeners);
        sorted.add(listener);
        sorted.sort(Comparator.comparing(Listener::priority));
        listeners.clear();
        listeners.addAll(sorted);
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        Class<T> type = (Class<T>) TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if ((Class<?>) type == TypeResolver.Unknown.class) {
            throw new IllegalStateException("Failed to resolve consumer event type: " + consumer);
        }
        addListener(priority, receiveCancelled, type, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        addListener(new Listener(consumer, eventType, priority, receiveCancelled, e -> consumer.accept((T) e)));
    }

    @Override
    public void unregister(Object target) {
        listeners.removeIf(l -> l.owner() == target);
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (!listener.type().isInstance(event)) continue;
            if (event.isCanceled() && !listener.receiveCanceled()) continue;
            // A listener's exception leaves post() directly; Forge's bus first hands it to its
            // exception handler, which logs it, and then rethrows it.
            listener.call().accept(event);
        }
        return event.isCanceled();
    }
}
