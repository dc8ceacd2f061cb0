package app.common.text;

/**
 * Helpers for text that treat a null text as empty.
 */
public final class StringHelper {
    /**
     * Digit runs are padded to this width, so numbers of up to 20 digits compare by value.
     */
    private static final int NUMBER_WIDTH = 20;

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * The value of a decimal digit; any other char counts as 0.
     */
    public static int digitValue(char c) {
        return c >= '0' && c <= '9' ? c - '0' : 0;
    }

    /**
     * The key for the name order sort: case folded unless caseSensitive, and each run of digits
     * left-padded with zeros to one width, so "IMG_2" sorts before "IMG_10".
     */
    public static String toSortKey(String name, boolean caseSensitive) {
        // A null name gives a null key, so callers sorting keys must allow for null.
        if (name == null) {
            return null;
        }
        StringBuilder key = new StringBuilder();
        int length = name.length();
        // The index moves inside the loop: by one for any other char, or past a whole digit run.
        for (int i = 0; i < length; ) {
            char c = name.charAt(i);
            if (c < '0' || c > '9') {
                key.append(caseSensitive ? c : Character.toLowerCase(c));
                i++;
                continue;
            }
            int start = i;
            while (i < length && name.charAt(i) >= '0' && name.charAt(i) <= '9') {
                i++;
            }
            // A run longer than NUMBER_WIDTH gets no padding, so such runs compare as text, not by
            // value.
            for (int pad = NUMBER_WIDTH - (i - start); pad > 0; pad--) {
                key.append('0');
            }
            // Leading zeros of the run are kept, so "7" and "07" both end as the same 20 chars.
            key.append(name, start, i);
        }
        return key.toString();
    }
}
