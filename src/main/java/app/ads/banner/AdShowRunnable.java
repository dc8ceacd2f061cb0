/*
 * Task that BannerAdController.showAd posts when the container isn't a FrameLayout.
 */
package app.ads.banner;

public class AdShowRunnable implements Runnable {
  public AdShowRunnable(BannerAdController controller) {
  }

  @Override
  public final void run() {
    throw new VerifyError("");
  }
}
