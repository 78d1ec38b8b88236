/*
 * Shows the limit layout in a dialog that back presses and outside touches cannot close; its tvOk
 * view ends the whole process with System.exit(0) instead of dismissing the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telnono.freevpn.R;

import app.ui.binding.DialogLimitBinding;

public final class LimitDialog extends Dialog {
    public DialogLimitBinding binding;

    public LimitDialog(Context context) {
        super(context, R.style.commonDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DialogLimitBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        this.binding.tvOk.setOnClickListener((v) -> {
            System.exit(0);
        });
    }
}
