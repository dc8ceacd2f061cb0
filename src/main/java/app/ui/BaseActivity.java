package app.ui;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.os.StrictMode;

import app.gallery.util.IntentUtils;

public class BaseActivity extends AppCompatActivity {
    static {
        // Runs once when the class loads, before any instance exists. A VmPolicy built with no
        // options enables no checks.
        if (IntentUtils.isNougatOrLater()) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
