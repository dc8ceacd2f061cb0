/*
 * Orders media items by a key that StringHelper.toSortKey derives from each name, ascending. If
 * the keys tie, the raw names decide, so distinct names with equal keys still get a fixed order. A
 * null key counts as the empty string, and a null item or name gives 0.
 */
package app.gallery.model;

import app.common.text.StringHelper;
import java.util.Comparator;

public final class NameOrderAscComparator
  implements Comparator
{
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    MediaItem localMediaItem1 = (MediaItem)paramObject1;
    MediaItem localMediaItem2 = (MediaItem)paramObject2;
    int i = 0;
    if ((localMediaItem1 != null) && (localMediaItem2 != null) && (localMediaItem1.name != null) && (localMediaItem2.name != null))
    {
      String str1 = StringHelper.toSortKey(localMediaItem1.name, false);
      String str2 = StringHelper.toSortKey(localMediaItem2.name, false);
      i = (str1 == null ? "" : str1).compareTo(str2 == null ? "" : str2);
      if (i == 0) {
        i = localMediaItem1.name.compareTo(localMediaItem2.name);
      }
    }
    return i;
  }
}
