/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Both directions build the key through buildKeySpec. Encryption passes
 * exceptions to the caller, while decryption reports any failure as null.
 */
package com.talritra.appstore.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * 加密
     */
    public static String encryptAes(String content, String key) throws Exception {
        SecretKeySpec key_spec = buildKeySpec(key);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");  //算法/模式/补码方式
        cipher.init(Cipher.ENCRYPT_MODE, key_spec);
        // The plaintext is encoded as UTF-8 before encryption, and decryptAes decodes the result
        // with the same charset.
        byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
        return Base64.encodeToString(encrypted, Base64.DEFAULT);//此处使用BASE64做转码功能
    }

    /**
     * 解密
     *
     * @return 解密失败时返回 null
     */
    public static String decryptAes(String content, String key) throws Exception {
        // Stays null unless both the Base64 decode and the cipher succeed; each failure is printed
        // and swallowed by one of the two catch blocks.
        String original = null;
        try {
            SecretKeySpec key_spec = buildKeySpec(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");  //算法/模式/补码方式
            cipher.init(Cipher.DECRYPT_MODE, key_spec);
            byte[] encrypted = Base64.decode(content, Base64.DEFAULT);//此处使用BASE64做转码功能
            try {
                byte[] original_byte = cipher.doFinal(encrypted);
                original = new String(original_byte, "utf-8");
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        return original;
    }

    /**
     * Pads the key with NUL characters or cuts it to exactly 16 characters, e.g. "abc" becomes
     * "abc" plus 13 NULs; a null key is treated like an empty one. The cut counts characters, so
     * the UTF-8 key is 16 bytes only when those characters are single-byte.
     */
    private static SecretKeySpec buildKeySpec(String key) {
        if (key == null) {
            key = "";
        }
        //此处使用AES-128-ECB加密模式，key需要为16位。
        StringBuffer sb = new StringBuffer(16);
        sb.append(key);
        while (sb.length() < 16) {
            sb.append("\0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] key_byte = null;
        try {
            key_byte = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(key_byte, "AES");//生成加密解密需要的Key
    }
}
