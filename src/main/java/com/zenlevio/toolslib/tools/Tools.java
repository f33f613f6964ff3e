package com.zenlevio.toolslib.tools;

public class Tools {

    /**
     * Compares dotted version numbers part by part as numbers ("2.10" is above "2.9"); a missing
     * or non-numeric part counts as 0. Negative when a is older than b, 0 when equal.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // "1.2" and "1.2.0" compare equal, since the missing third part counts as 0.
            int diff = Integer.compare(part(pa, i), part(pb, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            // trim lets " 3" count as 3; an empty part or letters count as 0.
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
