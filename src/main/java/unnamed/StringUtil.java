/*
 * Static string helpers for URL joining, lowercase hex encoding, blank and null-tolerant checks,
 * and MD5 digests that reuse the hex encoder.
 */
package unnamed;

import java.security.MessageDigest;

public class StringUtil {
    public static String urlOf(String scheme, String path) {
        return concat(scheme, "://", path);
    }

    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * hex编码 (小写)
     *
     * @return String HEX编码后的字符串
     */
    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        return encodeHex(data, HEX_DIGITS);
    }

    /**
     * 使用给定字符表进行HEX编码
     *
     * @param data 二进制数据
     * @return String HEX编码后的字符串
     */
    public static String encodeHex(byte[] data, char[] toDigits) {
        int l = data.length;
        // The output holds two chars per byte; the high nibble is masked before the unsigned shift
        // so negative bytes still index 0 to 15, e.g. byte 0xAB gives "ab".
        char[] out = new char[l << 1];// two characters from data byte
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return new String(out);
    }

    public static String concat(String s1, String s2) {
        return new StringBuilder(s1.length() + s2.length())
                .append(s1).append(s2).toString();
    }

    public static String concat(String s1, String s2, String s3) {
        return new StringBuilder(s1.length() + s2.length() + s3.length())
                .append(s1).append(s2).append(s3).toString();
    }

    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int len = str.length();
        if (len == 0) {
            return true;
        }
        // Any character not matched by Character.isWhitespace makes the string non-blank, so "
        // \t\n" is blank and " a " is not.
        for (int i = 0; i < len; i++) {
            if (Character.isWhitespace(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalsNullSafe(String str1, String str2) {
        // Two nulls count as equal; a null paired with a non-null is unequal.
        return (str1 == null && str2 == null) || (str1 != null && str1.equals(str2));
    }

    public static String md5(String string) {
        if (string == null) {
            return null;
        }
        String md5String = null;
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            // Hashes the UTF-8 bytes and returns 32 lowercase hex characters; any exception leaves
            // the result null, as does null input.
            byte[] bytes = digest.digest(string.getBytes("utf-8"));
            md5String = StringUtil.toHex(bytes);
        } catch (Exception e) {
        }
        return md5String;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
