// Stand-in for DataFixerUpper: a plain replacement with only the members this project calls.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

/**
 * A data format that codecs read and write (e.g. NBT tags). Implementations give the abstract methods;
 * maps have string keys made with createString.
 */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number i);

    DataResult<Number> getNumberValue(T input);

    T createString(String value);

    DataResult<String> getStringValue(T input);

    T createList(Stream<T> input);

    DataResult<Stream<T>> getStream(T input);

    T createMap(Stream<Pair<T, T>> map);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    default T emptyMap() {
        return createMap(Stream.empty());
    }

    default T emptyList() {
        return createList(Stream.empty());
    }

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default T createBoolean(boolean value) {
        return createByte((byte) (value ? 1 : 0));
    }

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    default T createIntList(IntStream input) {
        return createList(input.mapToObj(this::createInt));
    }

    default DataResult<IntStream> getIntStream(T input) {
        return getStream(input).flatMap(s -> {
            List<T> list = s.collect(Collectors.toList());
            int[] out = new int[list.size()];
            for (int i = 0; i < out.length; i++) {
                DataResult<Number> n = getNumberValue(list.get(i));
                if (n.result().isEmpty()) return DataResult.error("Not a number list: " + input);
                out[i] = n.result().get().intValue();
            }
            return DataResult.success(IntStream.of(out));
        });
    }

    default T createLongList(LongStream input) {
        return createList(input.mapToObj(this::createLong));
    }

    default DataResult<LongStream> getLongStream(T input) {
        return getStream(input).flatMap(s -> {
            List<T> list = s.collect(Collectors.toList());
            long[] out = new long[list.size()];
            for (int i = 0; i < out.length; i++) {
                DataResult<Number> n = getNumberValue(list.get(i));
                if (n.result().isEmpty()) return DataResult.error("Not a number list: " + input);
                out[i] = n.result().get().longValue();
            }
            return DataResult.success(LongStream.of(out));
        });
    }

    default T createMap(Map<T, T> map) {
        return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
    }

    /** The map's entries with string keys, in order. */
    default DataResult<Map<String, T>> getStringMap(T input) {
        return getMapValues(input).flatMap(s -> {
            Map<String, T> out = new LinkedHashMap<>();
            for (Pair<T, T> p : (Iterable<Pair<T, T>>) s::iterator) {
                DataResult<String> k = getStringValue(p.getFirst());
                if (k.result().isEmpty()) return DataResult.error("Not a string key: " + p.getFirst());
                out.put(k.result().get(), p.getSecond());
            }
            return DataResult.success(out);
        });
    }

    /**
     * Abstract in DataFixerUpper; this stub's default treats null or empty() as an empty map,
     * appends the pair after the existing entries, and fails only when getMapValues fails.
     */
    default DataResult<T> mergeToMap(T map, T key, T value) {
        DataResult<Stream<Pair<T, T>>> existing = map == null || map.equals(empty()) ? DataResult.success(Stream.empty()) : getMapValues(map);
        return existing.map(s -> createMap(Stream.concat(s, Stream.of(Pair.of(key, value)))));
    }

    /**
     * Also abstract in DataFixerUpper; here value is appended to the list from getStream, and null
     * or empty() is read as an empty list.
     */
    default DataResult<T> mergeToList(T list, T value) {
        DataResult<Stream<T>> existing = list == null || list.equals(empty()) ? DataResult.success(Stream.empty()) : getStream(list);
        return existing.map(s -> createList(Stream.concat(s, Stream.of(value))));
    }

    /**
     * Abstract in DataFixerUpper too; this default drops entries whose key reads as key, and it
     * returns input unchanged when input is not a map.
     */
    default T remove(T input, String key) {
        return getMapValues(input).result()
                .map(s -> createMap(s.filter(p -> !getStringValue(p.getFirst()).result().map(key::equals).orElse(false))))
                .orElse(input);
    }
}
