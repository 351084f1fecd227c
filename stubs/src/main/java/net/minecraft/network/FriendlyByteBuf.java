// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.WrappedByteBuf;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A Netty buffer with the game's own encodings (var-ints, strings, UUIDs, positions, tags, stacks...). */
public class FriendlyByteBuf extends WrappedByteBuf {
    private static final int DEFAULT_MAX_STRING = 32767;

    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    /** The wrapped buffer. */
    public ByteBuf source() {
        return buf;
    }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 128) == 128);
        return value;
    }

    /** writeVarLong */
    public FriendlyByteBuf m_130103_(long value) {
        while ((value & -128L) != 0L) {
            writeByte((int) (value & 127L) | 128);
            value >>>= 7;
        }
        writeByte((int) value);
        return this;
    }

    /** readVarLong */
    public long m_130258_() {
        long value = 0L;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (long) (b & 127) << shift;
            shift += 7;
            if (shift > 70) throw new IllegalStateException("VarLong too big");
        } while ((b & 128) == 128);
        return value;
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    /** readUUID */
    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    /** writeEnum */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        int ordinal = m_130242_();
        T[] values = type.getEnumConstants();
        if (ordinal < 0 || ordinal >= values.length) throw new IllegalStateException("Bad " + type.getSimpleName() + " ordinal " + ordinal);
        return values[ordinal];
    }

    /** writeUtf(text) */
    public FriendlyByteBuf m_130070_(String text) {
        return m_130072_(text, DEFAULT_MAX_STRING);
    }

    /** writeUtf(text, maxLength) */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** readUtf() */
    public String m_130277_() {
        return m_130136_(DEFAULT_MAX_STRING);
    }

    /** readUtf(maxLength) */
    public String m_130136_(int maxLength) {
        // Every error here is an IllegalStateException. The real buffer throws Netty's
        // DecoderException for a bad length, and a string longer than the readable bytes fails
        // there with IndexOutOfBoundsException.
        int length = m_130242_();
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (length > maxLength * 4) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 4 + ")");
        }
        if (length > readableBytes()) throw new IllegalStateException("Not enough bytes for a string of " + length + " bytes");
        String text = toString(readerIndex(), length, StandardCharsets.UTF_8);
        readerIndex(readerIndex() + length);
        if (text.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    /** writeByteArray */
    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** readByteArray */
    public byte[] m_130052_() {
        int length = m_130242_();
        if (length < 0 || length > readableBytes()) throw new IllegalStateException("ByteArray with size " + length + " is bigger than the buffer");
        byte[] bytes = new byte[length];
        readBytes(bytes);
        return bytes;
    }

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        writeLong(pos.m_121878_());
        return this;
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        return BlockPos.m_122022_(readLong());
    }

    /** writeChunkPos */
    public FriendlyByteBuf m_178341_(ChunkPos pos) {
        // Writes x and then z as two ints. The real buffer writes the packed long of the ChunkPos
        // instead, which puts z's four bytes first.
        writeInt(pos.f_45578_);
        writeInt(pos.f_45579_);
        return this;
    }

    /** readChunkPos */
    public ChunkPos m_178383_() {
        return new ChunkPos(readInt(), readInt());
    }

    /** writeBlockHitResult */
    public void m_130062_(BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        m_130064_(pos);
        m_130068_(hit.m_82434_());
        Vec3 location = hit.m_82450_();
        writeFloat((float) (location.f_82479_ - pos.m_123341_()));
        writeFloat((float) (location.f_82480_ - pos.m_123342_()));
        writeFloat((float) (location.f_82481_ - pos.m_123343_()));
        writeBoolean(hit.m_82436_());
    }

    /** readBlockHitResult */
    public BlockHitResult m_130283_() {
        BlockPos pos = m_130135_();
        Direction direction = m_130066_(Direction.class);
        float x = readFloat();
        float y = readFloat();
        float z = readFloat();
        boolean inside = readBoolean();
        return new BlockHitResult(new Vec3(pos.m_123341_() + (double) x, pos.m_123342_() + (double) y,
                pos.m_123343_() + (double) z), direction, pos, inside);
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation location) {
        return m_130070_(location.toString());
    }

    /** readResourceLocation */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(DEFAULT_MAX_STRING));
    }

    /** writeNbt: the tag through NbtIo, or a lone END byte for null. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        try {
            NbtIo.writeAnyTag(tag, new ByteBufOutputStream(this));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** readNbt: null when an END byte was written. */
    public CompoundTag m_130260_() {
        try {
            Tag tag = NbtIo.readNamedTag(new ByteBufInputStream(this));
            if (tag != null && !(tag instanceof CompoundTag)) throw new IllegalStateException("Not a compound tag: " + tag);
            return (CompoundTag) tag;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** writeComponent: the component as JSON text. */
    public FriendlyByteBuf m_130083_(Component component) {
        return m_130072_(Component.Serializer.m_130703_(component), 262144);
    }

    /** readComponent */
    public Component m_130238_() {
        return Component.Serializer.m_130701_(m_130136_(262144));
    }

    /** writeItem: presence, then the item's registry name, the count and the tag. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            writeBoolean(false);
            return this;
        }
        // The wire form differs from the real buffer, which writes the item's numeric registry id
        // as a var-int and the count as a single byte. Bytes from one side cannot be read by the
        // other.
        ResourceLocation id = Registry.f_122827_.m_7981_(stack.m_41720_());
        if (id == null) throw new IllegalStateException("Item not in the item registry: " + stack.m_41720_());
        writeBoolean(true);
        m_130085_(id);
        m_130130_(stack.m_41613_());
        m_130079_(stack.m_41783_());
        return this;
    }

    /** readItem: EMPTY when absent or when the item is not registered. */
    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        // This read mirrors the stub's own writeItem: a name string and a var-int count. So only
        // stub-written data can be read here.
        ResourceLocation id = m_130281_();
        int count = m_130242_();
        CompoundTag tag = m_130260_();
        Item item = Registry.f_122827_.m_7745_(id);
        if (item == null) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(item, count);
        stack.m_41751_(tag);
        return stack;
    }

    /** writeWithCodec: the value as a tag (through NbtOps) inside a compound. */
    public <T> void m_130059_(Codec<T> codec, T value) {
        DataResult<Tag> result = codec.encodeStart(NbtOps.f_128958_, value);
        Tag tag = result.result().orElseThrow(() -> new IllegalStateException("Failed to encode: "
                + result.error().map(DataResult.PartialResult::message).orElse("?") + " " + value));
        // The real buffer writes the encoded tag itself, with no "v" compound around it. So this
        // data only round-trips through the stub's readWithCodec.
        CompoundTag wrapper = new CompoundTag();
        wrapper.m_128365_("v", tag);
        m_130079_(wrapper);
    }

    /** readWithCodec */
    public <T> T m_130057_(Codec<T> codec) {
        CompoundTag wrapper = m_130260_();
        Tag tag = wrapper == null ? null : wrapper.m_128423_("v");
        if (tag == null) throw new IllegalStateException("No value to decode");
        DataResult<T> result = codec.parse(NbtOps.f_128958_, tag);
        return result.result().orElseThrow(() -> new IllegalStateException("Failed to decode: "
                + result.error().map(DataResult.PartialResult::message).orElse("?") + " " + tag));
    }

    /** writeCollection */
    public <T> void m_178352_(Collection<T> values, BiConsumer<FriendlyByteBuf, T> writer) {
        m_130130_(values.size());
        for (T value : values) writer.accept(this, value);
    }

    /** readList */
    public <T> List<T> m_178366_(Function<FriendlyByteBuf, T> reader) {
        int size = m_130242_();
        List<T> values = new ArrayList<>(Math.min(size, 65536));
        for (int i = 0; i < size; i++) values.add(reader.apply(this));
        return values;
    }
}
