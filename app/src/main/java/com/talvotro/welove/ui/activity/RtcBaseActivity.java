package com.talvotro.welove.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.talvotro.welove.base.BasePresenter;
import com.talvotro.welove.base.BaseView;

/**
 * Base of the RTC screens: holds the screen's presenter, attaches this screen to it as its view,
 * and detaches it when the screen is destroyed.
 *
 * @param <P> the screen's presenter
 */
public abstract class RtcBaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    protected P basePresenter;

    @SuppressWarnings("unchecked")
    protected void attachPresenter(P presenter) {
        basePresenter = presenter;
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (basePresenter != null) {
            basePresenter.detachView();
        }
        super.onDestroy();
    }
}
