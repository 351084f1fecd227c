// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Reads and writes tags in a plain binary layout of this stand-in: each named tag is its type byte, its name and its
 * payload; a compound ends with a type byte 0; strings are a length int and UTF-8 bytes. Files are GZIP-compressed.
 */
public class NbtIo {
    private static final int MAX_DEPTH = 512;

    /** readCompressed(file) */
    public static CompoundTag m_128937_(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return m_128939_(in);
        }
    }

    /** readCompressed(stream) */
    public static CompoundTag m_128939_(InputStream stream) throws IOException {
        // The stream passed in is left open once reading ends, whereas Minecraft's readCompressed
        // closes it.
        DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)));
        return m_128928_(in);
    }

    /** writeCompressed(tag, file) */
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            m_128947_(tag, out);
        }
    }

    /** writeCompressed(tag, stream) */
    public static void m_128947_(CompoundTag tag, OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)));
        m_128941_(tag, out);
        out.flush();
        out.close();
    }

    /** write(tag, file): uncompressed. */
    public static void m_128955_(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            m_128941_(tag, out);
        }
    }

    /** read(file): uncompressed, null when the file is missing. */
    public static CompoundTag m_128953_(File file) throws IOException {
        if (!file.exists()) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            return m_128928_(in);
        }
    }

    /** write(tag, output) */
    public static void m_128941_(CompoundTag tag, DataOutput output) throws IOException {
        writeNamedTag("", tag, output);
    }

    /** read(input) */
    public static CompoundTag m_128928_(DataInput input) throws IOException {
        Tag tag = readNamedTag(input);
        if (tag instanceof CompoundTag c) return c;
        throw new IOException("Root tag must be a named compound tag");
    }

    /** Writes a root tag of any kind; a null tag is written as a lone END byte. */
    public static void writeAnyTag(Tag tag, DataOutput output) throws IOException {
        if (tag == null) {
            output.writeByte(Tag.TAG_END);
        } else {
            writeNamedTag("", tag, output);
        }
    }

    /** Reads a root tag written by writeAnyTag (null for a lone END byte). */
    public static Tag readNamedTag(DataInput input) throws IOException {
        byte type = input.readByte();
        if (type == Tag.TAG_END) return null;
        readString(input);
        return readPayload(type, input, 0);
    }

    static void writeNamedTag(String name, Tag tag, DataOutput output) throws IOException {
        output.writeByte(tag.m_7060_());
        if (tag.m_7060_() != Tag.TAG_END) {
            writeString(output, name);
            tag.m_6434_(output);
        }
    }

    /**
     * The 4-byte length and standard UTF-8 differ from Minecraft, which uses DataOutput.writeUTF
     * with a 2-byte length and modified UTF-8, so files the game writes cannot be read back by
     * this class.
     */
    static void writeString(DataOutput output, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        output.writeInt(bytes.length);
        output.write(bytes);
    }

    static String readString(DataInput input) throws IOException {
        int length = input.readInt();
        if (length < 0) throw new IOException("Negative string length " + length);
        byte[] bytes = new byte[length];
        input.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static Tag readPayload(byte type, DataInput input, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
        switch (type) {
            case Tag.TAG_END:
                return EndTag.f_128534_;
            case Tag.TAG_BYTE:
                return ByteTag.m_128266_(input.readByte());
            case Tag.TAG_SHORT:
                return ShortTag.m_129258_(input.readShort());
            case Tag.TAG_INT:
                return IntTag.m_128679_(input.readInt());
            case Tag.TAG_LONG:
                return LongTag.m_128882_(input.readLong());
            case Tag.TAG_FLOAT:
                return FloatTag.m_128566_(input.readFloat());
            case Tag.TAG_DOUBLE:
                return DoubleTag.m_128500_(input.readDouble());
            case Tag.TAG_BYTE_ARRAY: {
                byte[] data = new byte[checkedLength(input)];
                input.readFully(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_STRING:
                return StringTag.m_129297_(readString(input));
            case Tag.TAG_LIST: {
                byte elementType = input.readByte();
                int size = checkedLength(input);
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(elementType, input, depth + 1));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                byte childType;
                while ((childType = input.readByte()) != Tag.TAG_END) {
                    String name = readString(input);
                    compound.m_128365_(name, readPayload(childType, input, depth + 1));
                }
                return compound;
            }
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[checkedLength(input)];
                for (int i = 0; i < data.length; i++) data[i] = input.readInt();
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] data = new long[checkedLength(input)];
                for (int i = 0; i < data.length; i++) data[i] = input.readLong();
                return new LongArrayTag(data);
            }
            default:
                throw new IOException("Unknown tag type " + type);
        }
    }

    private static int checkedLength(DataInput input) throws IOException {
        int length = input.readInt();
        if (length < 0) throw new IOException("Negative length " + length);
        return length;
    }
}
