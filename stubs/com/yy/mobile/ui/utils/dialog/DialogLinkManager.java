// Stand-in for the host's UI library: shows a BaseDialog on a plain Dialog over the context.
package com.yy.mobile.ui.utils.dialog;

import android.app.Dialog;
import android.content.Context;

public class DialogLinkManager {
    private final Context mContext;

    public DialogLinkManager(Context context) {
        mContext = context;
    }

    public void showDialog(BaseDialog baseDialog) {
        Dialog dialog = new Dialog(mContext);
        baseDialog.init(dialog);
        // Some dialogs show themselves in init.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
