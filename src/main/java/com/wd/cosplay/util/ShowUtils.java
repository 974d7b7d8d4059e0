/*
 * Two UI helpers. One shows a toast that reposts itself onto the main thread when called from any
 * other thread. The other shows a two-button confirmation dialog whose buttons forward to a
 * caller-supplied DialogClick.
 */
package com.wd.cosplay.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ShowUtils {

    /**
     * Callback for showDialog: SureClick runs on the positive button and CancelClick on the
     * negative one.
     */
    public interface DialogClick {
        void SureClick();

        void CancelClick();
    }

    /**
     * 可在任意线程调用
     *
     * @param isShort true 短时显示, false 长时显示
     */
    public static void showToast(final Context context, final String text, final boolean isShort) {
        // Off the main thread, the same call is posted to the main looper and this call returns at
        // once. The reposted call then passes this check and shows the toast.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, text, isShort);
                }
            });
            return;
        }
        Toast.makeText(context, text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * 确认对话框
     */
    public static void showDialog(Context context, String message, String sure, String cancel, final DialogClick click) {
        // The title is fixed. click must not be null, since either button calls it. Closing the
        // dialog with back or an outside touch calls neither method.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton(sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        click.SureClick();
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        click.CancelClick();
                    }
                })
                .show();
    }
}
