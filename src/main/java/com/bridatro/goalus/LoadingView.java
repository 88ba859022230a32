package com.bridatro.goalus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

public class LoadingView extends Activity {

    /**
     * One shared dialog. showLoading dismisses any previous one first, so at most one is tracked.
     */
    private static ProgressDialog loadingDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void showLoading(Context context, boolean allowCancel) {
        // hide any current loading info
        dismissLoading();

        if (context != null) {
            try {

                // Any exception while creating or showing the dialog is swallowed, so callers
                // never need to handle it.
                loadingDialog = new ProgressDialog(context);
                // allow cancel should we?
                loadingDialog.setCancelable(allowCancel);

                loadingDialog.setTitle(ApplicationContext.get().getString(R.string.pleasewait));
                loadingDialog.setMessage(ApplicationContext.get().getString(R.string.loading___));
                loadingDialog.show();
            } catch(Exception e) {
                // catch all exceptions
                e.printStackTrace();
            }
        }
    }

    public static void dismissLoading() {
        try {
            // here we check if the loading dialog is actually showing
            // should we not be showing, then catch the exception that gets throw and move on
            if ((loadingDialog != null) && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch(IllegalArgumentException keyException) {

        } catch(Exception e) {

        } finally {
            // Cleared in finally, so even a failed dismiss leaves no stale dialog for the next
            // showLoading.
            loadingDialog = null;
        }
    }
}
