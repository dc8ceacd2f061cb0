package com.selmevan.geolocationmodifierfree;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.BaseActivity;
import app.gallery.util.IntentUtils;

import com.ylmgzb.app.R;

public final class AboutActivity extends BaseActivity
{
    @Override
    public final void onCreate(Bundle state)
    {
        super.onCreate(state);
        setContentView(R.layout.v);

        // Init //

        Toolbar toolbar = findViewById(R.id.a);
        toolbar.setTitle(R.string.z);
        // Navigation calls the superclass back handling directly.
        toolbar.setNavigationOnClickListener(view -> super.onBackPressed());

        // One listener serves all three buttons and picks the action by view id.
        View.OnClickListener listener = new ActionClickListener();
        findViewById(R.id.b).setOnClickListener(listener);
        findViewById(R.id.p).setOnClickListener(listener);
        findViewById(R.id.v).setOnClickListener(listener);

        char[] copyright = {
                'C','o','p','y','r','i','g','h','t',
                ' ','\u00A9',' ','2','0','1','1','-','2','0','1','9',
                ' ','A','l','e','x',' ','M','o','r','a','n'};

        // Version Name.
        PackageInfo info = IntentUtils.getPackageInfo(this, getPackageName());

        String appName = getString(R.string.h);
        // If the package info can't be read, the version is blank and the text ends in " v".
        String version = (info == null ? "" : info.versionName);

        ((TextView) findViewById(R.id.d)).setText(appName + " v" + version);
        ((TextView) findViewById(R.id.g)).setText(
                new String(copyright, 0, copyright.length));
    }

    private final class ActionClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View button)
        {
            if (button == null) return;

            // Clicks from any other id fall through and do nothing.
            switch (button.getId())
            {
                case R.id.b:
                    IntentUtils.rateApp(AboutActivity.this);
                    break;
                case R.id.p:
                    IntentUtils.openWebSite(AboutActivity.this);
                    break;
                case R.id.v:
                    IntentUtils.openMarket(AboutActivity.this);
                    break;
            }
        }
    }
}
