// Stand-in for Luban 1.1.8 (no registry here serves it): progress of a launch(), on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    /** Before the first file. */
    void onStart();

    /** Once per source: the compressed file, or the source itself when it was passed through. */
    void onSuccess(File file);

    /** Once per source that failed. */
    void onError(Throwable e);
}
