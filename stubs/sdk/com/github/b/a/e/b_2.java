// Stand-in for the animation library's resource loader (com.github.penfeizhou.animation.loader.ResourceStreamLoader):
// names the drawable resource an animated drawable plays.
package com.github.b.a.e;

import android.content.Context;

public class b_2 {

    final Context context;
    final int resId;

    public b_2(Context context, int resId) {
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
