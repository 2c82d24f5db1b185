/*
 * Runs work on an AsyncTask thread while a modal dialog shows a spinning image and a message.
 * onPreExecute builds and shows the dialog on the UI thread, and doInBackground hands the
 * arguments to the subclass's runInBackground. onPostExecute dismisses the dialog before passing
 * the result to formatResult. During the run, setMessage stores new text and publishes a progress
 * tick, which onProgressUpdate turns into a text update on the UI thread. Back-key cancellation
 * goes through onCancel.
 */
package com.calmeto.android.plugin.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.plugin.ImageCache;
import com.calmeto.android.plugin.view.factory.ViewFactory;

/**
 * 通用联网等待框， 继承AsyncTask
 */
public abstract class LoadingTask extends AsyncTask implements DialogInterface.OnCancelListener {

    private Dialog dialog;

    /**
     * Text shown next to the spinner; a null or empty value shows a default wait message instead.
     */
    private String message;

    protected Activity activity;

    private final int spinnerId = 2401;
    private final int messageId = 2400;

    /**
     * Read both when the dialog is built and in onCancel. Changing it after onPreExecute only
     * affects onCancel, because the dialog's own cancelable flag has already been set.
     */
    private boolean cancelable = true; // default can cancel

    public LoadingTask(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    /**
     * Only the presence of the third argument matters; its value is ignored and the task is always
     * non-cancelable.
     */
    public LoadingTask(Activity activity, String message, byte nonCancelable) {
        this.activity = activity;
        this.message = message;
        cancelable = false;
    }

    protected abstract Object runInBackground(Object... args);

    /**
     * onPostExecute ignores the returned string.
     */
    protected abstract String formatResult(Object result);

    /**
     * 用户取消等待框时调用
     */
    protected void onUserCancel() {};

    public final void setMessage(String messageText) {
        message = messageText;
        // The 0 is only a trigger: onProgressUpdate ignores its argument and shows the current
        // message. It needs messageView, so it only works after onPreExecute has run.
        publishProgress(0);
    }

    private void dismissDialog() {
        // A dialog that is already hidden stays referenced; only a showing one is dismissed and
        // released.
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final void setCancelable(boolean value) {
        cancelable = value;
    }

    public final boolean isRunning() {
        return this.getStatus() == Status.RUNNING;
    }

    @Override
    protected Object doInBackground(Object... args) {
        return runInBackground(args);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The dialog is dismissed before cancel(true) interrupts the worker. A cancelled AsyncTask
        // does not get onPostExecute, so onUserCancel is where subclasses react.
        if (cancelable) {
            dismissDialog();
            cancel(true);
            onUserCancel();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        dismissDialog();
        formatResult(result);
    }

    private TextView messageView;

    @Override
    protected void onPreExecute() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        /**
         * 以横向布局将等待动画和提示显示在屏幕中间
         */
        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(0xfff3f3f3);// 背景色

        // The spinner is a 60 dp square, and the 200 dp message column beside it wraps onto
        // several lines if needed.
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
                ViewFactory.getInstance().dip(60),
                ViewFactory.getInstance().dip(60));

        slp.setMargins(ViewFactory.getInstance().dip(20),
                ViewFactory.getInstance().dip(10),
                ViewFactory.getInstance().dip(5),
                ViewFactory.getInstance().dip(10));
        slp.gravity = Gravity.CENTER;

        /**
         * 等待动画图片设置
         */
        Animation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        // One full turn every 2400 ms, around the image's centre, at constant speed.
        animation.setDuration(1600 + 800);
        animation.setRepeatCount(Animation.INFINITE);

        ImageView spinner = new ImageView(activity);
        spinner.setId(spinnerId);
        spinner.setImageBitmap(ImageCache.getInstance().getBitmap(12));
        spinner.setLayoutParams(slp);
        spinner.startAnimation(animation);

        LinearLayout.LayoutParams messageLp = new LinearLayout.LayoutParams(
                ViewFactory.getInstance().dip(200),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        messageLp.gravity = Gravity.CENTER_VERTICAL;

        messageView = ViewFactory.getInstance().createTextView(messageId);
        messageView.setPadding(ViewFactory.getInstance().dip(5),
                ViewFactory.getInstance().dip(10), ViewFactory.getInstance().dip(20),
                ViewFactory.getInstance().dip(10));

        if (TextUtils.isEmpty(message)) {
            messageView.setText("正在联网，请稍候...");
        } else {
            messageView.setText(message);
        }

        messageView.setSingleLine(false);
        messageView.setTextColor(0xff000000);
        messageView.setLayoutParams(messageLp);

        /**
         * add views
         */
        layout.addView(spinner);
        layout.addView(messageView);

        dialog.setContentView(layout);
        // With cancelable false the back key cannot cancel the dialog, so onCancel is never
        // reached.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(this);
        dialog.show();
    }

    @Override
    protected void onProgressUpdate(Object... progress) {
        messageView.setText(message);
    }

}
