package com.albedex.session.base;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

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
                if (nbs < 0) {
                    nbs = (nbs & 0x7f) + 128;
                }
                String s1 = Integer.toHexString(nbs);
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
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(value.getBytes("UTF-8"));
            result = new String(toHex(digest.digest(), false));
        } catch (Exception e) {

        }
        return result;

    }

    // toHex
    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static char[] toHex(byte[] data, boolean toLowerCase) {
        char[] toDigits = toLowerCase ? DIGITS_LOWER : DIGITS_UPPER;
        int l = data.length;
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    /**
     * 采用DES算法加密
     * @param data 源字符串
     * @param key          8字节密钥
     * @param iv           8字节初始化向量
     * @return             加密后字符串，加密过程中产生的异常会捕捉后返回null
     */
    public static String encryptDes(String data, byte[] key, byte[] iv){
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        try {
            DESKeySpec desKey = new DESKeySpec(key);
            //创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);
            //Cipher对象实际完成加密操作
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            String algorithm = "DES/CBC/PKCS5Padding";
            Cipher cipher = Cipher.getInstance(algorithm);
            //用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, ivSpec);
            //现在，获取数据并加密
            //data为待加密的字符串
            byte[] encryptByte = cipher.doFinal(data.getBytes());
            byte[] base64Encoded = Base64.encodeToString(encryptByte, Base64.NO_WRAP).getBytes("UTF-8");
            return Base64.encodeToString(base64Encoded, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            //出现异常返回null
            return null;
        }
    }

}
