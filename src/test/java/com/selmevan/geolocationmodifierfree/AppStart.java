package com.selmevan.geolocationmodifierfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ylmgzb.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app on a folder of photos: mvn -q test -Dtest=AppStart -Dstorage=/some/folder.
 * Prints the grid and the message, and saves the window as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The folder comes from the storage system property and defaults to the working directory.
        Host.storage(new File(System.getProperty("storage", ".")).getAbsoluteFile(), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runServices();
        RecyclerView grid = activity.findViewById(R.id.nn);
        for (String row : Host.rows(grid)) {
            System.out.println(row);
        }
        System.out.println("Message: " + Host.message(activity));
        for (int i = 0; i < 20; i++) { // lets the image loader's thread decode the thumbnails
            Thread.sleep(50);
            Host.idle();
        }
        View window = activity.getWindow().getDecorView();
        // Uses the window's laid-out size; native graphics mode gives real pixels to draw into.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, so target must already exist, as under a
        // Maven build.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/app-start.png");
    }
}
