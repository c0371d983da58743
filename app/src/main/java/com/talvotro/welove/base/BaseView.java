package com.talvotro.welove.base;

/**
 * A screen driven by a {@link BasePresenter} (the view side of the app's MVP contracts).
 */
public interface BaseView {
}
