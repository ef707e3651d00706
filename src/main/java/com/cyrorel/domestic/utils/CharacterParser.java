/*
 * A lazily built, synchronized singleton that shares one ICU transliterator.
 */
package com.cyrorel.domestic.utils;

import android.icu.text.Transliterator;

/** Chinese text to pinyin (Latin letters without tones), through the platform's ICU. */
public class CharacterParser {

    private static CharacterParser instance;

    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public String getSelling(String chinese) {
        // null is read as "", so the result is "" too; Latin-ASCII strips the tone marks that
        // Han-Latin leaves.
        return transliterator.transliterate(chinese == null ? "" : chinese);
    }
}
