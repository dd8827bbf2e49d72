/*
 * Shows a three-button rate-this-app dialog whose texts and click reporting live in static state
 * shared by all callers. init replaces the Config and setCallback replaces the Callback.
 * showRateDialog reads both. The click handlers read the callback only when a button is pressed,
 * so a callback set after the dialog opens still receives the click.
 */
package com.solviza.support.v1.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Rate-this-app dialog. Its texts come from the Config given to init(); each button reports to the
 * Callback set with setCallback().
 */
public class DeliRateApp {

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }

    /**
     * String resource ids for the dialog; an id left at 0 is not set on the dialog.
     */
    public static class Config {
        /**
         * All ids start at 0. A fresh Config leaves the title and message unset and gives the
         * buttons the platform's own labels.
         */
        private int mTitleId;
        private int mMessageId;
        private int mYesButtonId;
        private int mNoButtonId;
        private int mCancelButtonId;

        public void setTitle(int stringId) {
            mTitleId = stringId;
        }

        public void setMessage(int stringId) {
            mMessageId = stringId;
        }

        public void setYesButtonText(int stringId) {
            mYesButtonId = stringId;
        }

        public void setNoButtonText(int stringId) {
            mNoButtonId = stringId;
        }

        public void setCancelButtonText(int stringId) {
            mCancelButtonId = stringId;
        }
    }

    /**
     * Starts as an empty Config so showRateDialog works before init. After init(null),
     * showRateDialog throws on its first field read.
     */
    private static Config sConfig = new Config();
    /**
     * Null until setCallback is called. With no callback, a button only closes the dialog.
     */
    private static Callback sCallback;

    public static void init(Config config) {
        sConfig = config;
    }

    public static void setCallback(Callback callback) {
        sCallback = callback;
    }

    /**
     * Yes is the positive button, no the negative one and cancel the neutral one.
     */
    public static void showRateDialog(Context context) {
        // The title and message are set only for non-zero ids, so an unset one is left out of the
        // dialog entirely rather than shown as an empty line.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (sConfig.mTitleId != 0) {
            builder.setTitle(sConfig.mTitleId);
        }
        if (sConfig.mMessageId != 0) {
            builder.setMessage(sConfig.mMessageId);
        }
        // A 0 id falls back to android.R.string.ok, and the no and cancel buttons below fall back
        // the same way. For example, if only setYesButtonText was called, yes shows that string
        // and the other two buttons show platform labels.
        builder.setPositiveButton(sConfig.mYesButtonId != 0 ? context.getString(sConfig.mYesButtonId) : context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (sCallback != null) {
                            sCallback.onYesClicked();
                        }
                    }
                });
        builder.setNegativeButton(sConfig.mNoButtonId != 0 ? context.getString(sConfig.mNoButtonId) : context.getString(android.R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (sCallback != null) {
                            sCallback.onNoClicked();
                        }
                    }
                });
        builder.setNeutralButton(sConfig.mCancelButtonId != 0 ? context.getString(sConfig.mCancelButtonId) : context.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (sCallback != null) {
                            sCallback.onCancelClicked();
                        }
                    }
                });
        builder.show();
    }
}
