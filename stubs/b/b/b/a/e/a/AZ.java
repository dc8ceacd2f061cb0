// Stand-in for the ad SDK's one-time setup, which no registry here serves: it keeps the app id
// and the application context it is started with, and starts nothing else.
package b.b.b.a.e.a;

import android.content.Context;

public final class AZ {
    private static final AZ INSTANCE = new AZ();

    public Context context;
    public String appId;

    public static AZ a() {
        return INSTANCE;
    }

    public void a(Context context, String appId, Object unused, Object unused2) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }
}
