/*
 * A Glide image-header parser that only reads the EXIF orientation, through AndroidX
 * ExifInterface; type detection always answers UNKNOWN, and the buffer overload wraps the buffer
 * as a stream and delegates to the stream overload.
 */
package unnamed;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.ByteBufferUtil;

@RequiresApi(Build.VERSION_CODES.O_MR1)
public final class ExifOrientationParser implements ImageHeaderParser {

    /**
     * Both getType overloads return UNKNOWN, which leaves image-type detection to other registered
     * parsers.
     */
    @NonNull
    @Override
    public ImageType getType(@NonNull ByteBuffer byteBuffer) {
        return ImageType.UNKNOWN;
    }

    @NonNull
    @Override
    public ImageType getType(@NonNull InputStream is) {
        return ImageType.UNKNOWN;
    }

    @Override
    public int getOrientation(@NonNull InputStream is, @NonNull ArrayPool byteArrayPool) throws IOException {
        ExifInterface exifInterface = new ExifInterface(is);
        // A missing orientation tag falls back to ORIENTATION_NORMAL; only an explicit undefined
        // value becomes -1, the value Glide treats as unknown orientation.
        int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        return result == ExifInterface.ORIENTATION_UNDEFINED ? -1 : result;
    }

    @Override
    public int getOrientation(@NonNull ByteBuffer byteBuffer, @NonNull ArrayPool byteArrayPool) throws IOException {
        InputStream exifInterface = ByteBufferUtil.toStream(byteBuffer);
        return getOrientation(exifInterface, byteArrayPool);
    }
}
