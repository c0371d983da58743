package com.bytedance.sdk.openadsdk;

/** Stand-in for the ByteDance (Pangle) ads SDK's "not interested" menu of an ad. */
public interface TTAdDislike {

    interface DislikeInteractionCallback {

        void onCancel();
    }
}
