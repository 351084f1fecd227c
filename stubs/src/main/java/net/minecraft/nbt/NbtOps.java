// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/** Codecs read and write tags through this. */
public class NbtOps implements DynamicOps<Tag> {
    /** INSTANCE */
    public static final NbtOps f_128958_ = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.f_128534_;
    }

    /**
     * Picks the tag type from the boxed class of the number. The real NbtOps always makes a
     * DoubleTag here and has separate createByte, createShort, createInt and similar overrides for
     * the exact types.
     */
    @Override
    public Tag createNumeric(Number n) {
        if (n instanceof Byte b) return ByteTag.m_128266_(b);
        if (n instanceof Short s) return ShortTag.m_129258_(s);
        if (n instanceof Integer i) return IntTag.m_128679_(i);
        if (n instanceof Long l) return LongTag.m_128882_(l);
        if (n instanceof Float f) return FloatTag.m_128566_(f);
        return DoubleTag.m_128500_(n.doubleValue());
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.m_8103_()) : DataResult.error("Not a number: " + input);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.m_129297_(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag ? DataResult.success(input.m_7916_()) : DataResult.error("Not a string: " + input);
    }

    @Override
    public Tag createIntList(IntStream input) {
        return new IntArrayTag(input.toArray());
    }

    @Override
    public Tag createLongList(LongStream input) {
        return new LongArrayTag(input.toArray());
    }

    /** A list of tags: a ListTag when all have one type, else each wrapped in a compound under "". */
    @Override
    public Tag createList(Stream<Tag> input) {
        // A stream of only ByteTag, IntTag or LongTag values stays a ListTag here. The real NbtOps
        // turns such a stream into a ByteArrayTag, IntArrayTag or LongArrayTag.
        List<Tag> tags = input.collect(Collectors.toList());
        ListTag list = new ListTag();
        boolean mixed = tags.stream().map(Tag::m_7060_).distinct().count() > 1;
        for (Tag tag : tags) {
            if (mixed) {
                CompoundTag wrapper = new CompoundTag();
                wrapper.m_128365_("", tag);
                list.add(wrapper);
            } else {
                list.add(tag);
            }
        }
        return list;
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) {
            List<Tag> out = new ArrayList<>();
            for (Tag tag : list) {
                if (tag instanceof CompoundTag c && c.m_128440_() == 1 && c.m_128441_("")) out.add(c.m_128423_(""));
                else out.add(tag);
            }
            return DataResult.success(out.stream());
        }
        if (input instanceof IntArrayTag a) return DataResult.success(IntStream.of(a.m_128648_()).mapToObj(IntTag::m_128679_));
        if (input instanceof LongArrayTag a) return DataResult.success(LongStream.of(a.m_128851_()).mapToObj(LongTag::m_128882_));
        if (input instanceof ByteArrayTag a) {
            List<Tag> out = new ArrayList<>();
            for (byte b : a.m_128227_()) out.add(ByteTag.m_128266_(b));
            return DataResult.success(out.stream());
        }
        return DataResult.error("Not a list: " + input);
    }

    @Override
    public DataResult<IntStream> getIntStream(Tag input) {
        if (input instanceof IntArrayTag a) return DataResult.success(IntStream.of(a.m_128648_()));
        return DynamicOps.super.getIntStream(input);
    }

    @Override
    public DataResult<LongStream> getLongStream(Tag input) {
        if (input instanceof LongArrayTag a) return DataResult.success(LongStream.of(a.m_128851_()));
        return DynamicOps.super.getLongStream(input);
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach(p -> {
            if (p.getSecond() != null && p.getSecond().m_7060_() != Tag.TAG_END) tag.m_128365_(p.getFirst().m_7916_(), p.getSecond());
        });
        return tag;
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error("Not a map: " + input);
        List<Pair<Tag, Tag>> out = new ArrayList<>();
        for (String key : c.m_128431_()) out.add(Pair.of(createString(key), c.m_128423_(key)));
        return DataResult.success(out.stream());
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
