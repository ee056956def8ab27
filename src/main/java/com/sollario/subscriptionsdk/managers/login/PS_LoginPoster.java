package com.sollario.subscriptionsdk.managers.login;

import android.os.AsyncTask;

/**
 * Sends a sign-in in the background (a subclass's doInBackground) and hands the answer's body to
 * the listener on the main thread.
 */
public abstract class PS_LoginPoster extends AsyncTask<Object, Void, String> {

    protected String userName, password;
    protected HttpRetrieverListener listener;

    public PS_LoginPoster(String userName, String password, String applicationPackage, String deviceToken, HttpRetrieverListener listener) {
        this.userName = userName;
        this.password = password;
        this.listener = listener;
    }

    /**
     * Runs on the main thread with whatever doInBackground returned, null included.
     */
    @Override
    protected void onPostExecute(String result) {
        if (listener != null)
            listener.finished(result);
    }

    /**
     * After cancel, AsyncTask calls this instead of onPostExecute, so the listener hears only one
     * of them.
     */
    @Override
    protected void onCancelled() {
        if (listener != null)
            listener.cancelled();
    }

    public interface HttpRetrieverListener {
        void finished(String response);

        void cancelled();
    }
}
