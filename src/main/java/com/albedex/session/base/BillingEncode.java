/*
 * Static encoding helpers: enCode hex-encodes a string's bytes in a named charset, while MD5 and
 * encryptDes delegate to com.cyrorel.verity.utils.BillingEncode. main only prints the GBK and
 * UTF-8 hex of a sample digit string.
 */
package com.albedex.session.base;

import java.util.Locale;

public class BillingEncode {

    public static void main(String[] args) {
        String sGbk = BillingEncode.enCode("12345678901", "GBK");
        System.out.println("===========gbk = " + sGbk);
        String sUtf = BillingEncode.enCode("12345678901", "utf-8");
        System.out.println("===========utf8 = " + sUtf);
    }

    public static String enCode(String source, String encodeTyped) {
        String strEncode = "";
        try {
            byte[] bs = source.getBytes(encodeTyped);
            if (bs == null) {
                return "";
            }

            int nbs = 0;
            for (int i = 0, e = bs.length; i < e; i++) {
                nbs = bs[i];
                // Bytes are signed, so negatives are mapped into 128..255; for example -1 gives
                // (-1 & 0x7f) + 128 = 255, written FF.
                if (nbs < 0) {
                    nbs = (nbs & 0x7f) + 128;
                }
                String s1 = Integer.toHexString(nbs);
                // Values under 16 yield one digit and get a leading zero, so 10 becomes 0A.
                if (s1.length() < 2) {
                    s1 = "0" + s1;
                }
                strEncode += s1.toUpperCase(Locale.getDefault());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return strEncode;
    }

    public static String MD5(String value) {
        return com.cyrorel.verity.utils.BillingEncode.MD5(value);
    }

    /**
     * 采用DES算法加密
     * @param data 源字符串
     * @param key          8字节密钥
     * @param iv           8字节初始化向量
     * @return             加密后字符串，加密过程中产生的异常会捕捉后返回null
     */
    public static String encryptDes(String data, byte[] key, byte[] iv){
        return com.cyrorel.verity.utils.BillingEncode.encryptDes(data, key, iv);
    }

}
