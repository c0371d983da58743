package com.rx.lifecycle.components.base;

import rx.Observable;

/**
 * Stand-in for the rx-lifecycle components library's RequestContext (not served by any registry):
 * what a screen offers the Rx requests made for it, namely a way to end their streams when the
 * screen is destroyed. The app's screens (ScreenLockBaseActivity) provide it through
 * RxAppCompatActivity.bindToLifecycle.
 */
public interface RequestContext {

    /** Ends the stream it is applied to when this screen is destroyed. */
    <T> Observable.Transformer<T, T> bindToLifecycle();
}
