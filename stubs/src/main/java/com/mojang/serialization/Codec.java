// Stand-in for DataFixerUpper: a plain replacement with only the members this project calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

/** Turns values into a data format (DynamicOps) and back. */
public interface Codec<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    // --- building codecs ---

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<S>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return self.encode(from.apply(input), ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).map(p -> Pair.of(to.apply(p.getFirst()), p.getSecond()));
            }
        };
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }

    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<S>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
            }
        };
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.optionalField(name, this);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.optionalField(name, this, defaultValue);
    }

    default Codec<A> stable() {
        // Returns the codec unchanged, as this stub tracks no lifecycle; DataFixerUpper's stable
        // marks results with a stable lifecycle.
        return this;
    }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends Codec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    /**
     * A value of one of several kinds: a map with the kind under typeKey, then the fields of that kind's codec
     * (or, for a codec that does not write a map, its value under "value").
     */
    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends Codec<? extends E>> codec) {
        Codec<A> typeCodec = this;
        return new Codec<E>() {
            @Override
            public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) {
                // The prefix is ignored and a new map is built; DataFixerUpper's dispatch codec,
                // being a map codec, merges its entries into the prefix.
                A kind = type.apply(input);
                Codec<E> valueCodec = (Codec<E>) codec.apply(kind);
                return typeCodec.encodeStart(ops, kind).flatMap(typeValue -> {
                    Map<String, T> out = new LinkedHashMap<>();
                    out.put(typeKey, typeValue);
                    if (valueCodec instanceof MapCodec.MapCodecCodec<E> mc) {
                        return mc.codec().encode(input, ops, out).map(m -> ops.createMap(MapCodec.entries(ops, m)));
                    }
                    return valueCodec.encodeStart(ops, input).map(v -> {
                        out.put("value", v);
                        return ops.createMap(MapCodec.entries(ops, out));
                    });
                });
            }

            @Override
            public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStringMap(input).flatMap(map -> {
                    T typeValue = map.get(typeKey);
                    if (typeValue == null) return DataResult.error("Input does not contain a key [" + typeKey + "]: " + input);
                    return typeCodec.parse(ops, typeValue).flatMap(kind -> {
                        Codec<E> valueCodec = (Codec<E>) codec.apply(kind);
                        if (valueCodec instanceof MapCodec.MapCodecCodec<E> mc) {
                            return mc.codec().decode(ops, map);
                        }
                        T value = map.get("value");
                        if (value == null) return DataResult.error("Input does not have a \"value\" entry: " + input);
                        return valueCodec.parse(ops, value);
                    });
                }).map(e -> Pair.of(e, input));
            }
        };
    }

    // --- standard codecs ---

    static <A> Codec<List<A>> list(Codec<A> element) {
        return new Codec<List<A>>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                // The prefix is ignored and encoding stops at the first failing element;
                // DataFixerUpper's list codec appends to the prefix and keeps going, collecting
                // errors.
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = element.encodeStart(ops, a);
                    if (r.result().isEmpty()) return DataResult.error(r.error().map(DataResult.PartialResult::message).orElse("?"));
                    out.add(r.result().get());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(s -> {
                    // Decoding stops at the first bad element with no partial result, and the
                    // second of the pair is the whole input; DataFixerUpper keeps the good
                    // elements as a partial result and returns the failed ones as a list.
                    List<A> out = new ArrayList<>();
                    for (T t : (Iterable<T>) s::iterator) {
                        DataResult<A> r = element.parse(ops, t);
                        if (r.result().isEmpty()) return DataResult.error(r.error().map(DataResult.PartialResult::message).orElse("?"));
                        out.add(r.result().get());
                    }
                    return DataResult.success(Pair.of(out, input));
                });
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<Map<K, V>>() {
            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                // The prefix is ignored; DataFixerUpper builds the map onto it.
                List<Pair<T, T>> out = new ArrayList<>();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<T> k = keyCodec.encodeStart(ops, e.getKey());
                    DataResult<T> v = elementCodec.encodeStart(ops, e.getValue());
                    if (k.result().isEmpty() || v.result().isEmpty()) return DataResult.error("Could not encode map entry " + e);
                    out.add(Pair.of(k.result().get(), v.result().get()));
                }
                return DataResult.success(ops.createMap(out.stream()));
            }

            @Override
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(s -> {
                    // The first bad entry ends decoding with no partial map, where DataFixerUpper
                    // keeps the good entries as a partial result.
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Pair<T, T> p : (Iterable<Pair<T, T>>) s::iterator) {
                        DataResult<K> k = keyCodec.parse(ops, p.getFirst());
                        DataResult<V> v = elementCodec.parse(ops, p.getSecond());
                        if (k.result().isEmpty() || v.result().isEmpty()) return DataResult.error("Could not decode map entry " + p);
                        out.put(k.result().get(), v.result().get());
                    }
                    return DataResult.success(Pair.of(out, input));
                });
            }
        };
    }

    static <A> Codec<A> unit(A value) {
        return unit(() -> value);
    }

    static <A> Codec<A> unit(Supplier<A> value) {
        return new Codec<A>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return DataResult.success(prefix == null || prefix.equals(ops.empty()) ? ops.emptyMap() : prefix);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                // Any input decodes to the value here; in DataFixerUpper unit is a map codec, so
                // input that is not a map fails to decode.
                return DataResult.success(Pair.of(value.get(), input));
            }
        };
    }

    private static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N min, N max) {
        return value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0
                ? DataResult.success(value)
                : DataResult.error("Value " + value + " outside of range [" + min + ":" + max + "]");
    }

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = checkRange(min, max);
        return INT.flatXmap(check, check);
    }

    static Codec<Float> floatRange(float min, float max) {
        Function<Float, DataResult<Float>> check = checkRange(min, max);
        return FLOAT.flatXmap(check, check);
    }

    static Codec<Double> doubleRange(double min, double max) {
        Function<Double, DataResult<Double>> check = checkRange(min, max);
        return DOUBLE.flatXmap(check, check);
    }

    Codec<Boolean> BOOL = Primitives.of("Bool", (ops, v) -> ops.createBoolean(v), DynamicOps::getBooleanValue);
    Codec<Byte> BYTE = Primitives.of("Byte", (ops, v) -> ops.createByte(v), (ops, t) -> ops.getNumberValue(t).map(Number::byteValue));
    Codec<Short> SHORT = Primitives.of("Short", (ops, v) -> ops.createShort(v), (ops, t) -> ops.getNumberValue(t).map(Number::shortValue));
    Codec<Integer> INT = Primitives.of("Int", (ops, v) -> ops.createInt(v), (ops, t) -> ops.getNumberValue(t).map(Number::intValue));
    Codec<Long> LONG = Primitives.of("Long", (ops, v) -> ops.createLong(v), (ops, t) -> ops.getNumberValue(t).map(Number::longValue));
    Codec<Float> FLOAT = Primitives.of("Float", (ops, v) -> ops.createFloat(v), (ops, t) -> ops.getNumberValue(t).map(Number::floatValue));
    Codec<Double> DOUBLE = Primitives.of("Double", (ops, v) -> ops.createDouble(v), (ops, t) -> ops.getNumberValue(t).map(Number::doubleValue));
    Codec<String> STRING = Primitives.of("String", (ops, v) -> ops.createString(v), DynamicOps::getStringValue);
    Codec<IntStream> INT_STREAM = Primitives.of("IntStream", (ops, v) -> ops.createIntList(v), DynamicOps::getIntStream);
    Codec<LongStream> LONG_STREAM = Primitives.of("LongStream", (ops, v) -> ops.createLongList(v), DynamicOps::getLongStream);

    /** Builds the primitive codecs. */
    final class Primitives {
        private Primitives() {
        }

        interface Writer<A> {
            Object write(DynamicOps<Object> ops, A value);
        }

        interface Reader<A> {
            DataResult<A> read(DynamicOps<Object> ops, Object input);
        }

        static <A> Codec<A> of(String name, Writer<A> writer, Reader<A> reader) {
            return new Codec<A>() {
                @Override
                @SuppressWarnings("unchecked")
                public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                    // The prefix is ignored; DataFixerUpper merges the primitive into it and fails
                    // when the prefix is not empty.
                    return DataResult.success((T) writer.write((DynamicOps<Object>) ops, input));
                }

                @Override
                @SuppressWarnings("unchecked")
                public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                    return reader.read((DynamicOps<Object>) ops, input).map(a -> Pair.of(a, ops.empty()));
                }

                @Override
                public String toString() {
                    return name;
                }
            };
        }
    }
}
