package app.ui;

import a.a.a.m;

import android.os.Bundle;
import android.os.StrictMode;

import app.gallery.util.IntentUtils;

public class BaseActivity extends m {
    static {
        // Runs once when the class loads, before any instance exists. A VmPolicy built with no
        // options enables no checks.
        if (IntentUtils.shouldResetVmPolicy()) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
