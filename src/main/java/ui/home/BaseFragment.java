/*
 * Base fragment that stores the attaching Context and creates a Handler in onAttach, and gives
 * subclasses helpers for screen metrics, preferences, field errors and hiding the keyboard.
 */
package ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.talsatra.dana.ui.components.edittext.MaterialRegular;
import com.talsatra.dana.utilities.PreferenceHelper;

public class BaseFragment extends Fragment {
    protected Context context;
    protected Handler handler;
    private PreferenceHelper helper;

    protected DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The cast requires an Activity context; any other Context type throws ClassCastException.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics;
    }

    protected PreferenceHelper getHelper() {
        // Builds the helper from the context saved in onAttach, so it must not be called before
        // attach.
        return helper == null ? new PreferenceHelper(context) : helper;
    }


    protected void showError(MaterialRegular editText, String error) {
        editText.setError(error);
    }

    public void hideKeyboard() {
        View view = getView();
        // Returns without action before attach or when the fragment has no view.
        if (context == null || view == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        // The Handler uses the current thread's looper when it has one, and otherwise the main
        // looper.
        handler = Looper.myLooper() == null ? new
                Handler(Looper.getMainLooper()) : new Handler();
    }


}
