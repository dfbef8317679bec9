/*
 * Inflates the main layout with no parent and looks up its progress bar and web view once, so
 * callers reach both views through fields and the root LinearLayout through getRoot.
 */
package com.beltaren.online.databinding;

import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.beltaren.online.R;

/**
 * View binding for res/layout/activity_main.xml, written by hand in the shape the generator gives.
 */
public final class ActivityMainBinding {
    private final LinearLayout rootView;
    public final ProgressBar pb;
    public final WebView webView;

    private ActivityMainBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.pb = rootView.findViewById(R.id.pb);
        this.webView = rootView.findViewById(R.id.webView);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The cast holds only while the root element of activity_main is a LinearLayout; otherwise
        // it throws ClassCastException.
        return new ActivityMainBinding((LinearLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
