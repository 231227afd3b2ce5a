/*
 * Shows the privacy agreement dialog until the user accepts it once, after which the stored first
 * flag skips it.
 */
package com.quamelor.battery.util;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quamelor.battery.R;
import com.quamelor.battery.ui.YhxyActivity;
import com.quamelor.battery.ui.YstkActivity;

public class DialogUtil {


    /**
     * Returns true at once if already accepted; otherwise shows the dialog and returns false
     * without waiting, so the caller continues in iDialog.cancel() after OK.
     */
    public static boolean decisionDialog(Activity activity, IDialog iDialog) {
        boolean value = SpfUtil.getValue(SpfUtil.first, false);

        if (value){
            return true;
        }else {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

            View view1 = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy, null);

            TextView tvPrivacy = view1.findViewById(R.id.tvPrivacy);

            TextView tvYhxy = view1.findViewById(R.id.tvYhxy);

            TextView tvCancel = view1.findViewById(R.id.tvCancel);

            TextView tvOK = view1.findViewById(R.id.tvOK);

            alertDialog.setView(view1);

            alertDialog.show();

            // Back presses and outside taps don't close it; only the buttons do.
            alertDialog.setCancelable(false);

            // Clearing FLAG_ALT_FOCUSABLE_IM lets views in the custom layout use the soft
            // keyboard.
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


            tvCancel.setOnClickListener(v -> {
                alertDialog.cancel();
                // Declining closes the calling activity and leaves the flag unset, so the dialog
                // returns next time.
                activity.finish();
            });

            tvOK.setOnClickListener(v -> {
                alertDialog.cancel();

                iDialog.cancel();

                // Saved after the callback runs; if that callback throws, the flag stays unset.
                SpfUtil.setValue(SpfUtil.first, true);
            });


            tvPrivacy.setOnClickListener(v -> {
                activity.startActivity(new Intent(activity,YstkActivity.class));
            });

            tvYhxy.setOnClickListener(v -> {
                activity.startActivity(new Intent(activity,YhxyActivity.class));
            });
        }
        return false;
    }

    public interface IDialog {
        void cancel();
    }
}
