/*
 * Holds one processed audio result as three public arrays of one, two and four levels plus a
 * timestamp. toString first calls logArrayStruct, which assembles a shape summary, and then prints
 * the values. Callers fill the fields directly because there are no setters.
 */
package valnotix.sdk.core.bean;

import java.util.Arrays;

public class AudioProcessData {

    private static final String TAG = "AudioProcessData";

    public int[] dbData;
    public float[][] totalData;
    /**
     * The shape summary reads this array's lengths only through index 0 at each level, so it
     * reports true sizes only when every branch matches the first.
     */
    public float[][][][] audioImageData;


    public double timestamp;

    //拼接数组结构信息
    public void logArrayStruct() {
        StringBuilder sb = new StringBuilder();
        // A null dbData is reported as length 0 rather than failing.
        sb.append("dbData length:  : [").append(dbData == null ? 0 : dbData.length).append("]");
        // The second size comes from row 0 alone, so a [3][5] array is summarized as "[3][5]" even
        // if later rows differ.
        if (totalData != null && totalData.length != 0) {
            sb.append("totalData length:  : [").append(totalData.length).append("][")
                    .append(totalData[0] == null ? 0 : totalData[0].length)
                    .append("]");
        }

        if (audioImageData != null && audioImageData.length != 0) {
            try {
                // Each dimension is read through index 0. If an inner level is empty or null, the
                // catch below swallows the failed read and the summary stays unchanged.
                int len = audioImageData.length;
                int len1 = audioImageData[0].length;
                int len2 = audioImageData[0][0].length;
                int len3 = audioImageData[0][0][0].length;
                sb.append("audioImageData length:  : [")
                        .append(len).append("][")
                        .append(len1).append("][")
                        .append(len2).append("][")
                        .append(len3).append("]");
            } catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public String toString() {
        logArrayStruct();
        StringBuilder sb = new StringBuilder();
        // Rows are appended with no separator, so rows {1,2} and {3} print as "[1.0, 2.0][3.0]".
        if (this.totalData != null && totalData.length > 0) {
            for (int i = 0; i < totalData.length; i++) {
                sb.append(Arrays.toString(totalData[i]));
            }
        } else {
            // A null totalData prints as "null" and an empty one prints as "[]".
            sb.append(Arrays.toString(totalData));
        }
        return "AudioProcessData{" +
                "dbData=" + Arrays.toString(dbData) +
                ", totalData=" + sb +
                ", audioImageData=" + Arrays.toString(audioImageData) +
                ", timestamp=" + timestamp +
                '}';
    }
}
