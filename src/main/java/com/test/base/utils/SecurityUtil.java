/*
 * Hashes a whole file with MD5, streaming it in 8 KB chunks, and returns the digest as hex.
 */
package com.test.base.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class SecurityUtil {

    /**
     * Lowercase hex MD5 of the file's bytes, or null when it cannot be read.
     */
    public static String getFileMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) digest.update(buffer, 0, read);
            StringBuilder sb = new StringBuilder();
            // %02x keeps two digits per byte, so the 16-byte digest always gives 32 characters;
            // byte 0x0a becomes "0a", not "a".
            for (byte b : digest.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // A missing file, a read error and a missing MD5 provider all end here.
            e.printStackTrace();
            return null;
        }
    }
}
