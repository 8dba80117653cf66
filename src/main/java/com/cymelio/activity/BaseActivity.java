/*
 * Common activity base; inherits AutoLayoutActivity behaviour and adds nothing of its own.
 */
package com.cymelio.activity;

import com.zhy.autolayout.AutoLayoutActivity;

public class BaseActivity extends AutoLayoutActivity {
}
