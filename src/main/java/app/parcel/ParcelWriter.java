/*
 * Writes fields into an Android Parcel in a tagged layout: each field starts with an int header
 * whose low 16 bits hold the field id and whose high 16 bits hold the payload size. Fixed-size
 * values put the size straight into the header. Variable-size values write a header with all high
 * bits set plus a zero length slot, write the payload, then go back and overwrite the slot with
 * the measured length. Nullable writers either omit the field or write a zero-size header, chosen
 * by their boolean argument.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public abstract class ParcelWriter
{
    /**
     * Opens an object frame with the same variable-length header as other fields under the fixed
     * id 20293; the returned position must be passed to finishObjectHeader after all fields are
     * written.
     */
    public static int beginObjectHeader(final Parcel parcel) {
        return writeHeaderStart(parcel, 20293);
    }

    /**
     * Patches the frame's length measured from the position returned by beginObjectHeader; nested
     * frames must close innermost first.
     */
    public static void finishObjectHeader(final Parcel parcel, final int n) {
        writeHeaderEnd(parcel, n);
    }

    /**
     * Booleans are stored as a full int, 1 or 0, under a header declaring 4 bytes.
     */
    public static void writeBoolean(final Parcel parcel, final int n, final boolean b) {
        writeHeader(parcel, n, 4);
        parcel.writeInt(b ? 1 : 0);
    }

    /**
     * With a null bundle and b false nothing is written, so the field is absent; with b true a
     * zero-size header marks it. Every writer taking a trailing boolean makes the same choice.
     */
    public static void writeBundle(final Parcel parcel, final int n, final Bundle bundle, final boolean b) {
        if (bundle == null) {
            if (b) {
                writeHeader(parcel, n, 0);
            }
        }
        else {
            final int writeHeaderStart = writeHeaderStart(parcel, n);
            parcel.writeBundle(bundle);
            writeHeaderEnd(parcel, writeHeaderStart);
        }
    }

    public static void writeByteArray(final Parcel parcel, final int n, final byte[] array, final boolean b) {
        if (array == null) {
            if (b) {
                writeHeader(parcel, n, 0);
            }
        }
        else {
            final int writeHeaderStart = writeHeaderStart(parcel, n);
            parcel.writeByteArray(array);
            writeHeaderEnd(parcel, writeHeaderStart);
        }
    }

    public static void writeFloat(final Parcel parcel, final int n, final float n2) {
        writeHeader(parcel, n, 4);
        parcel.writeFloat(n2);
    }

    public static void writeIBinder(final Parcel parcel, final int n, final IBinder binder, final boolean b) {
        if (binder == null) {
            if (b) {
                writeHeader(parcel, n, 0);
            }
        }
        else {
            final int writeHeaderStart = writeHeaderStart(parcel, n);
            parcel.writeStrongBinder(binder);
            writeHeaderEnd(parcel, writeHeaderStart);
        }
    }

    public static void writeInt(final Parcel parcel, final int n, final int n2) {
        writeHeader(parcel, n, 4);
        parcel.writeInt(n2);
    }

    public static void writeIntArray(final Parcel parcel, final int n, final int[] array, final boolean b) {
        if (array == null) {
            if (b) {
                writeHeader(parcel, n, 0);
            }
        }
        else {
            final int writeHeaderStart = writeHeaderStart(parcel, n);
            parcel.writeIntArray(array);
            writeHeaderEnd(parcel, writeHeaderStart);
        }
    }

    /**
     * Stores the element count, then each element as an int; unboxing throws a
     * NullPointerException on a null element.
     */
    public static void writeIntegerList(final Parcel parcel, final int n, final List list, final boolean b) {
        if (list == null) {
            if (b) {
                writeHeader(parcel, n, 0);
            }
        }
        else {
            final int writeHeaderStart = writeHeaderStart(parcel, n);
            final int size = list.size();
            parcel.writeInt(size);
            for (int i = 0; i < size; ++i) {
                parcel.writeInt((Integer)list.get(i));
            }
            writeHeaderEnd(parcel, writeHeaderStart);
        }
    }

    public static void writeLong(final Parcel parcel, final int n, final long n2) {
        writeHeader(parcel, n, 8);
        parcel.writeLong(n2);
    }

    /**
     * Unlike writeLong, a null can be skipped or marked, but a present value uses the same fixed
     * 8-byte header.
     */
    public static void writeLongObject(final Parcel parcel, final int n, final Long n2, final boolean b) {
        if (n2 == null) {
            if (b) {
                writeHeader(parcel, n, 0);
            }
        }
        else {
            writeHeader(parcel, n, 8);
            parcel.writeLong((long)n2);
        }
    }

    /**
     * n2 is passed unchanged as the flags argument of writeToParcel.
     */
    public static void writeParcelable(final Parcel parcel, final int n, final Parcelable parcelable, final int n2, final boolean b) {
        if (parcelable == null) {
            if (b) {
                writeHeader(parcel, n, 0);
            }
        }
        else {
            final int writeHeaderStart = writeHeaderStart(parcel, n);
            parcelable.writeToParcel(parcel, n2);
            writeHeaderEnd(parcel, writeHeaderStart);
        }
    }

    public static void writeString(final Parcel parcel, final int n, final String s, final boolean b) {
        if (s == null) {
            if (b) {
                writeHeader(parcel, n, 0);
            }
        }
        else {
            final int writeHeaderStart = writeHeaderStart(parcel, n);
            parcel.writeString(s);
            writeHeaderEnd(parcel, writeHeaderStart);
        }
    }

    public static void writeStringArray(final Parcel parcel, final int n, final String[] array, final boolean b) {
        if (array == null) {
            if (b) {
                writeHeader(parcel, n, 0);
            }
        }
        else {
            final int writeHeaderStart = writeHeaderStart(parcel, n);
            parcel.writeStringArray(array);
            writeHeaderEnd(parcel, writeHeaderStart);
        }
    }

    public static void writeStringList(final Parcel parcel, final int n, final List list, final boolean b) {
        if (list == null) {
            if (b) {
                writeHeader(parcel, n, 0);
            }
        }
        else {
            final int writeHeaderStart = writeHeaderStart(parcel, n);
            parcel.writeStringList(list);
            writeHeaderEnd(parcel, writeHeaderStart);
        }
    }

    /**
     * After the count, each element is preceded by an int: 0 for null, otherwise its payload
     * length. Example: three elements with the middle one null give 3, length and payload, 0,
     * length and payload.
     */
    public static void writeTypedArray(final Parcel parcel, final int n, final Parcelable[] array, final int n2, final boolean b) {
        if (array == null) {
            if (b) {
                writeHeader(parcel, n, 0);
            }
        }
        else {
            final int writeHeaderStart = writeHeaderStart(parcel, n);
            final int length = array.length;
            parcel.writeInt(length);
            for (int i = 0; i < length; ++i) {
                final Parcelable parcelable = array[i];
                if (parcelable == null) {
                    parcel.writeInt(0);
                }
                else {
                    writeParcelableWithLength(parcel, parcelable, n2);
                }
            }
            writeHeaderEnd(parcel, writeHeaderStart);
        }
    }

    /**
     * Same layout as writeTypedArray, but elements are always written with flags 0, and each must
     * be a Parcelable or the cast throws.
     */
    public static void writeTypedList(final Parcel parcel, final int n, final List list, final boolean b) {
        if (list == null) {
            if (b) {
                writeHeader(parcel, n, 0);
            }
        }
        else {
            final int writeHeaderStart = writeHeaderStart(parcel, n);
            final int size = list.size();
            parcel.writeInt(size);
            for (int i = 0; i < size; ++i) {
                final Parcelable parcelable = (Parcelable) list.get(i);
                if (parcelable == null) {
                    parcel.writeInt(0);
                }
                else {
                    writeParcelableWithLength(parcel, parcelable, 0);
                }
            }
            writeHeaderEnd(parcel, writeHeaderStart);
        }
    }

    // Writes a header with the size marker in the high bits; the size itself is patched in by writeHeaderEnd
    private static int writeHeaderStart(final Parcel parcel, final int n) {
        // The OR sets every upper bit and keeps the id in the low 16 bits; the zero that follows
        // is the length slot writeHeaderEnd overwrites, and the returned position is where the
        // payload begins.
        parcel.writeInt(n | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Measures the payload as current position minus its start, writes that into the slot 4 bytes
     * before the start, then restores the position. Example: a header at 0 puts the payload start
     * at 8; a 12-byte payload ends at 20, so 12 is written at 4 and writing resumes at 20.
     */
    private static void writeHeaderEnd(final Parcel parcel, final int n) {
        final int dataPosition = parcel.dataPosition();
        final int n2 = dataPosition - n;
        parcel.setDataPosition(n - 4);
        parcel.writeInt(n2);
        parcel.setDataPosition(dataPosition);
    }

    private static void writeHeader(final Parcel parcel, final int n, final int n2) {
        // Shift binds tighter than OR, so this is id | (size << 16); id 3 with size 4 gives
        // 0x00040003. The id must fit in 16 bits or it would overlap the size.
        parcel.writeInt(n | n2 << 16);
    }

    private static void writeParcelableWithLength(final Parcel parcel, final Parcelable parcelable, final int n) {
        final int dataPosition = parcel.dataPosition();
        // The 1 is overwritten below with the number of bytes writeToParcel produced, counted from
        // just after this int.
        parcel.writeInt(1);
        final int dataPosition2 = parcel.dataPosition();
        parcelable.writeToParcel(parcel, n);
        final int dataPosition3 = parcel.dataPosition();
        // Seeks back to that int, writes the length, then returns to the end of the payload.
        parcel.setDataPosition(dataPosition);
        parcel.writeInt(dataPosition3 - dataPosition2);
        parcel.setDataPosition(dataPosition3);
    }
}
