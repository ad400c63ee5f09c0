package net.melsafen.jhub.util;

import android.os.AsyncTask;

import net.melsafen.jhub.json.SonSuccess;

import java.util.List;

/**
 * Stand-in for the payment SDK's request task (net.melsafen.jhub.util.ServiceTask): the call runs
 * in doInBackground; back on the UI thread its warnings go to onWarnings, then an answer with error
 * code 0 goes to onSuccess and any other to onFailure. Nothing is delivered once cancelled.
 */
public abstract class ServiceTask<Params, Progress, Result extends SonSuccess>
        extends AsyncTask<Params, Progress, Result> {

    @Override
    protected final void onPostExecute(Result result) {
        onWarnings(result.getWarnings());
        if (result.getErrorCode() == 0)
            onSuccess(result);
        else
            onFailure(result);
    }

    protected void onWarnings(List<String> warnings) {
    }

    protected void onSuccess(Result result) {
    }

    protected void onFailure(Result result) {
    }
}
