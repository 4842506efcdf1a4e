package com.prirato.sdk.core.activity;

import android.app.Activity;

/** The H5 SDK's activities. */
public class BaseActivity extends Activity {
}
