// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** A value supplied on first use, which can be invalidated (then it is absent). */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final Supplier<T> supplier;
    private final Object lock = new Object();
    private T resolved;
    private boolean isValid = true;
    private final List<Consumer<LazyOptional<T>>> listeners = new ArrayList<>();

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T getValue() {
        if (!isValid || supplier == null) return null;
        synchronized (lock) {
            if (resolved == null) {
                // A supplier that returns null makes this throw NullPointerException, where
                // Forge's LazyOptional throws IllegalStateException instead.
                resolved = Objects.requireNonNull(supplier.get(), "LazyOptional supplier returned null");
            }
            return resolved;
        }
    }

    public boolean isPresent() {
        return supplier != null && isValid;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T val = getValue();
        if (val != null) consumer.accept(val);
    }

    public <U> LazyOptional<U> lazyMap(Function<? super T, ? extends U> mapper) {
        return isPresent() ? of(() -> mapper.apply(getValue())) : empty();
    }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        return isPresent() ? Optional.ofNullable(mapper.apply(getValue())) : Optional.empty();
    }

    public Optional<T> filter(Predicate<? super T> predicate) {
        T val = getValue();
        return val != null && predicate.test(val) ? Optional.of(val) : Optional.empty();
    }

    public Optional<T> resolve() {
        return isPresent() ? Optional.of(getValue()) : Optional.empty();
    }

    public T orElse(T other) {
        T val = getValue();
        return val != null ? val : other;
    }

    public T orElseGet(Supplier<? extends T> other) {
        T val = getValue();
        return val != null ? val : other.get();
    }

    public T orElseThrow() {
        T val = getValue();
        if (val == null) throw new NoSuchElementException("No value present");
        return val;
    }

    public <X extends Throwable> T orElseThrow(Supplier<? extends X> exceptionSupplier) throws X {
        T val = getValue();
        if (val == null) throw exceptionSupplier.get();
        return val;
    }

    public void addListener(Consumer<LazyOptional<T>> listener) {
        if (isPresent()) {
            listeners.add(listener);
        } else {
            listener.accept(this);
        }
    }

    public void invalidate() {
        if (isValid && supplier != null) {
            isValid = false;
            for (Consumer<LazyOptional<T>> l : new ArrayList<>(listeners)) l.accept(this);
        }
    }
}
