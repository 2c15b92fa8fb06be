/*
 * Builds a LoadingDialog from the dialog_loading layout with the core_LoadingDialog style. Builder
 * stores the message and the two cancel flags; create sets the layout, fills or hides the message
 * view and applies the flags. Each call to create returns a new dialog that is not yet shown.
 */
package com.lorralia.meizhu.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorralia.meizhu.R;

/**
 * A small dialog with a spinner and a message, shown while a request runs. Build it with Builder.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        private String message;
        /**
         * Both flags default to false, so unless they are set the dialog can be closed only from
         * code.
         */
        private boolean isCancelable = false;
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Whether the back key closes the dialog.
         */
        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * Whether a tap outside closes the dialog.
         */
        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        /**
         * An empty message hides the text and leaves the spinner alone.
         */
        public LoadingDialog create() {
            LoadingDialog loadingDialog = new LoadingDialog(context, R.style.core_LoadingDialog);
            // The content view is set first, since the message view exists only once the layout is
            // in place.
            loadingDialog.setContentView(R.layout.dialog_loading);
            TextView msgText = loadingDialog.findViewById(R.id.loading_message);
            if (TextUtils.isEmpty(message)) {
                msgText.setVisibility(View.GONE);
            } else {
                msgText.setText(message);
            }
            // The flags are copied onto the built dialog, so Builder setters called after create
            // do not affect it.
            loadingDialog.setCancelable(isCancelable);
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside);
            return loadingDialog;
        }
    }
}
