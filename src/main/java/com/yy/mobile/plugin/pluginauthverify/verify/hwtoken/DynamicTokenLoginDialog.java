/*
 * Sets up a dialog where the user types a dynamic token and reports either the trimmed token or a
 * cancel to the listener given at construction. The constructor only stores the options. init must
 * then receive the Dialog: it applies the cancel rules, shows the dialog, sets the layout and
 * wires the two buttons and the Enter key. No state is kept beyond the constructor's fields.
 */
package com.yy.mobile.plugin.pluginauthverify.verify.hwtoken;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.mobile.plugin.pluginauthverify.R;
import com.yy.mobile.ui.utils.dialog.BaseDialog;
import com.yy.mobile.ui.widget.toast.Toast;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

public class DynamicTokenLoginDialog implements BaseDialog {
    private static final String TAG = "DynamicTokenLoginDialog";

    /**
     * When false, the error tip is left at whatever visibility the layout gives it; it is never
     * hidden here.
     */
    private boolean showErrorTip;
    private boolean cancelable;
    private boolean outSideCancelable;
    private DynamicTokenLoginDialogListener listener;

    public interface DynamicTokenLoginDialogListener {
        void onOK(String token);

        void onCancel();
    }

    /**
     * 输入动态口令的dialog
     */
    public DynamicTokenLoginDialog(boolean cancelable, boolean outSideCancelable, boolean showErrorTip,
                                   DynamicTokenLoginDialogListener listener) {
        this.cancelable = cancelable;
        this.outSideCancelable = outSideCancelable;
        this.showErrorTip = showErrorTip;
        this.listener = listener;
    }


    @Override
    public void init(final Dialog dialog) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        // The layout and listeners are set after show(), on the window of the already showing
        // dialog.
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(getLayoutResId());
        // Clearing this flag lets the window work with the soft keyboard, and ALWAYS_VISIBLE
        // requests it, so the token field can be typed into at once.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        final EditText input = window.findViewById(R.id.dynamic_token);

        TextView errorTip = window.findViewById(R.id.hw_token_error_tip);
        if (showErrorTip) {
            errorTip.setVisibility(View.VISIBLE);
        }

        //取消
        TextView cancel = window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so a listener must be passed to the
                // constructor.
                listener.onCancel();
                dialog.dismiss();
            }
        });

        //确定逻辑
        final TextView ok = window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss listener is removed on every OK click, even with empty input, so
                // later dismissals of this dialog fire no OnDismissListener.
                dialog.setOnDismissListener(null);
                // For example, " 1234 " becomes "1234". Whitespace-only input becomes empty, shows
                // the toast, and keeps the dialog open.
                String inputCode = input.getText().toString().trim();
                if (!StringUtils.isEmptyString(inputCode)) {
                    // The dialog is closed before onOK runs, so the listener receives the token
                    // after the dialog has been dismissed.
                    dialog.dismiss();
                    listener.onOK(inputCode);
                } else {
                    Toast.makeText(dialog.getContext(), "请输入验证码！", android.widget.Toast.LENGTH_SHORT).show();
                }
            }
        });

        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press fires once, and the event is
                // consumed. Enter confirms as OK does: empty input stays, a token closes the dialog.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ok.performClick();
                    MLog.info(TAG, "enter to confirm");
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dynamic_token_dialog;
    }
}
