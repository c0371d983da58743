package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.views.ListViewAutoLoad;

/**
 * Binding of chat_context_layout (written by hand in place of the generated one): the history
 * list and the chat background behind it.
 */
public class ChatContentBinding extends ViewDataBinding {

    public final ListViewAutoLoad listView;
    public final View backgroundView;

    public ChatContentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        listView = (ListViewAutoLoad) root.findViewById(R.id.list_view);
        backgroundView = root.findViewById(R.id.background_view);
    }
}
