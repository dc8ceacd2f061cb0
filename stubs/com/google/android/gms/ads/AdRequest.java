// Stand-in for the ad SDK, which no registry here serves: a request holds the test device ids
// that its builder collected.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdRequest {
    public final Set<String> testDevices;

    public AdRequest(Builder builder, Object unused) {
        testDevices = new HashSet<>(builder.a.d);
    }

    public static final class Builder {
        public final Parameters a = new Parameters();
    }

    public static final class Parameters {
        public final Set<String> d = new HashSet<>();
    }
}
