package app.ui;

import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.gallery.util.IntentUtils;

import com.selmevan.geolocationmodifierfree.PreviewActivity;
import com.ylmgzb.app.R;

import java.io.File;

public class PreviewMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    public final PreviewActivity activity;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item != null) {
            switch (item.getItemId()) {
                case R.id.dd:
                    activity.toggleInfoPanel(true);
                    break;
                case R.id.bd:
                    // Builds a file Uri from the current item's folder and name. fileItem is
                    // read twice, so both reads must see the same item.
                    Uri takenUri = Uri.fromFile(new File(activity.fileItem.path, activity.fileItem.name));
                    IntentUtils.shareStream(activity, takenUri, "image/*");
                    break;
            }
        }
        // Returns true for null items and unknown ids too, so every click counts as handled.
        return true;
    }

    public PreviewMenuItemClickListener(PreviewActivity activity) {
        this.activity = activity;
    }
}
