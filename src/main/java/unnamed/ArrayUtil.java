/*
 * concat builds a new array holding the first array followed by the second. The int helpers
 * produce big-endian bytes, and the hex helpers convert between uppercase hex text and bytes.
 */
package unnamed;

/**
 * Array joins and the hex helpers used to build patch commands.
 */
public class ArrayUtil {

    public static float[] concat(float[] first, float[] second) {
        // The result is sized to hold both arrays; neither input is changed.
        float[] result = new float[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static double[] concat(double[] first, double[] second) {
        double[] result = new double[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Big-endian 4 bytes.
     */
    public static byte[] intToBytes(int value) {
        // Each cast keeps the low 8 bits; for example, 0x01020304 becomes {01, 02, 03, 04}.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static String bytesToHex(byte[] data) {
        return ByteUtils.toHex(data);
    }

    public static String byteToHex(byte value) {
        // Masking with 0xff stops sign extension, so (byte) -1 prints as "FF".
        return String.format("%02X", value & 0xff);
    }

    /**
     * The 4 big-endian bytes of a value, or null when there is none.
     */
    public static byte[] toByteArray(Integer value) {
        if (value == null) {
            return null;
        }
        return intToBytes(value);
    }

    /**
     * Hex text ("AA01C1BB") to bytes.
     */
    public static byte[] hexToBytes(String hex) {
        // Pairs are read from the left and an odd last character is dropped; for example, "AA01C"
        // yields two bytes.
        int len = hex.length() / 2;
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }
}
