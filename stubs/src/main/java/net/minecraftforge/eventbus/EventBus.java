// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The stand-in's event bus: listeners are kept in registration order and run by priority.
 * A listener receives an event when its declared event type is assignable from the event's class
 * (and, for generic events, its type argument equals the event's generic type).
 */
public class EventBus implements IEventBus {
    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    private long counter;

    public EventBus(String name) {
        this.name = name;
    }

    public EventBus() {
        this("bus");
    }

    private static final class Listener {
        final Object owner;
        Class<?> eventType;          // Event.class when not known (bare lambda)
        boolean typeKnown;
        final Type genericFilter;    // null = any
        final EventPriority priority;
        final boolean receiveCancelled;
        final Consumer<Event> invoker;
        final Object target;         // the consumer, for lambda type probing
        final long order;
        final Set<Class<?>> rejected = ConcurrentHashMap.newKeySet();
        final Set<Class<?>> accepted = ConcurrentHashMap.newKeySet();

        Listener(Object owner, Class<?> eventType, boolean typeKnown, Type genericFilter, EventPriority priority,
                 boolean receiveCancelled, Consumer<Event> invoker, Object target, long order) {
            this.owner = owner;
            this.eventType = eventType;
            this.typeKnown = typeKnown;
            this.genericFilter = genericFilter;
            this.priority = priority;
            this.receiveCancelled = receiveCancelled;
            this.invoker = invoker;
            this.target = target;
            this.order = order;
        }
    }

    private synchronized void add(Listener l) {
        listeners.add(l);
    }

    private synchronized long nextOrder() {
        return counter++;
    }

    /**
     * Like Forge: the public methods of the class (inherited ones too) annotated @SubscribeEvent (on the method or on
     * the method it overrides) - the static ones for a Class, the instance ones for an object.
     */
    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) != isClass) continue;
            SubscribeEvent ann = findAnnotation(cls, m);
            if (ann == null) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                        + m.getParameterCount() + " arguments. Event handler methods must require a single argument of an Event type.");
            }
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            Consumer<Event> inv = e -> {
                try {
                    m.invoke(receiver, e);
                } catch (InvocationTargetException ex) {
                    throw sneaky(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            };
            add(new Listener(target, m.getParameterTypes()[0], true, genericArgument(m.getGenericParameterTypes()[0]),
                    ann.priority(), ann.receiveCanceled(), inv, null, nextOrder()));
        }
    }

    /** The @SubscribeEvent of m, or of the method it overrides in a supertype. */
    private static SubscribeEvent findAnnotation(Class<?> cls, Method m) {
        SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
        if (ann != null) return ann;
        Set<Class<?>> seen = new HashSet<>();
        List<Class<?>> todo = new ArrayList<>();
        todo.add(cls);
        while (!todo.isEmpty()) {
            Class<?> c = todo.remove(todo.size() - 1);
            if (c == null || !seen.add(c)) continue;
            try {
                SubscribeEvent a = c.getDeclaredMethod(m.getName(), m.getParameterTypes()).getAnnotation(SubscribeEvent.class);
                if (a != null) return a;
            } catch (NoSuchMethodException ignored) {
                // not declared here
            }
            todo.add(c.getSuperclass());
            todo.addAll(List.of(c.getInterfaces()));
        }
        return null;
    }

    private static Type genericArgument(Type t) {
        if (t instanceof ParameterizedType p && p.getRawType() instanceof Class<?> raw
                && GenericEvent.class.isAssignableFrom(raw)) {
            Type arg = p.getActualTypeArguments()[0];
            if (arg instanceof Class<?>) return arg;
            if (arg instanceof ParameterizedType pa) return pa.getRawType();
        }
        return null;
    }

    @Override
    public synchronized void unregister(Object target) {
        listeners.removeIf(l -> l.owner == target);
    }

    @SuppressWarnings("unchecked")
    private <T extends Event> void addLambda(EventPriority priority, boolean receiveCancelled, Class<T> type, Type generic,
                                             Consumer<T> consumer) {
        Class<?> eventType = type;
        // Unlike Forge, which works out a lambda listener's event type when the listener is added,
        // a lambda given no event class is stored here as Event.class with its type unknown. Post
        // then learns the type only by calling the lambda through probe.
        if (eventType == null) eventType = typeOf(consumer);
        boolean known = eventType != null;
        Consumer<Event> inv = e -> ((Consumer<Event>) (Consumer<?>) consumer).accept(e);
        add(new Listener(consumer, known ? eventType : Event.class, known, generic, priority, receiveCancelled, inv,
                consumer, nextOrder()));
    }

    /** The event type of a consumer whose class declares a typed accept method (not a lambda); else null. */
    private static Class<?> typeOf(Object consumer) {
        Class<?> c = consumer.getClass();
        if (c.isSynthetic() || c.isHidden()) return null;
        for (Method m : c.getMethods()) {
            if (m.getName().equals("accept") && m.getParameterCount() == 1 && !m.isBridge()
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                return m.getParameterTypes()[0];
            }
        }
        return null;
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addLambda(EventPriority.NORMAL, false, null, null, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addLambda(priority, false, null, null, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        addLambda(priority, receiveCancelled, null, null, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
                                              Consumer<T> consumer) {
        addLambda(priority, receiveCancelled, eventType, null, consumer);
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, Consumer<T> consumer) {
        addLambda(EventPriority.NORMAL, false, null, genericClassFilter, consumer);
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, EventPriority priority,
                                                                           Consumer<T> consumer) {
        addLambda(priority, false, null, genericClassFilter, consumer);
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, EventPriority priority,
                                                                           boolean receiveCancelled, Class<T> eventType,
                                                                           Consumer<T> consumer) {
        addLambda(priority, receiveCancelled, eventType, genericClassFilter, consumer);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        snapshot.sort(Comparator.<Listener>comparingInt(l -> l.priority.ordinal()).thenComparingLong(l -> l.order));
        Class<?> ec = event.getClass();
        for (Listener l : snapshot) {
            if (!l.eventType.isAssignableFrom(ec)) continue;
            if (l.genericFilter != null) {
                if (!(event instanceof GenericEvent<?> ge) || !l.genericFilter.equals(ge.getGenericType())) continue;
            }
            if (event.isCancelable() && event.isCanceled() && !l.receiveCancelled) continue;
            // A listener whose type is still unknown is called with every posted event that passes
            // the filters above, including events of other classes, until probe marks that class
            // as accepted or rejected. Forge never calls a listener with an event that is not of
            // its type.
            if (l.typeKnown || l.accepted.contains(ec)) {
                l.invoker.accept(event);
            } else if (!l.rejected.contains(ec)) {
                probe(l, event);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    /**
     * A lambda listener's event type is not visible by reflection: the lambda casts its argument before its body
     * runs, so a ClassCastException raised right at the call (no frame of the body on the stack) means
     * "not this listener's type"; one from deeper inside is the listener's own failure and is rethrown.
     * The exception's message names the type the lambda wanted: from then on the listener is dispatched by it.
     */
    private void probe(Listener l, Event event) {
        Class<?> ec = event.getClass();
        try {
            l.invoker.accept(event);
            l.accepted.add(ec);
        } catch (ClassCastException ex) {
            StackTraceElement[] st = ex.getStackTrace();
            String targetClass = l.target.getClass().getName();
            boolean atCall = st.length == 0
                    || st[0].getClassName().equals(EventBus.class.getName())
                    || st[0].getClassName().equals(targetClass)
                    || st[0].getClassName().startsWith(targetClass.split("/")[0]) && st[0].getMethodName().equals("accept");
            if (!atCall) throw ex;
            l.rejected.add(ec);
            String prefix = "class " + ec.getName() + " cannot be cast to class ";
            String msg = ex.getMessage();
            if (msg != null && msg.startsWith(prefix)) {
                String wanted = msg.substring(prefix.length()).split(" ")[0];
                try {
                    Class<?> type = Class.forName(wanted, false, l.target.getClass().getClassLoader());
                    if (Event.class.isAssignableFrom(type)) {
                        l.eventType = type;
                        l.typeKnown = true;
                    }
                } catch (ClassNotFoundException | LinkageError ignored) {
                    // keep probing by event class
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneaky(Throwable t) throws E {
        throw (E) t;
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
