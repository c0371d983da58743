// Stands in for an obfuscated third-party SDK entry (com.a.a.a.E) whose vendor the first commit
// doesn't name; the screens call it on resume. Does nothing.
package com.a.a.a;

import android.content.Context;

/** Stand-in for the unnamed SDK's entry point. */
public class E {

    /** Called by a screen on resume; the stand-in does nothing. */
    public static void b(Context context) {
    }
}
