package app.common.util;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.common.text.StringHelper;

import org.xmlpull.v1.XmlPullParser;

/**
 * Image and APK helpers on top of the Android framework.
 */
public final class CommonUtils {
    public static boolean isEmpty(CharSequence text) {
        return StringHelper.isEmpty(text);
    }

    /**
     * Decodes the image subsampled by the largest power of two that keeps its larger side at least
     * size pixels; null when the file is no image.
     */
    public static Bitmap decodeBitmap(String file, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        // For a file that is no image both sizes stay negative, so the loop below never runs and
        // the second decode returns null.
        int larger = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Example: larger side 4000, size 500 gives 2, 4, then 8 (4000 / 8 = 500), stopping before
        // 16; the result is 500 pixels on its larger side.
        while (larger / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }

    /**
     * As decodeBitmap; with zoomedCrop the centre square is cut out and scaled to size x size.
     */
    public static Bitmap decodeThumbnail(String file, int size, boolean zoomedCrop) {
        Bitmap bitmap = decodeBitmap(file, size);
        if (bitmap == null || !zoomedCrop) {
            return bitmap;
        }
        // Example: 400 x 300 gives side 300 and a crop starting at x 50, y 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, size, size, true);
    }

    /**
     * The resources of the APK at apkPath, in the given resources' display and configuration.
     */
    public static Resources loadResources(Resources resources, String apkPath) throws Exception {
        // The constructor and addAssetPath are reached by reflection, so a missing method shows
        // only at run time, as an exception from this method.
        AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
        return new Resources(assets, resources.getDisplayMetrics(), resources.getConfiguration());
    }

    /**
     * Reads the application icon's resource id from the manifest of the APK at apkPath.
     */
    public static ResourceInfo getResourceInfo(String apkPath) throws Exception {
        AssetManager assets = AssetManager.class.newInstance();
        // The cookie addAssetPath returns selects that APK's entries when the manifest is opened
        // below.
        int cookie = (Integer) AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
        XmlResourceParser parser = assets.openXmlResourceParser(cookie, "AndroidManifest.xml");
        ResourceInfo info = new ResourceInfo();
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // The icon attribute is read in the Android namespace; an element without it gives 0.
            if ("application".equals(parser.getName())) {
                info.iconId = parser.getAttributeResourceValue(
                        "http://schemas.android.com/apk/res/android", "icon", 0);
            }
        }
        return info;
    }

    public static final class ResourceInfo {
        public int iconId;
    }
}
