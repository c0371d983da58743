package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotro.welove.R;

/**
 * Binding of album_description_layout (written by hand in place of the generated one): the
 * description field, the characters left, the save button and the layout around them.
 */
public class AlbumDescriptionBinding extends ViewDataBinding {

    public final EditText etDesc;
    public final TextView tvTextCount;
    public final Button btnSave;
    public final View layoutContainer;

    public AlbumDescriptionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        etDesc = (EditText) root.findViewById(R.id.et_desc);
        tvTextCount = (TextView) root.findViewById(R.id.tv_text_count);
        btnSave = (Button) root.findViewById(R.id.btn_save);
        layoutContainer = root.findViewById(R.id.layout_container);
    }
}
