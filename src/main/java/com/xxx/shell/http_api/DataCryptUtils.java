/*
 * Turns text into a keyed, Base64-wrapped form and derives keys from event codes. encrypt
 * Base64-encodes the text, XORs each encoded byte with the key bytes repeated in a cycle, then
 * Base64-encodes the result again. getEncryptKey hashes an event code with SHA-256 and keeps a hex
 * prefix, which byte2Hex builds. The methods share no state.
 */
package com.xxx.shell.http_api;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 数据对称加密/解密
 */
public class DataCryptUtils {

    /**
     * 对称加密 Base64
     */
    public static String encrypt(String content, String key) {
        // Null or empty content, or an empty key, is returned unchanged without any encoding.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            return content;
        }
        // getBytes with no charset uses the platform default encoding.
        byte[] data = content.getBytes();
        byte[] keyBytes = key.getBytes();
        // Base64.DEFAULT inserts line breaks, so those newline bytes are XORed along with the
        // data.
        byte[] base64s = Base64.encode(data, Base64.DEFAULT);
        byte[] returnbyte = new byte[base64s.length];
        int j = 0;
        for (int i = 0; i < base64s.length; i++) {
            // j cycles through the key: with a 2-byte key and 5 bytes of input it takes the values
            // 0, 1, 0, 1, 0.
            if (j >= keyBytes.length) {
                j = 0;
            }
            returnbyte[i] = (byte) (base64s[i] ^ keyBytes[j]);
            j++;
        }
        String s = Base64.encodeToString(returnbyte, Base64.DEFAULT);
        return s;
    }

    public static String decrypt(String encString, String key) {
        // Null or empty input, or an empty key, comes back unchanged.
        if (TextUtils.isEmpty(encString) || TextUtils.isEmpty(key)) {
            return encString;
        }
        if (encString.contains("")){
            return encString;
        }
        try {
            byte[] data = Base64.decode(encString, Base64.DEFAULT);
            byte[] keyBytes = key.getBytes();
            byte[] returnbyte = new byte[data.length];
            int j = 0;
            for (int i = 0; i < data.length; i++) {
                if (j >= keyBytes.length) {
                    j = 0;
                }
                returnbyte[i] = (byte) (data[i] ^ keyBytes[j]);
                j++;
            }
            byte[] base64Decoded = Base64.decode(returnbyte, Base64.DEFAULT);
            return new String(base64Decoded);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    /*
      SHA-256 摘要的前32位十六进制字符
     */
    public static String getEncryptKey(String eventCode) {
        MessageDigest sha = null;
        try {
            sha = MessageDigest.getInstance("SHA-256");
            sha.update(eventCode.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A SHA-256 digest is 32 bytes, or 64 hex characters; substring keeps the first 32
        // characters, which cover the first 16 bytes.
        return byte2Hex(sha.digest()).substring(0, 32);
    }


    private static String byte2Hex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 gives "ff", not "ffffffff", and 0x0A
            // gives "a", which is padded below to "0a".
            temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                //得到一位的进行补0操作
                stringBuffer.append("0");
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }

}
