package com.talvotro.welove.base;

/**
 * Base of the app's MVP presenters: holds the view it drives between attachView and detachView.
 */
public abstract class BasePresenter<V extends BaseView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
