/*
 * Keeps two parallel lists, one of type tags and one of boxed values. add always appends to both
 * together, so index i names the same entry in each. The typed adders chain to build a list, and
 * the typed getters check the stored tag before casting. encodeByteArray and decodeByteArray
 * convert a list to the tagged byte form and back; a round trip keeps the same tags and values in
 * order.
 */
package com.sdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Typed argument list exchanged with the native engine. Wire format: the value count, then for
 * each value a one-byte type tag and the value, big-endian. A string is its UTF-8 length and
 * bytes; a null string has length -1.
 */
public class CVarList {

    /**
     * Each value is prefixed by one of these tags; decodeByteArray rejects any other, so a new tag
     * needs a case in both switches.
     */
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_FLOAT = 3;
    private static final byte TYPE_DOUBLE = 4;
    private static final byte TYPE_STRING = 5;

    private final List<Byte> types = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    private CVarList add(byte type, Object value) {
        types.add(type);
        values.add(value);
        return this;
    }

    public CVarList addInt(int value) {
        return add(TYPE_INT, value);
    }

    public CVarList addLong(long value) {
        return add(TYPE_LONG, value);
    }

    public CVarList addFloat(float value) {
        return add(TYPE_FLOAT, value);
    }

    public CVarList addDouble(double value) {
        return add(TYPE_DOUBLE, value);
    }

    public CVarList addString(String value) {
        return add(TYPE_STRING, value);
    }

    public int size() {
        return values.size();
    }

    /**
     * types.get returns a Byte, which is unboxed for != against the primitive tag, so values are
     * compared, not references. A wrong-type request throws IllegalArgumentException naming the
     * index instead of a ClassCastException; an index out of range throws from List.get.
     */
    private Object get(int index, byte type) {
        if (types.get(index) != type) {
            throw new IllegalArgumentException("value " + index + " is not of type " + type + ": " + values.get(index));
        }
        return values.get(index);
    }

    public int getInt(int index) {
        return (Integer) get(index, TYPE_INT);
    }

    public long getLong(int index) {
        return (Long) get(index, TYPE_LONG);
    }

    public float getFloat(int index) {
        return (Float) get(index, TYPE_FLOAT);
    }

    public double getDouble(int index) {
        return (Double) get(index, TYPE_DOUBLE);
    }

    public String getString(int index) {
        return (String) get(index, TYPE_STRING);
    }

    /**
     * A null list encodes like an empty one: just the count 0. Example: addInt(7).addString("hi")
     * gives 16 bytes: count 2 (4 bytes), tag 1, int 7 (4 bytes), tag 5, length 2 (4 bytes), then
     * "hi".
     */
    public static byte[] encodeByteArray(CVarList list) {
        if (list == null) {
            list = new CVarList();
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(list.size());
            for (int i = 0; i < list.size(); i++) {
                byte type = list.types.get(i);
                Object value = list.values.get(i);
                out.writeByte(type);
                // Every tag besides the four numeric ones is written as a string; since add is
                // private and each adder uses a fixed tag, that is only TYPE_STRING.
                switch (type) {
                    case TYPE_INT: out.writeInt((Integer) value); break;
                    case TYPE_LONG: out.writeLong((Long) value); break;
                    case TYPE_FLOAT: out.writeFloat((Float) value); break;
                    case TYPE_DOUBLE: out.writeDouble((Double) value); break;
                    default:
                        if (value == null) {
                            // Length -1 marks null; decodeByteArray reads any negative length back
                            // as null.
                            out.writeInt(-1);
                        } else {
                            byte[] text = ((String) value).getBytes(StandardCharsets.UTF_8);
                            out.writeInt(text.length);
                            out.write(text);
                        }
                }
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            // The checked IOException comes from the DataOutputStream method signatures; writes to
            // an in-memory ByteArrayOutputStream do not fail.
            throw new IllegalStateException(e);
        }
    }

    public static CVarList decodeByteArray(byte[] data) {
        CVarList list = new CVarList();
        // Null or zero-length input gives an empty list rather than an error; input that ends
        // before the promised entries throws instead.
        if (data == null || data.length == 0) {
            return list;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Exactly count entries are read, and any bytes after them are ignored.
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                byte type = in.readByte();
                switch (type) {
                    case TYPE_INT: list.addInt(in.readInt()); break;
                    case TYPE_LONG: list.addLong(in.readLong()); break;
                    case TYPE_FLOAT: list.addFloat(in.readFloat()); break;
                    case TYPE_DOUBLE: list.addDouble(in.readDouble()); break;
                    case TYPE_STRING:
                        int length = in.readInt();
                        if (length < 0) {
                            list.addString(null);
                        } else {
                            byte[] text = new byte[length];
                            in.readFully(text);
                            list.addString(new String(text, StandardCharsets.UTF_8));
                        }
                        break;
                    default:
                        throw new IllegalArgumentException("unknown type tag " + type);
                }
            }
            return list;
        } catch (IOException e) {
            // An EOFException from readInt or readFully when the data ends early is rethrown as
            // IllegalArgumentException with the cause kept.
            throw new IllegalArgumentException("truncated CVarList", e);
        }
    }

    @Override
    public String toString() {
        // Shows only the values, e.g. [7, hi], not their tags, so an int 7 and a long 7 print the
        // same.
        return values.toString();
    }
}
