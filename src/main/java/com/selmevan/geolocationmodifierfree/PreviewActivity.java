/*
 * Shows one MediaItem passed in the launching intent under "INTENT_FILE_ITEM". onCreate fills the
 * toolbar and an info panel of text views from the item's fields and EXIF values, adds a
 * PreviewImageView and asks ImageLoader.INSTANCE to load the file into it. Each info text view
 * copies its text to the clipboard on long press. The back key first hides a visible info panel
 * through toggleInfoPanel, and callSuperOnBackPressed skips that step. ThumbnailLoadTask turns a
 * bitmap into a HistogramDrawable off the main thread and sets it on an image view.
 */
package com.selmevan.geolocationmodifierfree;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ads.banner.HistogramDrawable;
import app.common.text.StringHelper;
import app.ui.BaseActivity;
import app.ui.PreviewClickListener;
import app.ui.PreviewMenuItemClickListener;
import app.gallery.model.MediaItem;
import app.gallery.util.FormatUtils;
import app.gallery.util.ImageLoader;
import app.gallery.util.MessageUtils;
import app.geo.modifier.ui.widget.PreviewImageView;

import com.ylmgzb.app.R;

import java.io.File;

public final class PreviewActivity extends BaseActivity {

    /**
     * Null when the intent carries no item; onCreate then sets the layout but fills nothing.
     */
    public MediaItem fileItem;


