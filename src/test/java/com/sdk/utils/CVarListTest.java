/*
 * Round-trips CVarList values through encodeByteArray and decodeByteArray and checks the typed
 * getters on the result. Every value type must keep its value and position. Null lists, empty
 * lists and null bytes must decode to an empty list. Reading past the end, reading a value as
 * another type or decoding a truncated buffer must throw.
 */
package com.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class CVarListTest {

    @Test
    public void everyValueTypeSurvivesTheWire() {
        // 1L << 40 needs more than 32 bits, so the check at index 1 fails if a long loses its
        // upper half; the non-ASCII string checks that such text survives the byte form.
        CVarList list = new CVarList().addInt(-7).addLong(1L << 40).addFloat(0.5f).addDouble(2.25)
                .addString("角色 name").addString(null);
        CVarList back = CVarList.decodeByteArray(CVarList.encodeByteArray(list));
        assertEquals(6, back.size());
        assertEquals(-7, back.getInt(0));
        assertEquals(1L << 40, back.getLong(1));
        // Delta 0 asks for exact equality; 0.5 and 2.25 are exact in binary floating point, so any
        // change made by the encoding fails here.
        assertEquals(0.5f, back.getFloat(2), 0f);
        assertEquals(2.25, back.getDouble(3), 0d);
        assertEquals("角色 name", back.getString(4));
        // The null string added last must decode as a real sixth entry that reads back as null,
        // not as an empty string or a missing entry.
        assertNull(back.getString(5));
    }

    @Test
    public void nullAndEmptyListsDecodeEmpty() {
        // A null list encodes to bytes that decode empty, and null bytes themselves decode to an
        // empty list rather than throwing.
        assertEquals(0, CVarList.decodeByteArray(CVarList.encodeByteArray(null)).size());
        assertEquals(0, CVarList.decodeByteArray(CVarList.encodeByteArray(new CVarList())).size());
        assertEquals(0, CVarList.decodeByteArray(null).size());
    }

    @Test
    public void readsPastTheEndOrOfAnotherTypeThrow() {
        CVarList list = CVarList.decodeByteArray(CVarList.encodeByteArray(new CVarList().addInt(1)));
        assertThrows(IndexOutOfBoundsException.class, () -> list.getInt(1));
        // An int read with getString is refused with IllegalArgumentException, not converted to
        // text.
        assertThrows(IllegalArgumentException.class, () -> list.getString(0));
        byte[] cut = CVarList.encodeByteArray(new CVarList().addString("abc"));
        // Cutting the last byte off an encoded string must make decoding fail with
        // IllegalArgumentException instead of returning a shorter string.
        assertThrows(IllegalArgumentException.class,
                () -> CVarList.decodeByteArray(java.util.Arrays.copyOf(cut, cut.length - 1)));
    }
}
