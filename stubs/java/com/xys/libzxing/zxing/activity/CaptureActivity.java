package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the zxing scanner screen (a camera device, not rebuilt): it scans nothing and
 * finishes at once with RESULT_CANCELED. A real scan would return RESULT_OK with its text under
 * the "result" extra.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
