/*
 * Reads text lines from an InputStream through a byte buffer, where pos marks the next unread byte
 * and end marks one past the last valid byte. readLine scans the buffer for \n and returns the
 * bytes before it. When no \n remains, it copies the rest into a growing ByteArrayOutputStream and
 * refills until a \n appears. close and readLine both lock on the stream, and close sets buf to
 * null, so a later readLine throws IOException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads lines ended by \n and drops a \r just before it. Only StandardCharsets.US_ASCII is accepted.
 */
public class LineReader implements Closeable {

    // 存储字符集
    public final Charset charset;

    // 输入流
    public final InputStream stream;

    // 缓存
    public byte[] buf;

    /**
     * Index of the next unread byte in buf.
     */
    public int pos;

    /**
     * One past the last valid byte in buf. readLine sets it to -1 just before a refill, and isEof
     * reports that value.
     */
    public int end;

    public LineReader(InputStream in, Charset charset) {
        // 8192 is the default buffer size.
        this(in, 8192, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        if (!(charset.equals(StandardCharsets.US_ASCII))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.stream = in;
        this.charset = charset;
        buf = new byte[capacity];
    }

    @Override
    public void close() throws IOException {
        synchronized (stream) {
            if (buf != null) {
                buf = null;
                stream.close();
            }
        }
    }

    /**
     * Reads into the buffer from index 0, overwriting whatever it held. A read result of -1
     * becomes EOFException, so the end of the stream is reported by exception rather than by a
     * null line.
     */
    public final void fillBuffer() throws IOException {
        int result = stream.read(buf, 0, buf.length);
        if (result == -1) {
            throw new EOFException();
        }

        pos = 0;
        end = result;
    }

    public boolean isEof() {
        return end == -1;
    }

    public String readLine() throws IOException {
        synchronized (stream) {
            int end;

            if (buf == null) {
                throw new IOException("LineReader is closed");
            }

            // The buffer is used up, which includes the fresh state where pos and end are both 0,
            // so it is refilled before the scan.
            if (pos >= this.end) {
                fillBuffer();
            }

            for (end = pos; end != this.end; ++end) {
                int byteCursor;
                if (buf[end] == '\n') {
                    if (end != pos) {
                        // Drops one \r just before the \n, so the bytes "ab\r\n" give "ab". When
                        // the \n sits at pos there is no earlier byte to check, and the line is
                        // empty.
                        byteCursor = (buf[end - 1] != '\r') ? end : end - 1;
                    } else {
                        byteCursor = end;
                    }
                    String res = new String(
                        buf,
                        pos,
                        byteCursor - pos,
                        charset.name()
                    );
                    // Moves past the \n, so the next call starts on the following line.
                    pos = end + 1;
                    return res;
                }
            }

            ByteArrayOutputStream out =
                new ByteArrayOutputStream(this.end - pos + 80) {
                    @Override
                    public String toString() {
                        // Trims a trailing \r from the collected bytes, because the \r may arrive
                        // in one fill and the \n in the next.
                        int length = count;
                        if (length > 0 && buf[length - 1] == '\r') {
                            --length;
                        }
                        try {
                            return new String(buf, 0, length, LineReader.this.charset.name());
                        } catch (UnsupportedEncodingException e) {
                            // The constructor allows only US-ASCII, which every Java platform
                            // supports.
                            throw new AssertionError(e);
                        }
                    }
                };

            while (true) {
                int len = this.end - pos;
                // 暂存缓存区中剩余的字节
                out.write(buf, pos, len);

                // 继续读取刷新缓存区
                this.end = -1;
                // If the stream ends here, EOFException propagates and the bytes already in out
                // are not returned. end stays -1, so isEof then reports true.
                fillBuffer();

                int newLine;
                for(newLine = pos; newLine != this.end; ++newLine) {
                    if (buf[newLine] == '\n') {
                        // A \n at the very start of the refill adds nothing, so the line is just
                        // what out already holds.
                        if (newLine != pos) {
                            out.write(buf, pos, newLine - pos);
                        }
                        pos = newLine + 1;
                        return out.toString();
                    }
                }
            }
        }
    }


}
