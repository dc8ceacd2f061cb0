/*
 * Pins the text that FormatUtils builds and the keys StringHelper.toSortKey gives: sizes in
 * 1024-based units with two decimals, dates in the default time zone with an empty result for -1,
 * joins that skip empty or null parts and fall back to a default separator, and keys that order
 * digit runs by value.
 */
package app;

import static org.junit.Assert.assertEquals;

import app.common.text.StringHelper;
import app.gallery.util.FormatUtils;

import org.junit.Test;

import java.util.GregorianCalendar;

public class FormatUtilsTest {
    @Test
    public void sizesTakeBinaryUnitsRoundedToHundredths() {
        assertEquals("1023 B", FormatUtils.formatSize(1023).toString());
        assertEquals("1.50 KB", FormatUtils.formatSize(1536).toString());
        // 1034 / 1024 = 1.0098, which is written as 1.01.
        assertEquals("1.01 KB", FormatUtils.formatSize(1034).toString());
        assertEquals("2.00 MB", FormatUtils.formatSize(2 * 1048576L).toString());
        assertEquals("1.00 GB", FormatUtils.formatSize(1073741824L).toString());
        assertEquals("3.00 TB", FormatUtils.formatSize(3 * 1099511627776L).toString());
        assertEquals(0f, FormatUtils.percentOf(5, 0), 0f);
    }

    @Test
    public void datesAreWrittenInTheLocalTimeZone() {
        // GregorianCalendar counts months from 0, so 4 is May.
        long millis = new GregorianCalendar(2019, 4, 4, 9, 5, 7).getTimeInMillis();
        assertEquals("2019-05-04 09:05:07", FormatUtils.formatDateTime(millis).toString());
        assertEquals("", FormatUtils.formatDateTime(-1).toString());
    }

    @Test
    public void joinsLeaveOutEmptyPartsAndDefaultTheSeparator() {
        assertEquals("a\nc", FormatUtils.joinNonEmpty("a", "", null, "c").toString());
        assertEquals("a\n", FormatUtils.joinNonEmpty("a", "").toString());
        assertEquals("1.5, 2", FormatUtils.joinParts("1.5", "2", ", ").toString());
        assertEquals("1.5 ", FormatUtils.joinParts("1.5", null, null).toString());
        // The null first part is dropped and the count of -2 is shown as 0.
        assertEquals("3 / 0", FormatUtils.joinWithCounts(null, 3, -2, " / ").toString());
        assertEquals("n 0 4", FormatUtils.joinWithCounts("n", 0, 4, null).toString());
    }

    @Test
    public void nameOrderKeysCompareNumbersByValue() {
        // Padding each digit run to 20 digits puts ...0002 before ...0010, and case folding makes
        // IMG_ and img_ equal.
        assertEquals(-1, Integer.signum(StringHelper.toSortKey("IMG_2", false).compareTo(StringHelper.toSortKey("img_10", false))));
        assertEquals(StringHelper.toSortKey("a7b", false), StringHelper.toSortKey("A07B", false));
        // Case-sensitive keys keep 'a' (97) after 'B' (66), so the comparison is positive.
        assertEquals(1, Integer.signum(StringHelper.toSortKey("a", true).compareTo(StringHelper.toSortKey("B", true))));
    }
}
