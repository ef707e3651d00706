/*
 * Validates an identity number in a fixed order: format, region prefix, birth date, then the check
 * digit for 18-digit numbers. It returns "YES" or the message of the first step that fails.
 */
package com.albedex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 身份证号校验 (GB 11643): 18 digits, the last a check digit (x for 10), or the old 15 digits;
 * a known province code and a real birth date not in the future.
 */
public class IDCardUtil {

    private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22",
            "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
            "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10x98765432";

    /**
     * @param lowerCaseId 小写的身份证号
     * @return "YES" when valid, otherwise why not
     */
    public static String IDCardValidate(String lowerCaseId) {
        String id = lowerCaseId == null ? "" : lowerCaseId;
        String birth;
        // Only a lowercase x matches, so callers lower-case the number first.
        if (id.matches("^\\d{17}[0-9x]$")) {
            birth = id.substring(6, 14);
        } else if (id.matches("^\\d{15}$")) {
            // Old 15-digit numbers hold a two-digit year, which is read here as 19xx.
            birth = "19" + id.substring(6, 12);
        } else {
            return "身份证号码长度应该为15位或18位，18位号码除最后一位外都应为数字";
        }
        if (!PROVINCES.contains(id.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
        // over into March.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            if (date.after(new Date()) || birth.compareTo("19000101") < 0) {
                return "身份证生日不在有效范围";
            }
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            // The weighted sum of the first 17 digits modulo 11 indexes CHECK_CODES: remainder 0
            // requires a final 1, and remainder 2 requires a final x.
            if (id.charAt(17) != CHECK_CODES.charAt(sum % 11)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "YES";
    }
}
