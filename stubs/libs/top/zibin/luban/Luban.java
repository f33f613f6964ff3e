// Stand-in for Luban 1.1.8 (no registry here serves it): image compression with BitmapFactory.
package top.zibin.luban;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;


import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.image.ExifRotation;

/**
 * Builder and runner: launch() compresses each source on a background thread (scaled so the
 * long side is at most 1280 px, JPEG quality 60) into the target dir. Sources at or below
 * ignoreBy KB, or refused by the filter, are passed through unchanged.
 */
public class Luban {
    /**
     * This stub caps the long side at 1280 px. The Luban library instead picks its sample size
     * with its own aspect-ratio rules, so output dimensions differ from the real library.
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private final List<Uri> sources = new ArrayList<>();
    private int ignoreKb = 100;
    private String targetDir;
    private CompressionPredicate filter;
    private OnRenameListener renameListener;
    private OnCompressListener compressListener;

    private Luban(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(Uri uri) {
        sources.add(uri);
        return this;
    }

    public Luban load(List<String> paths) {
        for (String path : paths) {
            sources.add(Uri.fromFile(new File(path)));
        }
        return this;
    }

    /** Sources of at most this many KB are passed through unchanged. */
    public Luban ignoreBy(int kb) {
        ignoreKb = kb;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban filter(CompressionPredicate filter) {
        this.filter = filter;
        return this;
    }

    public Luban setRenameListener(OnRenameListener renameListener) {
        this.renameListener = renameListener;
        return this;
    }

    public Luban setCompressListener(OnCompressListener compressListener) {
        this.compressListener = compressListener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        final List<Uri> work = new ArrayList<>(sources);
        // onStart fires once here for the whole batch. The Luban library posts a start message for
        // each source before compressing it, so its listener sees onStart once per file.
        main.post(() -> {
            if (compressListener != null) {
                compressListener.onStart();
            }
        });
        new Thread(() -> {
            for (Uri uri : work) {
                File result = null;
                Throwable error = null;
                try {
                    result = compress(uri);
                } catch (Throwable t) {
                    error = t;
                }
                final File file = result;
                final Throwable failure = error;
                main.post(() -> {
                    if (compressListener == null) {
                        return;
                    }
                    if (failure == null) {
                        compressListener.onSuccess(file);
                    } else {
                        compressListener.onError(failure);
                    }
                });
            }
        }, "Luban").start();
    }

    private File compress(Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getPath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        if ("file".equals(uri.getScheme()) && !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        String name = renameListener != null ? renameListener.rename(path) : null;
        if (TextUtils.isEmpty(name)) {
            name = System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg";
        }
        File target = new File(dir, name);

        long length = length(resolver, uri);
        if ((filter != null && !filter.apply(path)) || (length >= 0 && length <= ignoreKb * 1024L)) {
            return "file".equals(uri.getScheme()) ? new File(path) : copy(resolver, uri, target);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        // Halve while the long side stays at least MAX_SIDE, then scale the rest of the way.
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode: " + path);
        }
        Matrix matrix = new Matrix();
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        matrix.postRotate(ExifRotation.of(resolver, uri));
        if (!matrix.isIdentity()) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        }
        bitmap.recycle();
        return target;
    }

    /** The size in bytes, or -1 if unknown. */
    private static long length(ContentResolver resolver, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r")) {
            return fd == null ? -1 : fd.getLength();
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private static File copy(ContentResolver resolver, Uri uri, File target) throws IOException {
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return target;
    }
}
