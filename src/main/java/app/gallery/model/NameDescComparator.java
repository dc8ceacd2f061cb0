/*
 * Orders media items by name in reverse, by swapping the operands of String.compareTo. A null item
 * or null name makes the pair compare as equal.
 */
package app.gallery.model;

import java.util.Comparator;

public final class NameDescComparator
  implements Comparator
{
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    MediaItem localMediaItem1 = (MediaItem)paramObject1;
    MediaItem localMediaItem2 = (MediaItem)paramObject2;
    if ((localMediaItem1 != null) && (localMediaItem2 != null) && (localMediaItem1.name != null) && (localMediaItem2.name != null)) {
      return localMediaItem2.name.compareTo(localMediaItem1.name);
    }
    return 0;
  }
}
