// Shared by the image stand-ins in stubs/libs (Luban, uCrop, the image selector's CropHelper): the
// clockwise rotation that a picture's EXIF orientation asks for.
package stubs.image;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public final class ExifRotation {

    private ExifRotation() {
    }

    /** 0, 90, 180 or 270; 0 when the picture can't be read or has no orientation. */
    public static int of(ContentResolver resolver, Uri uri) {
        try (InputStream in = resolver.openInputStream(uri)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            return orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
