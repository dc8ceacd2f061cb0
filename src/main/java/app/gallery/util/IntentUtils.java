/*
 * Static helpers that build and launch intents to view files, open store pages, share content and
 * open the app's own screens, plus queries for package data and SDK level. Every launch goes
 * through startIntent, which turns any failure into false. Several callers then fall back to a
 * message shown with MessageUtils. Store URLs are opened only by the store activity found among
 * the resolved handlers.
 */
package app.gallery.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import app.gallery.model.MediaItem;

import com.selmevan.geolocationmodifierfree.AboutActivity;
import com.selmevan.geolocationmodifierfree.PreviewActivity;
import com.ylmgzb.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class IntentUtils {
    /**
     * Tried in order by openFile; the first type whose launch succeeds ends the loop.
     */
    public static final String[] mimeTypes = new String[]{
            "resource/folder",
            "application/x-1ghislerlink"
    };

    /**
     * Returns false for a null file and when no listed type could be launched. A null context also
     * ends in false, because startIntent catches the failure.
     */
    public static boolean openFile(Context context, File file) {
        boolean opened = false;
        if (file == null) {
            return opened;
        }
        Uri fileUri = Uri.fromFile(file);
        for (int i = 0; i < mimeTypes.length; ++i) {
            String mimeType = mimeTypes[i];
            if (fileUri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, mimeType == null ? "*/*" : mimeType);
                // A null entry becomes the wildcard type, and on API levels above LOLLIPOP a
                // wildcard type also gets the browsable category.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    if ("*/*".equals(intent.getType())) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    }
                }

                opened = IntentUtils.startIntent(context, intent);
            }
            if (opened) {
                return opened;
            }
        }
        return opened;
    }

    /**
     * Tries the store search, then shows a message when no store activity could open it.
     */
    public static void openMarket(Context context) {
        if (context == null) {
            return;
        }
        if (IntentUtils.openMarketUrl(context, "market://search?q=pub:ExampleDeveloper")) {
            return;
        }

        MessageUtils.showMessage(context, context.getString(R.string.yo));
    }

    /**
     * NEW_TASK lets a non-activity context start the screen. If the launch fails, the message
     * names the target class.
     */
    public static void openPreview(Context context, MediaItem mediaItem) {
        if (context == null || mediaItem == null) {
            return;
        }
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INTENT_FILE_ITEM", mediaItem);
        if (IntentUtils.startIntent(context, intent)) {
            return;
        }
        CharSequence detailText = FormatUtils.joinNonEmpty(new CharSequence[]{context.getString(R.string.mo),
                PreviewActivity.class.getCanonicalName()});
        MessageUtils.showMessage(context, detailText);
    }

    /**
     * Queries the default handlers for the URL and launches only the one in the store package.
     * With no match it returns false and does not fall back to another handler.
     */
    public static boolean openMarketUrl(Context context, String marketUrl) {
        if (context == null || marketUrl == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        PackageManager manager = context.getPackageManager();
        if (manager == null) {
            return false;
        }
        List<ResolveInfo> resolveInfos = manager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos == null) {
            return false;
        }
        ResolveInfo resolveInfo;
        // The scan stops at the first match, and that launch's result is returned.
        for (int i = 0, size = resolveInfos.size(); i < size; ++i) {
            resolveInfo = resolveInfos.get(i);
            if (resolveInfo == null) {
                continue;
            }
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo == null) {
                continue;
            }
            if ("com.android.vending".equals(activityInfo.packageName)) {
                intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                return IntentUtils.startIntent(context, intent);
            }
        }
        return false;
    }

    /**
     * Sends the URI as a stream and its path as text; a null MIME type becomes the wildcard type.
     */
    public static boolean shareStream(Context context, Uri streamUri, String mimeType) {
        if (streamUri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType(mimeType == null ? "*/*" : mimeType);
        intent.putExtra(Intent.EXTRA_SUBJECT, IntentUtils.getAppTitle(context));
        intent.putExtra(Intent.EXTRA_TEXT, streamUri.getPath());
        intent.putExtra(Intent.EXTRA_STREAM, streamUri);

        return IntentUtils.startIntent(context, intent);
    }

    /**
     * The application id extra is the platform browser's key for the calling app; the result of
     * the launch is not used.
     */
    public static void openWebSite(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.developer.example/"));
        intent.putExtra("com.android.browser.application_id", context.getPackageName());
        startIntent(context, intent);
    }

    /**
     * Builds a generic text share, and for handlers whose package starts with either of two
     * prefixes it adds direct intents as the chooser's initial entries. The first prefix gets only
     * the store URL as text, and the second gets the full message. A message is shown only if
     * every attempt fails.
     */
    public static void shareApp(Context context) {
        final String appName = context.getString(R.string.h);
        final String pkgName = "com.example.photogeolocationremoverfree";
        final String chooserTitle = context.getString(R.string.rf);
        String url = "market://details?id=" + pkgName;
        String message = FormatUtils.joinNonEmpty(new CharSequence[]{context.getString(R.string.qf),
                appName, url}).toString();

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        final PackageManager packageManager = context.getPackageManager();
        boolean shared = false;
        List<ResolveInfo> resInfoList;
        // When the handler query gives nothing, a plain chooser is used with no extra entries.
        if (packageManager == null
                || (resInfoList = packageManager.queryIntentActivities(sendIntent, 0)) == null) {
            shared = IntentUtils.startIntent(context, Intent.createChooser(sendIntent, chooserTitle));
        } else {
            final List<LabeledIntent> intentList = new ArrayList<>();
            final int size = resInfoList.size();
            for (int i = 0; i < size; i++) {
                ResolveInfo resInfo = resInfoList.get(i);
                if (resInfo == null) {
                    continue;
                }
                ActivityInfo activityInfo = resInfo.activityInfo;
                if (activityInfo == null || activityInfo.packageName == null) {
                    continue;
                }
                // Lower-casing makes the prefix match case-insensitive.
                String caseInsensitivePkgName = activityInfo.packageName.toLowerCase();
                if (caseInsensitivePkgName.startsWith("com.facebook.")) {
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                    intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                    CharSequence label = resInfo.loadLabel(packageManager);
                    intentList.add(new LabeledIntent(intent, activityInfo.packageName, label, resInfo.icon));
                } else if (caseInsensitivePkgName.startsWith("com.twitter.")) {
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                    intentList.add(new LabeledIntent(intent, activityInfo.packageName, resInfo.loadLabel(packageManager), resInfo.icon));
                }
            }
            try {
                Intent openInChooser = Intent.createChooser(sendIntent, chooserTitle);
                openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        intentList.toArray(new LabeledIntent[intentList.size()]));
                shared = IntentUtils.startIntent(context, openInChooser);

            } catch (Exception ex) {
            }
            // Short-circuits, so the plain chooser opens only when the chooser with extra entries
            // did not start.
            shared = shared || IntentUtils.startIntent(context, Intent.createChooser(sendIntent, chooserTitle));
        }
        if (shared) {
            return;
        }
        MessageUtils.showMessage(context, context.getString(R.string.mo));
    }

    /**
     * Opens the store details page for this app's own package and shows a message if that fails.
     */
    public static void rateApp(Context context) {
        if (context == null) {
            return;
        }
        final String url = "market://details?id=" + context
                .getPackageName();
        if (IntentUtils.openMarketUrl(context, url)) {
            return;
        }

        MessageUtils.showMessage(context, context.getString(R.string.yo));
    }

    /**
     * Same pattern as openPreview: launch the screen, or report its class name in a message.
     */
    public static void openAbout(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (IntentUtils.startIntent(context, intent)) {
            return;
        }
        CharSequence detailText = FormatUtils.joinNonEmpty(new CharSequence[]{context.getString(R.string.mo),
                AboutActivity.class.getCanonicalName()});
        MessageUtils.showMessage(context, detailText);
    }

    /**
     * Opens a mailto URI with the app title as subject and the given text as body; a message is
     * shown if nothing handles it.
     */
    public static void shareText(Context context, String text) {
        if (context == null) {
            return;
        }

        final String email = "mailto:support@developer.example";
        final String subject = getAppTitle(context);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (IntentUtils.startIntent(context, intent)) {
            return;
        }
        MessageUtils.showMessage(context, context.getString(R.string.mo));
    }

    /**
     * This throws a NullPointerException when getPackageInfo returns null, because versionName is
     * read without a check.
     */
    public static String getAppTitle(Context context) {
        if (context == null) {
            return null;
        }
        String applicationId = context.getPackageName();
        PackageInfo packageInfo = IntentUtils.getPackageInfo(context,
                applicationId);
        // Example: label "Gallery", version "1.0" and id "a.b" give "Gallery v1.0 <a.b>".
        return context.getString(R.string.h) + " v" +
                packageInfo.versionName +
                " <" + applicationId + '>';
    }

    /**
     * Returns null on any exception, such as an unknown package or a null context.
     */
    public static PackageInfo getPackageInfo(Context context, String applicationId) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(applicationId, 0);
        } catch (Exception e) {
        }
        return packageInfo;
    }

    public static boolean isNougatOrLater() {
        // Strictly above M, which means API 24 and later.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

    public static boolean isOreoOrLater() {
        // Strictly above N_MR1, which means API 26 and later, where notification channels exist.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1;
    }

    /**
     * Any exception, for example ActivityNotFoundException or a null context, gives false instead
     * of propagating.
     */
    public static boolean startIntent(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }
}
