/*
 * Orders media items by a key that StringHelper.toSortKey derives from each name, descending, by
 * swapping the operands. A key tie is broken by raw name ascending, not reversed. A null key
 * counts as the empty string, and a null item or name gives 0.
 */
package app.gallery.model;

import app.common.text.StringHelper;
import java.util.Comparator;

public final class NameOrderDescComparator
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
      i = (str2 == null ? "" : str2).compareTo(str1 == null ? "" : str1);
      if (i == 0) {
        i = localMediaItem1.name.compareTo(localMediaItem2.name);
      }
    }
    return i;
  }
}
