/*
 * Stand-in for com.zhy:autolayout's AutoLayoutActivity, which no registry here serves.
 * The screens that extend it call nothing of its own: a plain Activity is all they need.
 */
package com.zhy.autolayout;

import android.app.Activity;

/**
 * Unlike autolayout's class, this replaces no inflated layouts with Auto ones.
 */
public class AutoLayoutActivity extends Activity {
}
