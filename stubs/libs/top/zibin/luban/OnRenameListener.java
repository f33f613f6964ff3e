// Stand-in for Luban 1.1.8 (no registry here serves it): names the compressed files.
package top.zibin.luban;

public interface OnRenameListener {
    /** The file name for the compressed copy of filePath; null or empty keeps a time-based name. */
    String rename(String filePath);
}
