// Stand-in for Luban 1.1.8 (no registry here serves it): decides which sources are compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    /** false: the source is passed through unchanged. */
    boolean apply(String path);
}
