/*
 * Static file helpers. They delete a folder's contents depth-first, copy a stream into a file,
 * append a line to a text file, and write a byte array over a file. The write helpers print I/O
 * errors instead of throwing them; copyStream passes them to its caller.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the model copy and the offline download/merge.
 */
public class FileUtils {

    /**
     * Deletes everything inside dir, keeping dir itself.
     */
    public static void clearDirectory(File dir) {
        // Null when dir is not a directory or cannot be read, and then nothing is deleted.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Empties a subfolder first, because File.delete does not remove a directory that
                // still has entries.
                clearDirectory(file);
            }
            file.delete();
        }
    }

    public static void copyStream(InputStream in, File target) throws IOException {
        // The caller's stream is closed here as well, so it can't be read again afterwards.
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Appends one line to a text file.
     */
    public static void write(String path, String line) {
        // true opens the file for appending, so earlier lines stay.
        try (FileWriter writer = new FileWriter(path, true)) {
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeBytes(byte[] data, String path) {
        // Replaces any earlier content of the file.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
