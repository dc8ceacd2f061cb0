/*
 * Task that BannerAdController.showAd posts on the ad view after 300 ms.
 */
package app.ads.banner;

public class AdRetryRunnable implements Runnable {
  public AdRetryRunnable(BannerAdController controller) {
  }

  @Override
  public final void run() {
    throw new VerifyError("");
  }
}
