/* Stand-in for the QuickLZ routines of the native signal library valnotix.sdk.core.natives (library not available):
 * one QuickLZ block, level 3 stream (offset-coded matches) or stored. */
package valnotix.sdk.core.natives;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Block layout: a header of 3 bytes (flags, total size, data size; both sizes below 256) or of 9
 * bytes (flags, then both sizes as 32-bit little-endian), then the data. Flags: bit 0 compressed,
 * bit 1 nine-byte header, bits 2-3 level, bit 6 always set. Compressed data is a series of 32-bit
 * little-endian control words, each followed by up to 31 items; control bit 1 is a match, 0 a
 * literal byte, taken from the lowest bit up (bit 31 marks the word's end).
 */
public class QuickLz {
    private static final int LEVEL = 3;

    public static byte[] decompress(byte[] src) {
        if (src == null || src.length < 3) {
            return new byte[0];
        }
        int flags = src[0] & 0xff;
        boolean longHeader = (flags & 2) != 0;
        int headerLen = longHeader ? 9 : 3;
        if (src.length < headerLen) {
            return new byte[0];
        }
        int size = longHeader ? readInt(src, 5) : (src[2] & 0xff);
        byte[] dst = new byte[size];
        if ((flags & 1) == 0) {
            System.arraycopy(src, headerLen, dst, 0, Math.min(size, src.length - headerLen));
            return dst;
        }
        int s = headerLen;
        int d = 0;
        int last = size - 1;
        long cword = 1;
        while (d < size) {
            if (cword == 1) {
                cword = (readInt(src, s) & 0xffffffffL) | 0x80000000L;
                s += 4;
            }
            int fetch = readInt(src, s);
            if ((cword & 1) == 1) {
                cword >>>= 1;
                int offset;
                int len;
                if ((fetch & 3) == 0) {
                    offset = (fetch & 0xff) >>> 2;
                    len = 3;
                    s += 1;
                } else if ((fetch & 2) == 0) {
                    offset = (fetch & 0xffff) >>> 2;
                    len = 3;
                    s += 2;
                } else if ((fetch & 1) == 0) {
                    offset = (fetch & 0xffff) >>> 6;
                    len = ((fetch >>> 2) & 15) + 3;
                    s += 2;
                } else if ((fetch & 127) != 3) {
                    offset = (fetch >>> 7) & 0x1ffff;
                    len = ((fetch >>> 2) & 0x1f) + 2;
                    s += 3;
                } else {
                    offset = fetch >>> 15;
                    len = ((fetch >>> 7) & 255) + 3;
                    s += 4;
                }
                if (offset <= 0 || offset > d || d + len > size) {
                    return Arrays.copyOf(dst, d);
                }
                for (int i = 0; i < len; i++, d++) {
                    dst[d] = dst[d - offset];
                }
            } else if (d < last - 10) {
                dst[d++] = s < src.length ? src[s] : 0;
                s++;
                cword >>>= 1;
            } else {
                while (d <= last) {
                    if (cword == 1) {
                        s += 4;
                        cword = 0x80000000L;
                    }
                    dst[d++] = s < src.length ? src[s] : 0;
                    s++;
                    cword >>>= 1;
                }
            }
        }
        return dst;
    }

    public static byte[] compress(byte[] src) {
        int n = src.length;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int[] head = new int[1 << 12];
        Arrays.fill(head, -1);
        int[] prev = new int[n];
        int cwordPos = 0;
        byte[] cw = new byte[4];
        body.write(cw, 0, 4);
        long cword = 0x80000000L;
        int p = 0;
        byte[] out = null;
        ByteArrayOutputStream items = body;
        java.util.List<int[]> words = new java.util.ArrayList<>();
        while (p < n) {
            if ((cword & 1) == 1) {
                words.add(new int[]{cwordPos, (int) ((cword >>> 1) | 0x80000000L)});
                cwordPos = items.size();
                items.write(cw, 0, 4);
                cword = 0x80000000L;
            }
            int bestLen = 0;
            int bestOff = 0;
            if (p < n - 11 && p + 3 <= n) {
                int h = hash(src, p);
                int limit = Math.min(258, n - 4 - p);
                for (int c = head[h], tries = 0; c >= 0 && tries < 16 && p - c < 131072; c = prev[c], tries++) {
                    int len = 0;
                    while (len < limit && src[c + len] == src[p + len]) len++;
                    if (len > bestLen) {
                        bestLen = len;
                        bestOff = p - c;
                    }
                }
            }
            if (bestLen >= 3) {
                cword = (cword >>> 1) | 0x80000000L;
                encodeMatch(items, bestOff, bestLen);
                for (int i = 0; i < bestLen; i++) insert(src, p + i, head, prev);
                p += bestLen;
            } else {
                cword >>>= 1;
                items.write(src[p]);
                insert(src, p, head, prev);
                p++;
            }
        }
        while ((cword & 1) != 1) {
            cword >>>= 1;
        }
        words.add(new int[]{cwordPos, (int) ((cword >>> 1) | 0x80000000L)});
        out = items.toByteArray();
        for (int[] w : words) {
            writeInt(out, w[0], w[1]);
        }
        boolean compressed = out.length < n;
        byte[] data = compressed ? out : src;
        int total = data.length + 3;
        boolean longHeader = total > 255 || n > 255;
        if (longHeader) {
            total = data.length + 9;
        }
        byte[] block = new byte[total];
        block[0] = (byte) (0x40 | (LEVEL << 2) | (longHeader ? 2 : 0) | (compressed ? 1 : 0));
        if (longHeader) {
            writeInt(block, 1, total);
            writeInt(block, 5, n);
            System.arraycopy(data, 0, block, 9, data.length);
        } else {
            block[1] = (byte) total;
            block[2] = (byte) n;
            System.arraycopy(data, 0, block, 3, data.length);
        }
        return block;
    }

    private static void encodeMatch(ByteArrayOutputStream out, int offset, int len) {
        if (len == 3 && offset < 64) {
            out.write(offset << 2);
        } else if (len == 3 && offset < 16384) {
            int v = (offset << 2) | 1;
            out.write(v);
            out.write(v >>> 8);
        } else if (len <= 18 && offset < 1024) {
            int v = (offset << 6) | ((len - 3) << 2) | 2;
            out.write(v);
            out.write(v >>> 8);
        } else if (len <= 33) {
            int v = (offset << 7) | ((len - 2) << 2) | 3;
            out.write(v);
            out.write(v >>> 8);
            out.write(v >>> 16);
        } else {
            int v = (offset << 15) | ((len - 3) << 7) | 3;
            out.write(v);
            out.write(v >>> 8);
            out.write(v >>> 16);
            out.write(v >>> 24);
        }
    }

    private static void insert(byte[] src, int p, int[] head, int[] prev) {
        if (p + 3 > src.length) {
            return;
        }
        int h = hash(src, p);
        prev[p] = head[h];
        head[h] = p;
    }

    private static int hash(byte[] src, int p) {
        int v = (src[p] & 0xff) | ((src[p + 1] & 0xff) << 8) | ((src[p + 2] & 0xff) << 16);
        return ((v >>> 12) ^ v) & 0xfff;
    }

    private static int readInt(byte[] b, int pos) {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            int k = pos + i;
            v |= (k < b.length ? (b[k] & 0xff) : 0) << (8 * i);
        }
        return v;
    }

    private static void writeInt(byte[] b, int pos, int v) {
        b[pos] = (byte) v;
        b[pos + 1] = (byte) (v >>> 8);
        b[pos + 2] = (byte) (v >>> 16);
        b[pos + 3] = (byte) (v >>> 24);
    }
}
