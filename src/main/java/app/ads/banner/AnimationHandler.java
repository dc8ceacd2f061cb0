/*
 * Handler, built on the looper of the thread that creates its ViewCycler, that starts that
 * cycler's hide sequence for messages with what 1980 and ignores every other message.
 */
package app.ads.banner;

import android.os.Handler;
import android.os.Message;

/**
 * Messages already queued here are dropped by ViewCycler.hideAll, which clears all callbacks and
 * messages.
 */
public class AnimationHandler extends Handler {
  public final ViewCycler cycler;

  public AnimationHandler(ViewCycler cycler) {
    super();
    this.cycler = cycler;
  }

  @Override
  public final void handleMessage(Message message) {
    if (message == null) {
      return;
    }
    // message 1980 hides the views
    if (message.what == 1980) {
      cycler.setShown(false);
    }
  }
}
