// Stand-in for the animation library's resource loader (com.github.penfeizhou.android.animation:frameanimation):
// names the drawable resource an animated drawable plays.
package com.github.penfeizhou.animation.loader;

import android.content.Context;

public class ResourceStreamLoader {

    final Context context;
    final int resId;

    public ResourceStreamLoader(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public Context getContext() {
        return context;
    }

    public int getResId() {
        return resId;
    }
}
