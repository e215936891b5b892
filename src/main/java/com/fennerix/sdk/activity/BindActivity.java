package com.fennerix.sdk.activity;

/**
 * The bind screen the welcome screen opens: the same as BindAccountActivity.
 */
public class BindActivity extends BindAccountActivity {
}
