package com.talvotro.welove.base;

import com.talvotro.welove.framework.base.BaseActivity;

/**
 * Base of the screens that keep the theme's own action bar (their manifest theme has one), e.g. an
 * overlay that hides it.
 */
public class BaseSupportActivity extends BaseActivity {
}
