package com.qihoopay.insdk.activity;

import android.app.Activity;

/** Stand-in for the 360 game SDK (not rebuilt): the screen that Matrix.invokeActivity starts. */
public class ContainerActivity extends Activity {
}
