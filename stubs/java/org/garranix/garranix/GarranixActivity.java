package org.garranix.garranix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the PSP emulator's activity, which is not part of this project: it emulates
 * nothing and only shows which game it was asked to boot and whether to start it at once.
 */
public class GarranixActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        text.setText("بازی: " + intent.getData() + "\nشروع خودکار: "
                + (intent.getBooleanExtra("autostart", false) ? "بله" : "خیر"));
        setContentView(text);
    }
}
