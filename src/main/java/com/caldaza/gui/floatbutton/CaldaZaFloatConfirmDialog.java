/*
 * A dialog with a guide text and image, a checkbox and confirm and cancel buttons. It decides
 * nothing itself and forwards every click and checkbox change to the EventListener given at
 * construction. Texts and image are looked up by name through Res, using the activity passed in.
 */
package com.caldaza.gui.floatbutton;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldaza.R;
import com.caldaza.utils.Res;

/**
 * Shown after the float button is dropped on the dismiss area: how to bring it back, with a
 * "don't ask again" box.
 */
public class CaldaZaFloatConfirmDialog extends DialogFragment {

    public interface EventListener {
        void onConfirmClick(View v);

        void onCancelClick(View v);

        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

    private Activity activity;
    private EventListener listener;

    /**
     * listener must be non-null, since every control calls it without a check.
     */
    public CaldaZaFloatConfirmDialog(Activity activity, EventListener listener) {
        this.activity = activity;
        this.listener = listener;
        // STYLE_NO_TITLE drops the dialog's title area, and theme 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.float_dialog, container, false);
        ((TextView) view.findViewById(R.id.txt_guide)).setText(Res.str(activity, "str_dialog_tips_title"));
        ((ImageView) view.findViewById(R.id.img_guide)).setImageResource(Res.img(activity, "img_dialog_tips"));
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbx_show_tips_again);
        checkBox.setText(Res.str(activity, "str_dont_ask_again"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Nothing here stores the choice; the new state only goes to the listener.
                listener.onCheckedChanged(buttonView, isChecked);
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirmClick(v);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick(v);
            }
        });
        return view;
    }
}
