/* Stand-in server (the app's backend is not available): the sound files the music and course lists name, as plain placeholder tones filed with the uploaded files. */
package com.xdk.sleep.server;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Makes short mono 8 kHz 16-bit WAV tones and files them in SettingsArea's file table, so they
 * are fetched under /files/ID/NAME like an uploaded file.
 */
public final class MediaFiles {
    public static final int SAMPLE_RATE = 8000;

    private MediaFiles() {
    }

    /** Files a tone of frequency hz (0 = silence) lasting seconds; returns its URL. */
    public static String addTone(StubServer server, String name, double hz, double seconds) {
        Store store = server.getStore();
        SettingsArea.StoredFile file = new SettingsArea.StoredFile();
        file.id = store.nextId();
        file.memberId = 0;
        file.name = name;
        file.content = tone(hz, seconds);
        file.url = "http://127.0.0.1:" + server.getPort() + "/files/" + file.id + "/" + name;
        Map<Long, SettingsArea.StoredFile> table = store.table(SettingsArea.FILE_TABLE);
        table.put(file.id, file);
        return file.url;
    }

    /** A WAV file: a sine of hz at half scale, faded in and out over 10 ms. */
    public static byte[] tone(double hz, double seconds) {
        int samples = (int) Math.round(seconds * SAMPLE_RATE);
        int fade = SAMPLE_RATE / 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples * 2);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples * 2);
        writeAscii(out, "WAVE");
        writeAscii(out, "fmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, SAMPLE_RATE);
        writeInt(out, SAMPLE_RATE * 2);
        writeShort(out, 2);
        writeShort(out, 16);
        writeAscii(out, "data");
        writeInt(out, samples * 2);
        for (int i = 0; i < samples; i++) {
            double gain = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
            double value = hz <= 0 ? 0 : 0.5 * gain * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE);
            writeShort(out, (int) Math.round(value * 32767));
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        for (int i = 0; i < text.length(); i++) {
            out.write(text.charAt(i));
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
        out.write((value >> 24) & 0xff);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
