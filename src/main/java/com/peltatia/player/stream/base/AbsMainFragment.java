/*
 * Base for top-level fragments that intercepts the back button to ask for an app rating before
 * leaving, and can show a dialog promoting a store listing. On each back press the SETTING_PRES
 * flag isShowRate is read: while it is false the DeliRateApp dialog is shown instead of closing.
 * Once the user taps Yes the flag is stored and later back presses finish the host activity
 * directly. Clicks in the promotion dialog open the store page, store isShowMore and send an
 * analytics event through App's tracker.
 */
package com.peltatia.player.stream.base;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solviza.support.v1.app.dialog.DeliRateApp;
import com.google.android.gms.analytics.HitBuilders;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.app.App;

public class AbsMainFragment extends AbsSwipeBackFragment {

    private static final long WAIT_TIME = 2000L;
    /**
     * Assigned in onBackPressedSupport; the rate callbacks and the promotion-dialog clicks write
     * their flags through it.
     */
    private SharedPreferences mSharedPreferences;


    private long TOUCH_TIME = 0;
    private int countShow = 0;
    private boolean isFirst = false;

    public void showMoreDialog(final Context context) {

        final Dialog dialog = new Dialog(context);
        // Android requires requestFeature before setContentView below; the transparent background
        // leaves only the inflated layout drawn.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View inflateView = inflater.inflate(R.layout.more_app_dialog, null, false);
        Button btnGetit = (Button) inflateView.findViewById(R.id.buttongetit);
        btnGetit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The market: URI opens the store app; if no activity handles it, the catch
                    // falls back to the web listing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.quizapp")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.quizapp")));
                }

                // Marks the promotion as acted on; the layout and OK clicks repeat these same
                // three steps.
                mSharedPreferences.edit().putBoolean("isShowMore", true).apply();
                App.tracker().send(new HitBuilders.EventBuilder("Action_More", "MoreApp").setLabel("app").build());
            }
        });
        RelativeLayout rltMoreApp = (RelativeLayout) inflateView.findViewById(R.id.rltMoreApp);
        rltMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.quizapp")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.quizapp")));
                }

                mSharedPreferences.edit().putBoolean("isShowMore", true).apply();
                App.tracker().send(new HitBuilders.EventBuilder("Action_More", "MoreApp").setLabel("app").build());
            }
        });

        TextView canTextView = (TextView) inflateView.findViewById(R.id.cancel);
        canTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the host activity as well as the dialog.
                _mActivity.finish();
                dialog.dismiss();
                dialog.cancel();
            }
        });
        TextView tvDialogOk = (TextView) inflateView.findViewById(R.id.ok);
        tvDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                dialog.cancel();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.quizapp")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.quizapp")));
                }

                mSharedPreferences.edit().putBoolean("isShowMore", true).apply();
                App.tracker().send(new HitBuilders.EventBuilder("Action_More", "MoreApp").setLabel("app").build());

            }
        });

        dialog.setContentView(inflateView);
        dialog.show();
    }

    public void showDailyRate() {
        DeliRateApp.setCallback(new DeliRateApp.Callback() {
            @Override
            public void onYesClicked() {
                Toast.makeText(_mActivity, R.string.thank_for_rate_app, Toast.LENGTH_SHORT).show();
                // Only Yes stores isShowRate, so back presses after that skip the dialog.
                mSharedPreferences.edit().putBoolean("isShowRate", true).apply();
            }

            @Override
            public void onNoClicked() {
                Toast.makeText(_mActivity, R.string.please_rate_my_app, Toast.LENGTH_SHORT).show();
                // No leaves the flag false, so the dialog comes back on the next back press after
                // a relaunch.
                _mActivity.finish();
            }

            // Cancel only closes the dialog; the user stays on this screen.
            @Override
            public void onCancelClicked() {
                // do nothing
            }
        });
        DeliRateApp.showRateDialog(getContext());
    }


    @Override
    public boolean onBackPressedSupport() {
        mSharedPreferences = getContext().getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE);
        boolean isShowRate = mSharedPreferences.getBoolean("isShowRate", false);

        if (!isShowRate)
            showDailyRate();
        else
            _mActivity.finish();
        // Returns true in every case, so the back press is always consumed; leaving happens only
        // through the finish calls.
        return true;

    }
}
