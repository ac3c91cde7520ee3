package com.beldelio.network.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Base of the tasks that call the server: doInBackground does the request and returns whether it
 * succeeded. While it runs, a progress dialog with the given message is shown when asked for, and
 * the given ProgressBar, if any, is visible. On completion the listener, if set, is told the
 * outcome. A cancelled task tells no one: callers cancel a task only to replace it.
 */
public abstract class NetworkTask extends AsyncTask<String, Void, Boolean> {

    public interface NetworkTaskListener {
        void OnTaskCompleted(boolean success, boolean cancelled);
    }

    protected Context context;
    protected NetworkTaskListener networkTaskListener;

    private String progressMessage;
    private boolean showProgressDialog;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;

    public NetworkTask(Context context, String progressMessage, NetworkTaskListener networkTaskListener,
                       boolean showProgressDialog) {
        this(context, progressMessage, networkTaskListener, showProgressDialog, null);
    }

    public NetworkTask(Context context, String progressMessage, NetworkTaskListener networkTaskListener,
                       boolean showProgressDialog, ProgressBar progressBar) {
        this.context = context;
        this.progressMessage = progressMessage;
        this.networkTaskListener = networkTaskListener;
        this.showProgressDialog = showProgressDialog;
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute() {
        onSuperPreExecute();
    }

    /**
     * The base pre-execute step, for subclasses that override onPreExecute.
     */
    protected void onSuperPreExecute() {
        if (showProgressDialog) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(progressMessage);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        hideProgress();
        if (networkTaskListener != null) {
            networkTaskListener.OnTaskCompleted(success != null && success, isCancelled());
        }
    }

    @Override
    protected void onCancelled() {
        hideProgress();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
