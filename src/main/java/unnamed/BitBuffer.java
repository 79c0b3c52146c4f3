/*
 * Keeps a circular store of 32768 bit entries. writeByte spreads a byte over eight entries, most
 * significant bit first, and readBit and readBits consume them from a separate read index; both
 * indexes wrap to 0 at the end. bitPosition counts the bits consumed, and the rewind methods move
 * it and the read index back together.
 */
package unnamed;

public final class BitBuffer {
    /**
     * Entries hold the masked byte bits, so a set bit may be any nonzero value such as 0x80;
     * readBits tests each entry for nonzero.
     */
    public final int[] bits = new int[0x8000];

    public int writeIndex = 0;
    public int bitPosition = 0;
    public int readIndex = 0;

    public int readBit() {
        bitPosition++;
        int value = bits[readIndex];
        readIndex++;
        readIndex &= 0x7fff;
        return value;
    }

    public int readBits(int amount) {
        bitPosition += amount;

        int value = 0;
        int readPosition = readIndex;
        // Skips the wrap check on each step when the run ends before the array end. Example:
        // readIndex 32766 and amount 4 give 32770, so the wrapping loop reads entries 32766,
        // 32767, 0 and 1 and leaves readIndex at 2.
        if (readPosition + amount < 0x8000) {
            while (amount-- > 0) {
                value <<= 1;

                int bit = bits[readPosition++];
                if (bit != 0) {
                    value |= 0x1;
                }
            }
        } else {
            while (amount-- > 0) {
                value <<= 1;

                int bit = bits[readPosition++];
                if (bit != 0) {
                    value |= 0x1;
                }

                readPosition &= 0x7fff;
            }
        }
        readIndex = readPosition;
        return value;
    }

    public void writeByte(int value) {
        int position = writeIndex;
        bits[position++] = value & 0x80;
        bits[position++] = value & 0x40;
        bits[position++] = value & 0x20;
        bits[position++] = value & 0x10;
        bits[position++] = value & 0x08;
        bits[position++] = value & 0x04;
        bits[position++] = value & 0x02;
        bits[position++] = value & 0x01;
        if (position == 0x8000) {
            writeIndex = 0;
        } else {
            writeIndex = position;
        }
    }

    public int getBitCount() {
        return bitPosition;
    }

    public void rewindBits(int amount) {
        bitPosition -= amount;
        readIndex -= amount;
        if (readIndex < 0) {
            readIndex += 0x8000;
        }
    }

    public void rewindBytes(int amount) {
        bitPosition -= amount << 3;
        readIndex -= amount << 3;
        if (readIndex < 0) {
            readIndex += 0x8000;
        }
    }
}
