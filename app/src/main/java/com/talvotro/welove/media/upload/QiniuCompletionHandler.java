package com.talvotro.welove.media.upload;

import com.qiniu.android.storage.UpCompletionHandler;

/** A Qiniu completion callback that carries a value of the caller's (such as the local path). */
public abstract class QiniuCompletionHandler<T> implements UpCompletionHandler {

    private final T extra;

    public QiniuCompletionHandler(T extra) {
        this.extra = extra;
    }

    public T getExtra() {
        return extra;
    }
}
