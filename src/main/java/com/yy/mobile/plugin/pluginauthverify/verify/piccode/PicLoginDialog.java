/*
 * Builds a picture-code dialog that shows a code image and an input box, and forwards confirm,
 * cancel and change-image actions to a listener. The constructor stores the texts, the bitmap and
 * the listeners. init receives the Dialog, keeps it in mDialog, sets the layout and wires the
 * controls. Afterwards, refreshPicLoginDialog swaps the image and error tip on the showing dialog,
 * and dismiss closes it and drops the bitmap and both listeners. This class never dismisses on
 * confirm; the listener gets the Dialog and the input to decide.
 */
package com.yy.mobile.plugin.pluginauthverify.verify.piccode;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.plugin.pluginauthverify.R;
import com.yy.mobile.ui.utils.SingleToastUtil;
import com.yy.mobile.ui.utils.dialog.BaseDialog;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

public class PicLoginDialog implements BaseDialog {

    public interface PicLoginDialogListener {
        /**
         * 点击确定按钮
         */
        void onConfirm(Dialog dialog, EditText input);

        /**
         * 取消
         */
        void onCancel();

        /**
         * 更换验证码
         */
        void onChangePic(Dialog dialog);

    }

    private static final String TAG = "PicLoginDialog";

    private PicLoginDialogListener mListener;
    /**
     * Set only when init finds a window; while null, refreshPicLoginDialog returns false.
     */
    private TextView mErrorTips;
    private RecycleImageView mPicCode;

    private boolean mShowErrorTip;
    private Bitmap mCodeBitmap;
    // dialog 标题
    private String mTitle;
    // 取消
    private String mCancelLabel;
    // 确认
    private String mOkLabel;
    /**
     * Null until init; checkNetToast reads its context, and it runs only from handlers wired in
     * init.
     */
    private Dialog mDialog;
    private DialogInterface.OnDismissListener mDismissListener;

    public PicLoginDialog(String title, String okLabel,
                          String cancelLabel, boolean showErrorTip, Bitmap codeBitmap,
                          PicLoginDialogListener listener, DialogInterface.OnDismissListener dismissListener) {
        mTitle = title;
        mOkLabel = okLabel;
        mCancelLabel = cancelLabel;
        mShowErrorTip = showErrorTip;
        mCodeBitmap = codeBitmap;
        mListener = listener;
        mDismissListener = dismissListener;
    }

    @Override
    public void init(Dialog dialog) {
        mDialog = dialog;
        // Only outside-touch cancelling is turned off; back-key cancelling keeps the Dialog's own
        // setting.
        mDialog.setCanceledOnTouchOutside(false);

        Window window = mDialog.getWindow();
        // With no window, init stops before any view or listener is set up, including the dismiss
        // hook that clears mCodeBitmap.
        if (window == null) {
            MLog.info(TAG, "show PicLoginDialog error for window is null");
            return;
        }
        window.setContentView(getLayoutResId());
        TextView titleView = window.findViewById(R.id.pic_login_title);
        final EditText input = window.findViewById(R.id.pic_login_input);
        mErrorTips = window.findViewById(R.id.pic_login_fail_msg);
        mPicCode = window.findViewById(R.id.pic_login_image);

        TextView change = window.findViewById(R.id.pic_login_change);
        TextView confirm = window.findViewById(R.id.btn_ok);
        TextView cancel = window.findViewById(R.id.btn_cancel);

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // A null or empty title or label keeps the layout's own text.
        if (!TextUtils.isEmpty(mTitle)) {
            titleView.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mCancelLabel)) {
            cancel.setText(mCancelLabel);
        }

        if (!TextUtils.isEmpty(mOkLabel)) {
            confirm.setText(mOkLabel);
        }

        // INVISIBLE keeps the tip's space, so toggling it on refresh does not shift the layout.
        mErrorTips.setVisibility(mShowErrorTip ? View.VISIBLE : View.INVISIBLE);
        MLog.info(TAG, "pic dialog init");

        if (mCodeBitmap != null) {
            mPicCode.setImageBitmap(mCodeBitmap);
        }

        //更换验证码
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, a toast shows, the listener is not called and the typed text is
                // kept.
                if (!checkNetToast()) {
                    return;
                }
                if (mListener != null) {
                    mListener.onChangePic(mDialog);
                    // The input is cleared only when a listener exists, after onChangePic returns.
                    input.setText("");
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked before the network here, unlike change-image, so with no
                // listener no offline toast appears.
                if (mListener != null) {
                    if (!checkNetToast()) {
                        return;
                    }
                    mListener.onConfirm(mDialog, input);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing also fires the OnDismissListener set at the end of init.
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });

        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on ACTION_DOWN acts like confirm, and the event is consumed even when
                // offline or with no listener.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mListener != null) {
                        if (!checkNetToast()) {
                            return true;
                        }
                        mListener.onConfirm(mDialog, input);
                    }
                    MLog.info(TAG, "enter to confirm");
                    return true;
                }
                return false;
            }
        });

        // Wrapping the caller's listener lets any dismissal clear mCodeBitmap; calling
        // setOnDismissListener again on the same Dialog would replace this hook.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss(dialog);
                }
                mCodeBitmap = null;
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_pic_login_dialog;
    }

    /**
     * 刷新登录dialog
     */
    public boolean refreshPicLoginDialog(Bitmap bitmap, boolean showErrorTips) {
        // The fields are updated even when the dialog is not showing, so a later init uses the new
        // bitmap and tip flag.
        mCodeBitmap = bitmap;
        mShowErrorTip = showErrorTips;
        if (mDialog != null && mDialog.isShowing()) {
            // A null bitmap keeps the current image on screen, though mCodeBitmap is still set to
            // null.
            if (mPicCode != null && bitmap != null) {
                mPicCode.setImageBitmap(bitmap);
            }
            if (mErrorTips != null) {
                mErrorTips.setVisibility(showErrorTips ? View.VISIBLE : View.INVISIBLE);
            }

            // Returns true only when the dialog is showing and both views were found; for example,
            // before init it returns false.
            if (mPicCode == null || mErrorTips == null) {
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean checkNetToast() {
        // Returns the strict availability result and shows the network toast when it is false.
        boolean available = NetworkUtils.isNetworkStrictlyAvailable(mDialog.getContext());
        if (!available) {
            SingleToastUtil.showToast(R.string.str_network_not_capable);
        }
        return available;
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // With mListener null, the handlers wired in init do nothing on any later click.
        mCodeBitmap = null;
        mListener = null;
        mDismissListener = null;
    }
}
