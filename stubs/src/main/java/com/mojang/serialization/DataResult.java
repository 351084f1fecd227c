// Stand-in for DataFixerUpper: a plain replacement with only the members this project calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

/** A result or an error message (an error may carry a partial result). */
public final class DataResult<R> {
    private final R result;
    private final String error;
    private final boolean hasPartial;

    private DataResult(R result, String error, boolean hasPartial) {
        this.result = result;
        this.error = error;
        this.hasPartial = hasPartial;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, null, false);
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message, false);
    }

    public static <R> DataResult<R> error(String message, R partialResult) {
        return new DataResult<>(partialResult, message, true);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(result) : Optional.empty();
    }

    public Optional<PartialResult<R>> error() {
        return error == null ? Optional.empty() : Optional.of(new PartialResult<>(error, hasPartial ? Optional.ofNullable(result) : Optional.empty()));
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) {
            onError.accept(error);
            return hasPartial ? Optional.ofNullable(result) : Optional.empty();
        }
        return Optional.ofNullable(result);
    }

    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (error == null) return result;
        onError.accept(error);
        if (allowPartial && hasPartial) return result;
        throw new RuntimeException(error);
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        if (error == null) return success(function.apply(result));
        return hasPartial ? error(error, function.apply(result)) : error(error);
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        if (error == null) return function.apply(result);
        if (hasPartial) {
            DataResult<T> next = function.apply(result);
            // When this result is an error with a partial value and the function also returns an
            // error, this stub joins both messages with "; " but drops the second result's partial
            // value, while DataFixerUpper's flatMap keeps it.
            return next.error == null ? error(error, next.result) : error(error + "; " + next.error);
        }
        return error(error);
    }

    public DataResult<R> mapError(Function<String, String> function) {
        return error == null ? this : new DataResult<>(result, function.apply(error), hasPartial);
    }

    public DataResult<R> promotePartial(Consumer<String> onError) {
        if (error == null) return this;
        onError.accept(error);
        return hasPartial ? success(result) : this;
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.Success[" + result + "]" : "DataResult.Error['" + error + "']";
    }

    public record PartialResult<R>(String message, Optional<R> partialResult) {
    }
}
