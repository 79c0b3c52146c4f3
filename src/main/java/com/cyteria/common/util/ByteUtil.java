/*
 * Converts between integers and big-endian byte sequences, renders bytes and number arrays as
 * text, parses hex strings and concatenates arrays. Hex output uses lowercase digits from
 * hexDigits, two characters per byte. The two- and three-byte readers start at an offset and treat
 * the first byte as most significant.
 */
package com.cyteria.common.util;

public class ByteUtil
{

    private static final String[] hexDigits =
            { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    // 将32位整数转换为4 byte数组( 高位在前,低位在后 )

    public static byte[] intToByteArray(int iSource)
    {
        // The layout is big-endian: 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}, with the most
        // significant byte at index 0.
        byte[] bLocalArr = new byte[4];
        bLocalArr[3] = (byte) (iSource & 0xFF);
        bLocalArr[2] = (byte) (iSource >> 8 & 0xFF);
        bLocalArr[1] = (byte) (iSource >> 16 & 0xFF);
        bLocalArr[0] = (byte) (iSource >> 24 & 0xFF);

        return bLocalArr;
    }

    // 将字节数组转换为16进制字符串

    public static String byteArrayToHexString(byte[] b)
    {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++)
            resultSb.append(byteToHexString(b[i]));
        return resultSb.toString();
    }

    // 将字节数组转换为16进制字符串,每个字节写成0xF0格式,以逗号分隔

    public static String byteArrayToHexStringD(byte[] b)
    {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++)
        {
            if (i == 0)
            {
                resultSb.append("0x" + byteToHexString(b[i]));
            }
            else
            {
                resultSb.append(", 0x" + byteToHexString(b[i]));
            }
        }
        return resultSb.toString();
    }

    // 将一个byte转为16进制

    public static String byteToHexString(byte b)
    {
        // Java bytes are signed, so a negative value is moved into 0..255 before it is split into
        // high and low nibbles. For example, -1 becomes 255, d1 = 15 and d2 = 15, giving "ff".
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    // 将两个字节转换为int

    public static int byte2ToInt(byte[] b, int offset)
    {
        int value;
        // The first byte is not masked, so it keeps its sign: {0xFF, 0x01} gives -255, while
        // {0x01, 0x02} gives 258.
        value = (b[offset] << 8) | (b[offset + 1] & 0xff);

        return value;
    }

    // 将一个double数组(以逗号分隔)转换为String

    public static String doubleArrayToHexString(double[] b)
    {

        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++)
        {

            // Each element is followed by a comma, including the last, so {1.0, 2.5} yields
            // "1.0,2.5,".
            resultSb.append(b[i] + ",");
        }
        return resultSb.toString();
    }

    // 将一个float数组(以逗号分隔)转换为String

    public static String floatArrayToHexString(float[] b)
    {

        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++)
        {

            resultSb.append(b[i] + ",");
        }
        return resultSb.toString();
    }

    /**
     * 将三个字节转换为int, 最高位为符号位
     */
    public static int byte3ToInt(byte[] b, int offset)
    {
        int value;
        // Only the first byte stays signed, which sign-extends the 24-bit value: {0xFF, 0xFF,
        // 0xFE} gives -2 and {0x00, 0x01, 0x00} gives 256.
        value = ((b[offset]) << 16) | (b[offset + 1] & 0xff) << 8 | b[offset + 2] & 0xff;

        return value;
    }

    /**
     * 将三个字节转换为无符号int
     */
    public static int byte3ToUnsignedInt(byte[] b, int offset)
    {
        int value;
        // Masking all three bytes keeps the result within 0..16777215, so {0xFF, 0xFF, 0xFE} gives
        // 16777214 here.
        value = (b[offset] & 0xff) << 16 | (b[offset + 1] & 0xff) << 8 | b[offset + 2] & 0xff;

        return value;
    }

    // 将short数组拼接

    public static short[] shortMerger(short[] b1, short[] b2)
    {
        // The result holds all of b1 followed by all of b2. Either input may be empty, but a null
        // input throws on .length.
        short[] c = new short[b1.length + b2.length];
        System.arraycopy(b1, 0, c, 0, b1.length);
        System.arraycopy(b2, 0, c, b1.length, b2.length);
        return c;
    }

    // 将浮点数组拼接

    public static float[] floatMerger(float[] b1, float[] b2)
    {
        float[] c = new float[b1.length + b2.length];
        System.arraycopy(b1, 0, c, 0, b1.length);
        System.arraycopy(b2, 0, c, b1.length, b2.length);
        return c;
    }

    // 将字节数组拼接

    public static byte[] byteMerger(byte[] b1, byte[] b2)
    {
        byte[] c = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, c, 0, b1.length);
        System.arraycopy(b2, 0, c, b1.length, b2.length);
        return c;
    }

    /**
     * 将一个16进制字符串转换成字节数组 例如 FF00 0F
     * @param hexString 字符串
     * @return 字节数组
     */
    public static byte[] HexStringToByteArray(String hexString) throws IllegalArgumentException
    {
        int len = hexString.length();
        byte[] buf;

        if (len % 2 == 1)
            throw new IllegalArgumentException("Hex string must have even number of characters");

        buf = new byte[len / 2];

        for (int i = 0; i < len; i += 2)
        {
            // Each pair of characters forms one byte, high nibble first, so "0F" gives 15.
            // Character.digit accepts either case, so "ff" and "FF" both give the byte -1.
            buf[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }

        return buf;
    }
}
