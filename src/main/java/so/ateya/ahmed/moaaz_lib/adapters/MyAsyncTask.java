/*
 * Opens the database once on a background thread, so building it from the bundled script stays off
 * the screen's thread, then reports the outcome to the callback on the main thread. Any exception
 * from opening is returned as the task's result instead of thrown, and onPostExecute turns it into
 * onError.
 */
package so.ateya.ahmed.moaaz_lib.adapters;

import android.content.Context;
import android.os.AsyncTask;

import so.ateya.ahmed.moaaz_lib.database.DatabaseHelper;

/**
 * Opens the app's database in the background, creating and filling it on first use, then reports
 * onSuccess, or onError with the failure's message.
 */
public class MyAsyncTask extends AsyncTask<Void, Void, Exception> {
    private final Context context;
    private MyAsyncCallBack mCallBack;

    public interface MyAsyncCallBack {
        void onSuccess(String status);

        void onError(String status);
    }

    public MyAsyncTask(Context context) {
        this.context = context;
    }

    public void setmCallBack(MyAsyncCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            // Getting a database is what makes DatabaseHelper run onCreate when the file does not
            // exist yet; closing the helper right after leaves the created file for later helpers
            // to open.
            helper.getReadableDatabase();
            helper.close();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception error) {
        if (error == null) {
            mCallBack.onSuccess("ready");
        } else {
            // String.valueOf turns a missing message into the text "null", so onError always
            // receives a string.
            mCallBack.onError(String.valueOf(error.getMessage()));
        }
    }
}
