/*
 * Sorts media items by modified time, newest first; equal times still fall back to name ascending,
 * not reversed. A null item, or a tie where either name is null, returns 0, so the pair counts as
 * equal.
 */
package app.gallery.model;

import java.util.Comparator;

public final class ModifiedDescComparator
  implements Comparator
{
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    MediaItem localMediaItem1 = (MediaItem)paramObject1;
    MediaItem localMediaItem2 = (MediaItem)paramObject2;
    int i = 0;
    if ((localMediaItem1 != null) && (localMediaItem2 != null))
    {
      if (localMediaItem1.modified > localMediaItem2.modified) {
        i = -1;
      } else if (localMediaItem1.modified < localMediaItem2.modified) {
        i = 1;
      } else if ((localMediaItem1.name != null) && (localMediaItem2.name != null)) {
        i = localMediaItem1.name.compareTo(localMediaItem2.name);
      }
    }
    return i;
  }
}
