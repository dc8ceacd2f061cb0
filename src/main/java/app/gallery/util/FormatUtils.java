/*
 * Turns values into display text: a timestamp into a fixed "yyyy-MM-dd HH:mm:ss" string, a byte
 * count into a figure with a binary unit, and several small pieces of text into one joined string.
 * formatSize relies on percentOf for rounding to two decimals.
 */
package app.gallery.util;

import app.common.text.StringHelper;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class FormatUtils
{
  /**
   * formatDateTime indexes this only with single decimal digits from 0 to 9.
   */
  public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
  /**
   * This calendar is shared and static, so formatDateTime is synchronized.
   */
  public static final GregorianCalendar calendar = new GregorianCalendar();
  
  public static synchronized CharSequence formatDateTime(long millis)
  {
    // Negative times return an empty string before the calendar is touched.
    if (millis < 0L) {
      return "";
    }
    // Pre-fills a 19-character template with zeros and separators, so each field only overwrites
    // its own digit slots.
    char[] arrayOfChar = new char[19];
    arrayOfChar[0] = '0';
    arrayOfChar[1] = '0';
    arrayOfChar[2] = '0';
    arrayOfChar[3] = '0';
    arrayOfChar[4] = '-';
    arrayOfChar[5] = '0';
    arrayOfChar[6] = '0';
    arrayOfChar[7] = '-';
    arrayOfChar[8] = '0';
    arrayOfChar[9] = '0';
    arrayOfChar[10] = ' ';
    arrayOfChar[11] = '0';
    arrayOfChar[12] = '0';
    arrayOfChar[13] = ':';
    arrayOfChar[14] = '0';
    arrayOfChar[15] = '0';
    arrayOfChar[16] = ':';
    arrayOfChar[17] = '0';
    arrayOfChar[18] = '0';
    // The fields below come out in the calendar's default time zone.
    calendar.setTimeInMillis(millis);
    int i = calendar.get(Calendar.YEAR);
    if (i < 0) {
      return "";
    }
    // (i % 10000 - i % 10000 % 1000) / 1000 is the thousands digit, and the next lines give
    // hundreds, tens and units. For example, 2024 gives 2, 0, 2, 4, and 12024 keeps only 2024.
    arrayOfChar[0] = HEX_DIGITS[((i % 10000 - i % 10000 % 1000) / 1000)];
    arrayOfChar[1] = HEX_DIGITS[((i % 1000 - i % 1000 % 100) / 100)];
    arrayOfChar[2] = HEX_DIGITS[((i % 100 - i % 100 % 10) / 10)];
    arrayOfChar[3] = HEX_DIGITS[(i % 10)];
    // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12.
    i = calendar.get(Calendar.MONTH) + 1;
    // Any field outside its range makes the whole result empty rather than partly filled.
    if ((i < 1) || (i > 12)) {
      return "";
    }
    arrayOfChar[5] = HEX_DIGITS[((i % 100 - i % 100 % 10) / 10)];
    arrayOfChar[6] = HEX_DIGITS[(i % 10)];
    i = calendar.get(Calendar.DAY_OF_MONTH);
    if ((i < 1) || (i > 31)) {
      return "";
    }
    arrayOfChar[8] = HEX_DIGITS[((i % 100 - i % 100 % 10) / 10)];
    arrayOfChar[9] = HEX_DIGITS[(i % 10)];
    i = calendar.get(Calendar.HOUR_OF_DAY);
    if ((i < 0) || (i > 24)) {
      return "";
    }
    arrayOfChar[11] = HEX_DIGITS[((i % 100 - i % 100 % 10) / 10)];
    arrayOfChar[12] = HEX_DIGITS[(i % 10)];
    i = calendar.get(Calendar.MINUTE);
    if ((i < 0) || (i > 60)) {
      return "";
    }
    arrayOfChar[14] = HEX_DIGITS[((i % 100 - i % 100 % 10) / 10)];
    arrayOfChar[15] = HEX_DIGITS[(i % 10)];
    i = calendar.get(Calendar.SECOND);
    if ((i < 0) || (i > 60)) {
      return "";
    }
    arrayOfChar[17] = HEX_DIGITS[((i % 100 - i % 100 % 10) / 10)];
    arrayOfChar[18] = HEX_DIGITS[(i % 10)];
    return new String(arrayOfChar, 0, arrayOfChar.length);
  }
  
  public static CharSequence formatSize(long size)
  {
    // Below 1024 the exact count is printed, e.g. 512 gives "512 B". Larger sizes use the largest
    // unit that keeps the value at least 1, e.g. 1536 gives "1.50 KB". String.format uses the
    // default locale, so the decimal separator can vary.
    if (size < 1024L) {
      return new StringBuilder().append(size).append(" B");
    }
    if (size < 1048576L) {
      return String.format("%.2f KB", percentOf(size, 1024L));
    }
    if (size < 1073741824L) {
      return String.format("%.2f MB", percentOf(size, 1048576L));
    }
    if (size < 1099511627776L) {
      return String.format("%.2f GB", percentOf(size, 1073741824L));
    }
    // Sizes from 1 TiB upward all stay in TB.
    return String.format("%.2f TB", percentOf(size, 1099511627776L));
  }
  
  public static CharSequence joinNonEmpty(CharSequence... parts)
  {
    if (parts == null) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    int count = parts.length;
    int last = count - 1;
    int i = 0;
    while (i < count)
    {
      // Parts that StringHelper.isEmpty reports as empty are skipped. A newline follows each kept
      // part except the one in the final slot, so ("a", "b", "") gives "a\nb\n".
      if (!StringHelper.isEmpty(parts[i]))
      {
        builder.append(parts[i]);
        builder.append(i < last ? "\n" : "");
      }
      i += 1;
    }
    return builder;
  }
  
  public static CharSequence joinParts(CharSequence first, CharSequence second, CharSequence separator)
  {
    StringBuilder builder = new StringBuilder();
    if (first != null) {
      builder.append(first);
    }
    // A null separator becomes one space, and a null first or second is simply left out, so ("a",
    // null, "-") gives "a-".
    if (separator == null)
    {
      builder.append(' ');
      if (second != null) {
        builder.append(second);
      }
      return builder;
    }
    builder.append(separator);
    if (second != null) {
      builder.append(second);
    }
    return builder;
  }
  
  public static CharSequence joinWithCounts(CharSequence prefix, int first, int second, CharSequence separator)
  {
    StringBuilder builder = new StringBuilder();
    if (prefix != null) {
      // A non-null prefix is always followed by a space.
      builder.append(prefix).append(' ');
    }
    CharSequence between = " ";
    if (separator != null) {
      between = separator;
    }
    // Counts below 1 print as 0, e.g. ("Photos", 3, -1, "/") gives "Photos 3/0".
    return builder.append(first < 1 ? 0 : first).append(between).append(second >= 1 ? second : 0);
  }
  
  // Ratio of the two values rounded to two decimals; 0 when the divisor is 0.
  public static float percentOf(long value, long divisor)
  {
    // Multiplying by 1000 keeps three decimals, then adding 5 and dividing by 10 rounds half up to
    // hundredths. For example, 1536 and 1024 give 1500, then 150, then 1.5.
    long hundredths = divisor != 0L ? (value * 1000L / divisor + 5L) / 10L : 0L;
    return (float)hundredths / 100.0F;
  }
}
