// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, served only by
// Google's Maven repository): the interface generated view bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {

    /** The root view of the bound layout. */
    View getRoot();
}
