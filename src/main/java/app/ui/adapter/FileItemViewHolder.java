/*
 * Holds the views of one list row, either a group header (title, count, check box) or a file entry
 * (thumbnail, select icon, name, size, date, path). Each view is looked up by id in the inflated
 * row, so the fields whose ids are absent from that layout stay null. For file rows, the path,
 * date and size texts are grouped in a ViewCycler that starts hidden, and a click on the row
 * toggles it.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.banner.ViewCycler;

import com.ylmgzb.app.R;

public final class FileItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    // Type Group.
    public final TextView titleText;
    public final TextView countText;
    public final CheckBox checkBox;

    // Type File.
    public final ImageView thumbnail;
    public final ImageView selectIcon;
    public final View itemRoot;
    public final TextView nameText;
    public final TextView sizeText;
    public final TextView dateText;
    public final TextView pathText;
    public final ViewCycler repeater;

    @Override
    public final void onClick(View button)
    {
        if (repeater == null) return;

        // Hiding needs no timer. Showing first removes any pending 1980 message and then queues a
        // new one after delayMillis, so repeated clicks restart the delay instead of stacking
        // messages.
        if (repeater.shown) // hide texts.
        {
            repeater.setShown(false);
        }
        else // show texts.
        {
            repeater.setShown(true);
            repeater.handler.removeMessages(1980);
            repeater.handler.sendEmptyMessageDelayed(1980, repeater.delayMillis);
        }
    }

    public FileItemViewHolder(View root)
    {
        super(root);

        thumbnail = root.findViewById(R.id.r);
        selectIcon = root.findViewById(R.id.f);
        itemRoot = root.findViewById(R.id.o);
        nameText = root.findViewById(R.id.z);
        sizeText = root.findViewById(R.id.u);
        dateText = root.findViewById(R.id.i);
        pathText = root.findViewById(R.id.e);
        titleText = root.findViewById(R.id.w);
        countText = root.findViewById(R.id.x);
        checkBox = root.findViewById(R.id.y);

        // The cycler is built for every row, including header rows, where the three texts are
        // null. Views are added in path, date, size order and then hidden, so a new row starts
        // with the texts off.
        repeater = new ViewCycler(30L, 50L, 2500L, false);
        repeater.addView(pathText);
        repeater.addView(dateText);
        repeater.addView(sizeText);
        repeater.hideAll();
    }
}
