package b.b.b.a.b.d;

import app.common.text.StringHelper;

/**
 * The scan service's running flag, with the small text helpers that the screens, the scan and
 * ExifReader share.
 */
public final class d {
    /**
     * Set while the scan service runs; the menu and the start of a new service read it.
     */
    public static boolean i;

    public static boolean a(CharSequence text) {
        return StringHelper.isEmpty(text);
    }

    public static boolean b(CharSequence text) {
        return StringHelper.isEmpty(text);
    }

    /**
     * The value of a decimal digit; any other char counts as 0.
     */
    public static int a(char c) {
        return c >= '0' && c <= '9' ? c - '0' : 0;
    }
}
