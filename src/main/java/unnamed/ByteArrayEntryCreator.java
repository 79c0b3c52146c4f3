/*
 * Rebuilds a ByteArrayEntry from a Parcel: a length-prefixed byte array, then two ints and a
 * string.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import anet.channel.request.ByteArrayEntry;

public final class ByteArrayEntryCreator implements Parcelable.Creator<ByteArrayEntry> {

    @Override
    public ByteArrayEntry createFromParcel(Parcel source) {
        ByteArrayEntry entry = new ByteArrayEntry();
        // Parcel reads are positional, so the leading int sizes the new array before the bytes are
        // read, and the remaining fields must follow in exactly this order.
        ByteArrayEntry.c(entry, new byte[source.readInt()]);
        source.readByteArray(ByteArrayEntry.b(entry));
        ByteArrayEntry.d(entry, source.readInt());
        ByteArrayEntry.e(entry, source.readInt());
        ByteArrayEntry.f(entry, source.readString());
        return entry;
    }

    @Override
    public ByteArrayEntry[] newArray(int size) {
        return new ByteArrayEntry[size];
    }
}
