/*
 * Encrypts text with AES in CBC mode with PKCS7 padding, using the key and IV fixed in this class,
 * and returns lowercase hex. It decrypts hex back to text with a key and IV the caller supplies.
 * The hex helpers join the two: encrypt ends with byte2HexStr and decrypt starts with
 * hexStr2Bytes. Both crypto methods print the stack trace and return null on any failure.
 */
package com.norralin.acrelapplication;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCBCUtil {

    /**
     * Key and IV are converted to bytes as UTF-8. AES accepts only 16, 24 or 32 key bytes, and CBC
     * needs a 16-byte IV, so cipher.init throws on any other length.
     */
    private static final String key = "1234567890ABCDEF";
    private static final String iv = "0123456789ABCDEF";

    public static String encrypt(String content) {
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
            //两个参数，第一个为私钥字节数组， 第二个为加密方式 AES或者DES
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            //实例化加密类，参数为加密方式，要写全
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);//AES加密
            //加密，返回字节数组，然后再做相应的处理
            byte[] byte_content = content.getBytes();
            // Output is padded to whole 16-byte blocks. For example, 5 bytes become 16, and 16
            // bytes become 32 because a full padding block is added. The hex form then has 32 or
            // 64 characters.
            byte[] byte_AES = cipher.doFinal(byte_content);
            //将字符串返回
            return byte2HexStr(byte_AES);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String hexString,String secretKey,String ivKey) {


        try {
            IvParameterSpec ivSpec = new IvParameterSpec((ivKey).getBytes("UTF-8"));
            //两个参数，第一个为私钥字节数组， 第二个为加密方式
            SecretKeySpec keySpec = new SecretKeySpec((secretKey).getBytes("UTF-8"), "AES");
            //实例化
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            //执行操作
            byte[] byte_content = hexStr2Bytes(hexString);
            // Throws if the length is not a multiple of 16 or the padding does not check out. The
            // catch below turns that into null.
            byte[] byte_decode = cipher.doFinal(byte_content);
            return new String(byte_decode);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static byte[] hexStr2Bytes(String hex) {
        hex = hex.trim().replace(" ", "").toUpperCase(Locale.US);
        int m = 0, n = 0;
        // Odd-length input silently drops its last character.
        int iLen = hex.length() / 2;
        byte[] ret = new byte[iLen];
        for (int i = 0; i < iLen; i++) {
            m = i * 2 + 1;
            n = m + 1;
            // For example, "A3" becomes "0xA3", which is 163, stored as byte -93. Non-hex
            // characters throw NumberFormatException.
            int intVal = Integer.decode("0x" + hex.substring(i * 2, m) + hex.substring(m, n));
            ret[i] = (byte) (intVal & 0xFF);
        }
        return ret;
    }

//将字节数组转换为16进制字符串

    public static String byte2HexStr(byte[] bytes) {
        String stmp = "";
        String result = "";
        int len = bytes.length;

        for (int n = 0; n < len; n++) {
            // & 0xFF maps the signed byte into 0..255, so -93 gives "a3". A single digit is
            // zero-padded, so 10 gives "0a".
            stmp = Integer.toHexString(bytes[n] & 0xFF);
            if (stmp.length() == 1) {
                result += ("0" + stmp);
            } else
                result += stmp;
        }
        return result;
    }


}
