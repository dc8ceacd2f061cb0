package app.ui;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.selmevan.geolocationmodifierfree.BackgroundService;
import com.selmevan.geolocationmodifierfree.MainActivity;
import com.ylmgzb.app.R;

public class MainMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    public final MainActivity activity;

    public MainMenuItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Clicks are ignored while the scan runs. Unknown ids fall through, and true is always
        // returned, so the click counts as handled.
        if (item != null && !BackgroundService.running) {
            switch (item.getItemId()) {
                case R.id.ub:
                    // Request code 1 here. The dialog confirmation makes the same call with 2.
                    activity.startIfPermitted(true, 1);
                    break;
                case R.id.eb:
                    activity.showClearDialog();
                    break;
                case R.id.qb:
                    activity.showSortDialog();
                    break;
            }
        }
        return true;
    }
}
