// Stand-in for the ad SDK, which no registry here serves: the banner view, with all its state in
// BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
