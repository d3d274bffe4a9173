/*
 * Computes and checks MD5 signatures over JSON payloads. sign parses the JSON into nested maps
 * with toHashMap and drops appKey. map2Str then flattens the entries in ascending key order into
 * key=value pairs joined by &, writing nested objects inline. MD5AndHex hashes that string to
 * uppercase hex. check recomputes the signature and compares it with the one supplied.
 */
package com.xxx.shell.http_api;

import java.security.MessageDigest;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名验证
 */
public class SignatureUtil {
    private static final String CHARSET = "UTF-8";
    private static final String SIGN_TYPE = "MD5";


    public static boolean check(String json, String signDart) {
        String sign = sign(json);
        // Prints the received and the computed signature to standard output.
        System.out.println(signDart + " " + sign);
        // The comparison is case-sensitive and sign returns uppercase hex, so a lowercase
        // signature never matches.
        return sign.equals(signDart);
    }

    /**
     * 将map中的所有参数按键排序后拼接成字符串返回
     *
     * @param isSign 0 签名
     */
    public static String map2Str(Map<String, Object> map, int isSign) {
        // Copying into a sorted TreeMap fixes the order and keeps the removals below off the
        // caller's map.
        map = sortMap(map);
        // entries is a live view of the sorted copy, so the removals just below also drop those
        // keys from the iteration.
        Set entries = map.entrySet();
        // Only calls made with isSign 0 drop isCrypt.
        if (isSign == 0) {
            map.remove("");
            map.remove("isCrypt");
        }
        StringBuffer buffer = new StringBuffer();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (null == value) {
                continue;
            }
            // Nested maps are written inline with no prefix of their own key, and empty ones are
            // skipped. isSign rises after each non-empty nested map, so only the first such map is
            // flattened with 0 and drops its isCrypt.
            if (value instanceof Map) {
                if (!((Map) value).isEmpty()) {
                    buffer.append(map2Str((Map<String, Object>) value, isSign));
                    buffer.append("&");
                    isSign++;
                }
            } else {
                // Values are trimmed and blank ones are skipped: {a:" 1 ", b:"2", c:""} gives
                // a=1&b=2. JSONObject.NULL is not Java null, so it is written as the text null.
                if (value.toString().trim().length() > 0) {
                    buffer.append(key);
                    buffer.append("=");
                    buffer.append(value.toString().trim());
                    buffer.append("&");
                }
            }
        }

        // Removes the trailing &, if anything was written.
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    public static String sign(String data) {
        Map map = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            map = toHashMap(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(data);
        }
        // appKey is left out of the signed string.
        map.remove("appKey");
        String ret = map2Str(map, 0);
        if (data.contains("eventApp")) {
            // Turns each escaped \/ into a plain / when the raw payload contains eventApp.
            ret = ret.replace("\\/","/");
        }
        ret = MD5AndHex(ret);
        return ret.toUpperCase();
    }

    /**
     * Only JSONObject values are converted recursively. Arrays and scalars are stored as
     * JSONObject.get returns them, so an array is later written as its JSON text.
     */
    private static HashMap<String, Object> toHashMap(JSONObject object) throws JSONException {
        HashMap<String, Object> data = new HashMap<String, Object>();
        Iterator it = object.keys();
        while (it.hasNext()) {
            String key = String.valueOf(it.next());
            Object value = object.get(key);

            if (value instanceof JSONObject) {
                value = toHashMap((JSONObject) value);
            }
            data.put(key, value);
        }
        return data;
    }


    /**
     * 按键升序排序
     */
    public static Map<String, Object> sortMap(Map<String, Object> map) {
        // Plain String.compareTo orders by UTF-16 code unit, so uppercase keys sort before
        // lowercase ones: Z comes before a.
        Map<String, Object> result = new TreeMap<String, Object>(new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }

            @Override
            public boolean equals(Object obj) {
                return false;
            }
        });
        // A null map yields an empty sorted map.
        if (map != null) {
            Set<Map.Entry<String, Object>> entries = map.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                result.put(entry.getKey(), entry.getValue());
            }
        }

        return result;
    }

    /**
     * 计算摘要并转换为16进制字符串
     */
    private static String MD5AndHex(String plainText) {
        try {
            // 生成实现指定摘要算法的 MessageDigest 对象。
            MessageDigest md = MessageDigest.getInstance(SIGN_TYPE);
            // 使用指定的字节数组更新摘要。
            md.update(plainText.getBytes(CHARSET));
            // 通过执行诸如填充之类的最终操作完成哈希计算。
            byte[] b = md.digest();

            StringBuilder builder = new StringBuilder();
            for (byte aB : b) {
                // Uses the same 0xFF mask and zero padding as byte2Hex; the 16 MD5 bytes give 32
                // hex characters.
                String temp = Integer.toHexString(aB & 0xFF);
                if (temp.length() == 1) {
                    //得到一位的进行补0操作
                    builder.append("0");
                }
                builder.append(temp);
            }

            return builder.toString().toUpperCase();
        } catch (Exception e) {
            // Checked exceptions from the digest lookup or the encoding are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

}
