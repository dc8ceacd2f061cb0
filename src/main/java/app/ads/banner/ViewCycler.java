/*
 * Animates a list of views in and out one at a time, with an optional center view rotated
 * alongside. setShown starts a cycle: showing begins at the last view and walks down, hiding
 * begins at the first and walks up. Each fade is created with this object as listener, so
 * onAnimationEnd sets the finished view's visibility, moves the index and calls animateIndex,
 * which either starts the next view or clears animating once the index leaves the list.
 * AnimationHandler triggers hiding through message 1980, and hideAll stops everything immediately.
 */
package app.ads.banner;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;

public final class ViewCycler implements Animation.AnimationListener {
  public View centerView;
  /**
   * Order defines the cycle order; addView refuses changes while a cycle runs so indices stay
   * valid.
   */
  public final ArrayList<View> views = new ArrayList<>();
  public final Handler handler = new AnimationHandler(this);
  public final long inDuration;
  public final long outDuration;
  public final long delayMillis;
  public boolean useScale;
  public boolean shown;
  public boolean animating;
  /**
   * Index of the view being animated; -1 before any cycle.
   */
  public int index;

  public final void setShown(boolean shown) {
    // Calls during a cycle or with an unchanged state are ignored rather than queued.
    if (!animating && this.shown != shown) {
      animating = true;
      this.shown = shown;
      if (this.shown) {
        // With an empty list this gives -1 (showing) or 0 (hiding), both out of range, so
        // animateIndex ends the cycle at once and only the center view moves.
        index = views.size() - 1;
      } else {
        index = 0;
      }
      animateIndex(index);
      if (centerView != null) {
        // The rotation has no listener, so its end never advances the cycle.
        centerView.startAnimation(createRotateAnimation(this.shown,
            this.shown ? inDuration : outDuration));
      }
    }
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    if (index >= 0 && index <= views.size() - 1) {
      View view = views.get(index);
      if (view != null) {
        // Visibility changes only after the view's own fade ends, so a hidden view turns GONE once
        // faded out.
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        // views appear from last to first and disappear from first to last
        if (shown) {
          index = index - 1;
        } else {
          index = index + 1;
        }
        animateIndex(index);
      }
    }
  }

  public ViewCycler(long inDuration, long outDuration, long delayMillisBeforeOut, boolean useScale) {
    // Durations are clamped to 30..1000 ms: 5 becomes 30 and 2000 becomes 1000.
    if (inDuration < 30L) {
      inDuration = 30L;
    } else if (inDuration > 1000L) {
      inDuration = 1000L;
    }
    this.inDuration = inDuration;
    if (outDuration < 30L) {
      outDuration = 30L;
    } else if (outDuration > 1000L) {
      outDuration = 1000L;
    }
    this.outDuration = outDuration;
    long delay = 3000L;
    // Below 1500 becomes 1500, above 3000 falls back to 3000, otherwise kept.
    if (delayMillisBeforeOut < 1500L) {
      delay = 1500L;
    } else if (delayMillisBeforeOut <= 3000L) {
      delay = delayMillisBeforeOut;
    }
    delayMillis = delay;
    this.useScale = useScale;
    shown = false;
    animating = false;
    index = -1;
  }

  public final Animation createFadeScaleAnimation(boolean isFadeIn, long duration) {
    // The set shares one interpolator across its alpha and scale parts.
    AnimationSet set = new AnimationSet(true);
    AlphaAnimation alpha = new AlphaAnimation(isFadeIn ? 0.0F : 1.0F, isFadeIn ? 1.0F : 0.0F);
    alpha.setDuration(duration);
    alpha.setRepeatCount(0);
    alpha.setStartOffset(0L);
    set.addAnimation(alpha);
    if (useScale) {
      // Scales from nothing to full size, or back, around the view's center.
      ScaleAnimation scale = new ScaleAnimation(
          isFadeIn ? 0.0F : 1.0F, isFadeIn ? 1.0F : 0.0F,
          isFadeIn ? 0.0F : 1.0F, isFadeIn ? 1.0F : 0.0F,
          Animation.RELATIVE_TO_SELF, 0.5F,
          Animation.RELATIVE_TO_SELF, 0.5F);
      scale.setDuration(duration);
      scale.setRepeatCount(0);
      scale.setStartOffset(0L);
      set.addAnimation(scale);
    }
    set.setInterpolator(new AccelerateInterpolator());
    set.setAnimationListener(this);
    return set;
  }

  public final void hideAll() {
    Handler handler = this.handler;
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    // The cycle ends hidden, so the next setShown(true) shows the views again.
    shown = false;
    animating = false;
    // Index is left unchanged; the next setShown resets it.
    for (int count = views.size() - 1; count > -1; count--) {
      View view = views.get(count);
      if (view != null) {
        view.setVisibility(View.GONE);
      }
    }
  }

  public final void animateIndex(int viewIndex) {
    if (viewIndex >= 0 && viewIndex <= views.size() - 1) {
      View view = views.get(viewIndex);
      if (view == null) {
        return;
      }
      // A GONE view is made INVISIBLE so it takes layout space and can animate, becoming VISIBLE
      // only when its fade ends.
      if (shown && view.getVisibility() == View.GONE) {
        view.setVisibility(View.INVISIBLE);
      }
      view.startAnimation(shown
          ? createFadeScaleAnimation(true, inDuration)
          : createFadeScaleAnimation(false, outDuration));
      return;
    }
    // Reached when the walk passes either end: with three views, showing goes 2, 1, 0, then -1
    // clears animating.
    animating = false;
  }

  public final void addView(View view) {
    // Duplicates and nulls are skipped.
    if (!animating && view != null && !views.contains(view)) {
      views.add(view);
    }
  }

  public final Animation createRotateAnimation(boolean isFadeIn, long duration) {
    RotateAnimation anim = new RotateAnimation(
        isFadeIn ? 0.0F : 45.0F,
        isFadeIn ? 45.0F : 0.0F,
        Animation.RELATIVE_TO_SELF, 0.5F,
        Animation.RELATIVE_TO_SELF, 0.5F);
    anim.setDuration(duration);
    anim.setRepeatCount(0);
    anim.setStartOffset(0L);
    // fillAfter keeps the center view at 45 degrees after showing until the hide rotation brings
    // it back.
    anim.setFillAfter(true);
    anim.setInterpolator(new AccelerateInterpolator());
    return anim;
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
  }

  @Override
  public final void onAnimationStart(Animation animation) {
  }
}
