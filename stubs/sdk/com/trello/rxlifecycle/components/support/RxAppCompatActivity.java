package com.trello.rxlifecycle.components.support;

import androidx.appcompat.app.AppCompatActivity;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Stand-in for RxLifecycle's RxAppCompatActivity (com.trello:rxlifecycle-components 1.0 is built on
 * the support library's AppCompatActivity, which can't be linked beside AndroidX): an AndroidX
 * AppCompatActivity whose Rx streams can be bound to it, so that they end when it is destroyed.
 */
public class RxAppCompatActivity extends AppCompatActivity {

    /** Emits once, when the activity is destroyed. */
    private final BehaviorSubject<Boolean> destroyed = BehaviorSubject.create();

    /** Ends the stream it is applied to when this activity is destroyed (at once if it already is). */
    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        return source -> source.takeUntil(destroyed);
    }

    @Override
    protected void onDestroy() {
        destroyed.onNext(Boolean.TRUE);
        super.onDestroy();
    }
}
