/*
 * Compares by sort letters, with null treated as "#", so such entries go last.
 */
package com.cyrorel.domestic.utils;

import com.albedex.data.ReceiveData;

import java.util.Comparator;

/** Orders entries by sort letter, A-Z, with "#" last. */
public class PinyinComparator implements Comparator<ReceiveData> {

    @Override
    public int compare(ReceiveData o1, ReceiveData o2) {
        String a = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String b = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (a.equals(b)) {
            return 0;
        }
        if (a.equals("#")) {
            return 1;
        }
        if (b.equals("#")) {
            return -1;
        }
        // Otherwise plain String order applies; for example "B" against "#" gives -1, and "#"
        // against "#" gives 0.
        return a.compareTo(b);
    }
}