    /**
     * Returns true only when it hid a visible panel, which lets onBackPressed consume the key.
     * Showing the panel, finding no panel, or doing nothing returns false, and with show false a
     * hidden panel stays hidden.
     */
    public final boolean toggleInfoPanel(boolean show) {
        // Try to find info panel
        View infoPanel = findViewById(R.id.nb);
        if (infoPanel == null) {
            return false;
        }

        if (infoPanel.getVisibility() == View.VISIBLE) {
            infoPanel.setVisibility(View.GONE);// Hide info panel
            return true;
        } else if (show) {
            infoPanel.setVisibility(View.VISIBLE);// Show info panel
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load UI
        setContentView(R.layout.j);

        // Load preview file item
        Intent intent = getIntent();
        // A null intent or a missing extra leaves fileItem null, and so does nothing below.
        fileItem = intent == null ? null : (MediaItem) intent.getParcelableExtra("INTENT_FILE_ITEM");

        // Skip missing items and items of type 1
        if (fileItem != null
                && fileItem.type != 1) {
            // Load toolbar
            Toolbar toolbar = findViewById(R.id.a);
            toolbar.setTitle(fileItem.name);
            toolbar.setNavigationOnClickListener(new PreviewClickListener(this));
            toolbar.inflateMenu(R.menu.t);
            toolbar.setOnMenuItemClickListener(new PreviewMenuItemClickListener(this));

            // Init click listener
            CopyOnLongClickListener clickListener = new CopyOnLongClickListener();

            // Init info panel

            TextView textView = findViewById(R.id.z);
            // Each info field gets the same setup: its text, clickable flags and the one shared
            // long-click listener that copies the text.
            textView.setText(fileItem.name);
            textView.setClickable(true);
            textView.setLongClickable(true);
            textView.setOnLongClickListener(clickListener);

            textView = findViewById(R.id.w);
            textView.setText(fileItem.path);
            textView.setClickable(true);
            textView.setLongClickable(true);
            textView.setOnLongClickListener(clickListener);

            textView = findViewById(R.id.u);
            textView.setText(FormatUtils.formatSize(fileItem.size));
            textView.setClickable(true);
            textView.setLongClickable(true);
            textView.setOnLongClickListener(clickListener);

            textView = findViewById(R.id.i);
            textView.setText(FormatUtils.formatDateTime(fileItem.modified));
            textView.setClickable(true);
            textView.setLongClickable(true);
            textView.setOnLongClickListener(clickListener);

            textView = findViewById(R.id.db);
            textView.setText(FormatUtils.joinWithCounts(null, fileItem.width, fileItem.height, " x "));
            textView.setClickable(true);
            textView.setLongClickable(true);
            textView.setOnLongClickListener(clickListener);

            textView = findViewById(R.id.pb);
            textView.setText(fileItem.exifModel);
            textView.setClickable(true);
            textView.setLongClickable(true);
            textView.setOnLongClickListener(clickListener);

            // Builds the exposure line from f-number, exposure time and ISO, with two spaces
            // between parts. Examples: 2.8, 1/60 and 100 give "f/2.8  1/60  ISO-100"; only ISO 200
            // gives "ISO-200"; only 1/60 gives "1/60"; 1/60 and 100 without an f-number give "1/60
            // ISO-100". With all three empty, the exposure time value itself is used.
            String fNumber = fileItem.exifFnumber;
            String exposureTime = fileItem.exifExposure;
            String isoSpeed = fileItem.exifIso;
            String exposureLine;
            if (StringHelper.isEmpty(fNumber)) {
                if (StringHelper.isEmpty(exposureTime) && !StringHelper.isEmpty(isoSpeed)) {
                    exposureLine = new StringBuilder("ISO-")
                            .append(isoSpeed)
                            .toString();
                } else if (StringHelper.isEmpty(isoSpeed)) {
                    exposureLine = exposureTime;
                } else {
                    exposureLine = new StringBuilder()
                            .append(exposureTime)
                            .append("  ISO-")
                            .append(isoSpeed)
                            .toString();
                }
            } else {
                StringBuilder exposureInfo = new StringBuilder()
                        .append("f/")
                        .append(fNumber);
                if (StringHelper.isEmpty(exposureTime)) {
                    if (!StringHelper.isEmpty(isoSpeed)) {
                        exposureInfo.append("  ISO-")
                                .append(isoSpeed);
                    }
                } else {
                    exposureInfo.append("  ")
                            .append(exposureTime);
                    if (!StringHelper.isEmpty(isoSpeed)) {
                        exposureInfo.append("  ISO-")
                                .append(isoSpeed);
                    }
                }
                exposureLine = exposureInfo.toString();
            }
            textView = findViewById(R.id.jb);
            textView.setText(exposureLine);
            textView.setClickable(true);
            textView.setLongClickable(true);
            textView.setOnLongClickListener(clickListener);

            textView = findViewById(R.id.rb);
            textView.setText(fileItem.exifTime);
            textView.setClickable(true);
            textView.setLongClickable(true);
            textView.setOnLongClickListener(clickListener);

            textView = findViewById(R.id.mb);
            textView.setText(FormatUtils.joinParts(fileItem.exifLatitude, fileItem.exifLongitude, ", "));
            textView.setClickable(true);
            textView.setLongClickable(true);
            textView.setOnLongClickListener(clickListener);

            // Inserted at index 0 and sized to fill the frame, so it is drawn beneath the frame's
            // other children.
            PreviewImageView previewView = new PreviewImageView(this);
            ((FrameLayout) findViewById(R.id.cn))
                    .addView(previewView, 0, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            // The file path is rebuilt from fileItem.path as parent and fileItem.name as child,
            // and the thumbnail view is handed to the load callback.
            ImageView thumbnailView = findViewById(R.id.ob);
            // Load preview
            ImageLoader.INSTANCE
                    .load(previewView, new File(fileItem.path, fileItem.name).getPath(),
                            1, 2, true, new ImageLoadCallback(thumbnailView));
        }
    }

    @Override
    public final void onBackPressed() {
        if (toggleInfoPanel(false)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Leaves the screen at once, passing the info-panel check of onBackPressed.
     */
    public final void callSuperOnBackPressed() {
        super.onBackPressed();
    }


    /**
     * Holds the activity and the thumbnail view given in onCreate for the image load.
     */
    public final class ImageLoadCallback implements ImageLoader.LoadListener {
        public final PreviewActivity previewActivity = PreviewActivity.this;
        public final ImageView imageView;

        public ImageLoadCallback(ImageView imageView) {
            super();

            this.imageView = imageView;
        }
    }

    public final class ThumbnailLoadTask extends AsyncTask {
        public final ImageView imageView;
        public final Bitmap bitmap;

        public ThumbnailLoadTask(ImageView imageView, Bitmap bitmap) {
            super();

            this.imageView = imageView;
            this.bitmap = bitmap;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // A null bitmap gives a null result, which onPostExecute then sets, clearing the
            // image.
            return bitmap == null ? null
                    : new HistogramDrawable(bitmap, true, true, true, false);
        }

        /**
         * Runs on the main thread, where the view may be changed.
         */
        @Override
        public void onPostExecute(Object object) {
            Drawable drawable = (Drawable) object;
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    private final class CopyOnLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // Copies the view's text to the clipboard under the label "text", then shows a message
            // joining the so string with that text and consumes the press. Empty text is still
            // copied but returns false, leaving the press unhandled. A view that is not a
            // TextView, or any other exception, also returns false.
            try {
                TextView textView = (TextView) view;
                CharSequence text;
                if (textView == null) {
                    text = null;
                } else {
                    text = textView.getText();
                    Object clipboardService = textView.getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboardService instanceof ClipboardManager) {
                        ((ClipboardManager) clipboardService).setPrimaryClip(ClipData.newPlainText("text", text));
                    }
                }
                if (StringHelper.isEmpty(text)) {
                    return false;
                } else {
                    MessageUtils.showMessage(PreviewActivity.this, FormatUtils.joinNonEmpty(new CharSequence[]{getString(R.string.so), text}));
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }
}
