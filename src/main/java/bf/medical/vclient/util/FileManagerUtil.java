package bf.medical.vclient.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Local files for the file picker: listing folders and showing sizes.
 */
public class FileManagerUtil {

    public static String getFormatSize(long size) {
        // Below 1024, whole bytes; below 1024 * 1024, KB with one decimal (e.g. 1536 gives 1.5KB);
        // above that, MB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fKB", size / 1024f);
        }
        return String.format(Locale.CHINA, "%.1fMB", size / 1024f / 1024f);
    }

    /**
     * The files directly in the folder; a folder that doesn't exist gives none.
     */
    public static Collection<File> getFiles(String path) {
        return getFiles(new File(path), false);
    }

    /**
     * The files in the folder, and with recursive those of all its subfolders too.
     */
    public static Collection<File> getFiles(File dir, boolean recursive) {
        List<File> files = new ArrayList<>();
        // listFiles gives null for a missing or unreadable folder, so such a folder yields an
        // empty list.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    files.add(child);
                } else if (recursive && child.isDirectory()) {
                    files.addAll(getFiles(child, true));
                }
            }
        }
        return files;
    }
}
