// Stand-in for Forge's LazyOptional: a value made on first use, or none.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final Supplier<T> supplier;
    private T resolved;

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

    /**
     * There is no invalidate; Forge's LazyOptional can be invalidated and then resolves empty.
     */
    public Optional<T> resolve() {
        if (supplier == null) return Optional.empty();
        if (resolved == null) resolved = supplier.get();
        return Optional.ofNullable(resolved);
    }

    /**
     * This returns an Optional; Forge's map returns a LazyOptional.
     */
    public <U> Optional<U> map(java.util.function.Function<? super T, ? extends U> mapper) {
        return resolve().map(mapper);
    }

    public boolean isPresent() {
        return resolve().isPresent();
    }

    public T orElse(T other) {
        return resolve().orElse(other);
    }
}
