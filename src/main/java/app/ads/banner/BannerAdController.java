/*
 * Builds one AdView and places it on screen. The constructor may first call AZ.a().a with a fixed
 * app id, then sets the banner size and ad unit id. showAd works on that shared AdView. With a
 * FrameLayout container and a TextView message, it adds the banner to the container, shows the
 * container, sets the message and loads a request at once. Otherwise it posts AdShowRunnable (no
 * FrameLayout, banner never added) or AdRetryRunnable (no TextView) on the AdView after 300 ms.
 */
package app.ads.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.gallery.util.FormatUtils;

import b.b.b.a.e.a.AZ;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ylmgzb.app.R;

public final class BannerAdController {
  public final AdView adView;

  /**
   * useLargeBanner only chooses between AdSize.a and AdSize.c; initMobileAds decides whether
   * AZ.a().a runs before the AdView is created.
   */
  public BannerAdController(Context context, boolean useLargeBanner, boolean initMobileAds) {
    if (initMobileAds) {
      String appId = new String(new char[]{'c','a','-','a','p','p','-','p','u','b','-','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','~','0','0','0','0','0','0','0','0','0','0'});
      AZ.a().a(context, appId, null, null);
    }
    adView = new AdView(context);
    adView.setAdSize(useLargeBanner ? AdSize.a : AdSize.c);
    adView.setAdUnitId(new String(new char[]{'c','a','-','a','p','p','-','p','u','b','-','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','/','0','0','0','0','0','0','0','0','0','0'}));
  }

  public final void showAd(Context context, View adViewContainer, View adLoadingMessage) {
    // With a null context the call does nothing at all, not even the delayed post.
    if (context != null && this.adView != null) {
      FrameLayout layout;
      if (adViewContainer instanceof FrameLayout) {
        layout = (FrameLayout) adViewContainer;
      } else {
        layout = null;
      }
      ViewGroup target;
      Runnable runnable;
      // A non-FrameLayout container is never touched, so the banner stays detached and only the
      // delayed AdShowRunnable is queued.
      if (layout == null) {
        target = this.adView;
        runnable = new AdShowRunnable(this);
      } else {
        // The banner fills and centers in the container.
        layout.addView(this.adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The container is shown before any loading starts.
        layout.setVisibility(View.VISIBLE);
        TextView messageView;
        if (adLoadingMessage instanceof TextView) {
          messageView = (TextView) adLoadingMessage;
        } else {
          messageView = null;
        }
        if (messageView != null) {
          messageView.setText(FormatUtils.joinNonEmpty(new CharSequence[]{context.getString(R.string.zo),
              context.getString(R.string.ko)}));
          AdRequest.Builder builder = new AdRequest.Builder();
          builder.a.d.add("C86695AC5E46955F4105653F0A799F79");
          builder.a.d.add("C84D103E606A680CB0272189640AB1B4");
          builder.a.d.add("7D14AF3371B9E8E8A08ADC53196C6AB1");
          this.adView.loadAd(new AdRequest(builder, null));
          // Returning here skips the delayed post, so the immediate load and the 300 ms retry
          // never both happen.
          return;
        }
        target = this.adView;
        runnable = new AdRetryRunnable(this);
      }
      target.postDelayed(runnable, 300L);
    }
  }
}
