// Stand-in for the host's UI library: a dialog's content, set up on a plain Dialog by init.
package com.yy.mobile.ui.utils.dialog;

import android.app.Dialog;

public interface BaseDialog {
    void init(Dialog dialog);

    int getLayoutResId();
}
