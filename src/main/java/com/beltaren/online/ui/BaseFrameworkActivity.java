/*
 * Gives each subclass activity two things: registration with the shared ActivityManager for its
 * lifetime, and one reusable progress dialog plus short toasts. onCreate pushes the activity and
 * onDestroy pops it, so the manager's list holds the activity between those two calls.
 */
package com.beltaren.online.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.beltaren.online.utils.ActivityManager;

public class BaseFrameworkActivity extends AppCompatActivity {
    /**
     * Uses the runtime class, so each subclass gets its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    /**
     * Shows a modal progress dialog with txt; while one shows, only its text changes.
     */
    public void showProgressBar(String txt) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(txt);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressBarAtOnce() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
