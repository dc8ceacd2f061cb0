/*
 * Adapter for a single shared list of MediaItem where type 1 entries are group headers and the
 * entries after each header belong to its group. allItems holds the full list and shownItems the
 * displayed one. setItems points both at the same list, and sortItems reorders entries inside each
 * group. setGroupChecked writes per-group check counts into the header, and refreshSelectionCount
 * sums those header counts into selectedCount. setListeners must run before rows are created,
 * because onCreateViewHolder needs the inflater. Binding stores each row's position as the view
 * tag, so click listeners can find the item through getItem.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.model.MediaItem;
import app.gallery.util.FormatUtils;
import app.gallery.util.ImageLoader;

import com.ylmgzb.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public final class FileListAdapter extends RecyclerView.Adapter
{
    /**
     * Shared instance; BackgroundService reads its shownItems and storage roots.
     */
    public static final FileListAdapter INSTANCE = new FileListAdapter();

    public LayoutInflater inflater;
    public View.OnClickListener titleClickListener;
    public View.OnClickListener checkClickListener;
    public View.OnClickListener selectClickListener;
    public View.OnClickListener previewClickListener;
    public View.OnLongClickListener previewLongClickListener;

    public int selectedCount;
    /**
     * allItems and shownItems may be the same object; sortItems tests this by identity.
     */
    public ArrayList<MediaItem> allItems, shownItems;
    public Comparator comparator;
    /**
     * Clears the comparator and selectedCount, then shares one list as both the full and the shown
     * list.
     */
    public final FileListAdapter setItems(ArrayList<MediaItem> items)
    {
        comparator = null;
        selectedCount = 0;
        allItems = shownItems = items;

        notifyDataSetChanged(); // notify data change.
        return this;
    }

    /**
     * Returns a new list and leaves items unchanged, because the sort works on a copied array.
     * Only entries from the first header onward reach the result. Example: [H1, b, a, H2, c] with
     * a name comparator; at H2 the range 1..3 is sorted to a, b; at the sentinel the range 4..5
     * holds c; result [H1, a, b, H2, c].
     */
    public final ArrayList<MediaItem> sortGroups(ArrayList<MediaItem> items, Comparator comparator)
    {
        if (items == null || comparator == null)
            return items;

        int groupStart = -1, i, len;
        final int size = items.size();
        final ArrayList<MediaItem> allItems = new ArrayList<>();
        // A type 1 sentinel after the last entry makes the loop close the final group like any
        // other.
        MediaItem temp = new MediaItem(1, null, null, 0L, 0L, 0, 0,
                null, null, null, null, null, null, null); // Temp item.
        MediaItem[] groupItems = items.toArray(new MediaItem[size + 1]);
        groupItems[size] = temp; // place end of loop.

        MediaItem item;
        for (i = 0, len = groupItems.length; i < len; ++i)
            if ((item = groupItems[i]) != null && item.type == 1)
            {
                if (groupStart < 0)
                {
                    if (i < size) allItems.add(item);
                }
                else
                {
                    if (i < ++groupStart)
                    {
                        if (i < size) allItems.add(item);
                    }
                    else
                    {
                        // Sorts only the entries between the previous header and this one, so
                        // headers never move.
                        Arrays.sort(groupItems, groupStart, i, comparator); // reorder.
                        while (groupStart < i) allItems.add(groupItems[groupStart++]);
                        // The sentinel sits at index size and is never copied to the result.
                        if (i < size) allItems.add(item);
                    }
                }

                // Remembers this header so the next header knows where the group began.
                groupStart = i; // saved group start index.
            }

        return allItems;
    }

    public final void sortItems(Comparator comparator)
    {
        // When both fields are the same list, one sort serves both and keeps them identical.
        if (shownItems == allItems)
        {
            this.comparator = comparator;
            allItems = sortGroups(allItems, comparator);
            shownItems = allItems;
        }
        else
        {
            this.comparator = comparator;
            allItems = sortGroups(allItems, comparator);
            shownItems = sortGroups(shownItems, comparator);
        }

        notifyDataSetChanged(); // notify data change.
    }

    /**
     * index must be a valid position in shownItems. The first loop walks back to the header,
     * including index itself; the second walks forward to the next header. With reset, every item
     * in the group gets checked. Example: [H, a checked, b] at index 0 without reset gives total 2
     * and selected 1, so H is unchecked with counts 1 and 2.
     */
    public final FileListAdapter setGroupChecked(int index, boolean reset, boolean checked)
    {
        MediaItem item, parent = null;
        int total = 0, selected = 0;
        final ArrayList<MediaItem> list = shownItems;

        for (int i = index; i > -1; --i)
            if ((item = list.get(i)) != null)
            {
                if (item.type == 1)
                {
                    parent = item;
                    break;
                }
                if (reset) item.checked = checked;
                if (item.checked) ++selected;
                ++total;
            }

        for (int i = index + 1, len = list.size(); i < len; ++i)
            if ((item = list.get(i)) != null)
            {
                if (item.type == 1) break;
                if (reset) item.checked = checked;
                if (item.checked) ++selected;
                ++total;
            }

        // With no header above index, the counts are not stored anywhere.
        if (parent != null)
        {
            // An empty group is never marked checked.
            parent.checked = total > 0 && total == selected;
            parent.selectedCount = selected < 1 ? 0 : selected;
            parent.totalCount = total < 1 ? 0 : total;
        }
        return this;
    }

    public final FileListAdapter setListeners(
            Context context,
            View.OnClickListener titleClick,
            View.OnClickListener checkClick,
            View.OnClickListener selectClick,
            View.OnClickListener previewClick,
            View.OnLongClickListener previewLongClick)
    {
        if (context == null) return this;

        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        titleClickListener = titleClick;
        checkClickListener = checkClick;
        selectClickListener = selectClick;
        previewClickListener = previewClick;
        previewLongClickListener = previewLongClick;

        return this;
    }

    /**
     * Reads the header counts written by setGroupChecked, so it is correct only after those have
     * been updated.
     */
    public final FileListAdapter refreshSelectionCount()
    {
        int count = 0;
        MediaItem item;
        final ArrayList<MediaItem> list = shownItems;

        // Sums the selectedCount of every non-empty header that has selections.
        for (int i = 0, len = list.size(); i < len; ++i)
            if ((item = list.get(i)) != null && item.type == 1 &&
                    item.totalCount > 0 && item.selectedCount > 0)
                count += item.selectedCount;

        selectedCount = count;
        notifyDataSetChanged(); // notify data change.
        return this;
    }

    // RecyclerView.Adapter //

    @Override
    public final int getItemCount()
    {
        return shownItems == null ? 0 : shownItems.size();
    }

    @Override
    public final int getItemViewType(int position)
    {
        MediaItem item = getItem(position);
        // Null entries are given the header view type.
        return item == null ? 1 : item.type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Type 1 inflates R.layout.r and any other type R.layout.b; without setListeners, the
        // inflater is null and no holder is made.
        return inflater == null ? null : new FileItemViewHolder(inflater.inflate(
                viewType == 1 ? R.layout.r : R.layout.b, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        FileItemViewHolder viewHolder = (FileItemViewHolder) holder;
        if (viewHolder == null) return;
        MediaItem item = getItem(position);
        if (item == null) return;

        // Type Group Layout.
        if (item.type == 1)
        {
            if (viewHolder.titleText != null)
            {
                viewHolder.titleText.setText(item.path);
                viewHolder.titleText.setOnClickListener(
                        titleClickListener);
                // The tag carries the position so the shared listener can tell which header was
                // clicked.
                viewHolder.titleText.setTag(position);
            }

            if (viewHolder.countText != null)
            {
                // With nothing selected, only the total is shown; otherwise both counts go to
                // FormatUtils.joinWithCounts with a " / " separator.
                viewHolder.countText.setText(item.selectedCount < 1 ?
                        Integer.toString(item.totalCount) :
                        FormatUtils.joinWithCounts(
                                null,
                                item.selectedCount,
                                item.totalCount,
                                " / "));
            }

            if (viewHolder.checkBox != null)
            {
                viewHolder.checkBox.setChecked(item.checked);
                viewHolder.checkBox.setOnClickListener(checkClickListener);
                viewHolder.checkBox.setTag(position);
            }
        }
        else // Type File Layout.
        {
            if (viewHolder.thumbnail != null)
            {
                viewHolder.thumbnail.setOnClickListener(previewClickListener);
                viewHolder.thumbnail.setOnLongClickListener(previewLongClickListener);
                viewHolder.thumbnail.setTag(position);
            }

            if (viewHolder.selectIcon != null)
            {
                viewHolder.selectIcon.setOnClickListener(selectClickListener);
                // A checked item shows the R.drawable.k image, and an unchecked one clears the
                // image, so a recycled row keeps no stale mark.
                if (item.checked) viewHolder.selectIcon.setImageResource(R.drawable.k);
                else viewHolder.selectIcon.setImageDrawable(null);
                viewHolder.selectIcon.setTag(position);
            }

            if (viewHolder.itemRoot  != null)
            {
                // The holder itself handles row clicks, toggling its cycler texts.
                viewHolder.itemRoot.setOnClickListener(viewHolder);
            }

            if (viewHolder.nameText != null)
            {
                viewHolder.nameText.setText(item.name);
            }

            if (viewHolder.sizeText != null)
            {
                viewHolder.sizeText.setText(FormatUtils.formatSize(item.size));
            }

            if (viewHolder.dateText != null)
            {
                viewHolder.dateText.setText(FormatUtils.formatDateTime(item.modified));
            }

            if (viewHolder.pathText != null)
            {
                viewHolder.pathText.setText(
                        FormatUtils.joinParts(
                                item.exifLatitude,
                                item.exifLongitude,
                                ", "));
            }

            // For file rows, path holds the directory and name the file name, so joining them
            // gives the image file to load.
            ImageLoader.INSTANCE.load(viewHolder.thumbnail,
                    new File(item.path, item.name).getPath(), 1, 1, false, null);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        FileItemViewHolder viewHolder = (FileItemViewHolder) holder;
        if (viewHolder.repeater == null) return;
        // Hides the cycler texts so a reused row does not keep the previous row's shown state.
        viewHolder.repeater.hideAll();
    }

    // Utility //

    public final MediaItem getItem(int position)
    {
        return shownItems == null || (position < 0 || position >= shownItems.size()) ?
                null : shownItems.get(position);
    }

    /**
     * Always returns a single root: the external storage directory.
     */
    public final ArrayList<File> getStorageRoots()
    {
        final ArrayList<File> roots = new ArrayList<>();
        final File storagePath = Environment.getExternalStorageDirectory();

        roots.add(storagePath);
        return roots;
    }
}
