package com.talvotro.welove.tools.skin;

/** Hears how loading a skin goes. */
public interface SkinLoaderListener {
    void onStart();

    void onSuccess();

    void onFailed(String errMsg);

    void onProgress(int progress);
}
