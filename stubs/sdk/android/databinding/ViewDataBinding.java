package android.databinding;

import android.view.View;

/**
 * Stand-in for the data binding library's ViewDataBinding (the library is not on Maven Central):
 * the base of the hand-written com.talvotro.welove.databinding bindings, which hold a layout's
 * views by id.
 */
public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        this.root = root;
    }

    /** The root view of the bound layout. */
    public View getRoot() {
        return root;
    }
}
