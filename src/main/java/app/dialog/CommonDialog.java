/*
 * Builds a confirm/cancel dialog from fields set by the chained setters setContent and setButtons,
 * and copies them into the inflated views in onCreate. Because only onCreate reads these fields,
 * set them before the dialog is first shown: later setter calls change the fields but not the
 * views. A null content or button text leaves the layout's own text in place. The title is always
 * hidden, and back presses and outside touches do not close the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.telnono.freevpn.R;

import app.ui.binding.DialogCommonBinding;

import unnamed.DialogClickListener;

public final class CommonDialog extends Dialog {
    public DialogCommonBinding binding;
    public String content;
    public String cancelText;
    public String confirmText;
    public ButtonListener clickListener;

    public CommonDialog(Context context) {
        super(context, R.style.commonDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DialogCommonBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        // 隐藏标题
        this.binding.tvDialogTitle.setVisibility(View.GONE);
        // 内容
        if (this.content != null) {
            this.binding.tvDialogContent.setText(this.content);
        }
        // 按钮
        if (this.cancelText != null) {
            this.binding.tvCancel.setText(this.cancelText);
        }
        if (this.confirmText != null) {
            this.binding.tvConfirm.setText(this.confirmText);
        }
        // 点击事件
        this.binding.tvCancel.setOnClickListener(new DialogClickListener(0, this));
        // Like cancel above, confirm gets a DialogClickListener built with this dialog, here with
        // index 1 against cancel's 0.
        this.binding.tvConfirm.setOnClickListener(new DialogClickListener(1, this));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public final CommonDialog setContent(String content) {
        // 内容
        this.content = content;
        return this;
    }

    public final CommonDialog setButtons(
            String cancel,
            String confirm,
            ButtonListener onClick
    ) {
        // 按钮内容
        this.cancelText = cancel;
        this.confirmText = confirm;
        // 点击事件
        this.clickListener = onClick;
        return this;
    }

    public interface ButtonListener {
        void onCancel();
        void onConfirm();
    }
}
