// Stand-in for the Baidu OCR UI module's camera screen. No camera is opened and no picture is
// taken: the screen finishes at once with RESULT_CANCELED, so the caller gets no image.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
