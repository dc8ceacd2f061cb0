package com.selmevan.geolocationmodifierfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ylmgzb.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MainActivity start(File storage) throws Exception {
        Host.storage(storage, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runServices();
        return activity;
    }

    @Test
    public void scanListsTheFolderAndItsGeotaggedPhotoAlone() throws Exception {
        File storage = temp.getRoot();
        Host.photos(new File(storage, "DCIM"), "gps.jpg", "plain.jpg");
        MainActivity activity = start(storage);
        List<String> rows = Host.rows((RecyclerView) activity.findViewById(R.id.nn));
        assertEquals(2, rows.size());
        assertEquals(new File(storage, "DCIM").getPath() + " [1 / 1] checked", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("gps.jpg | 51.5, 10.25 | "));
    }
}
