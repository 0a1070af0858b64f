/*
 * Compound loading indicator: a LinearLayout that inflates view_text_loading into itself and
 * exposes a message, a progress bar and a bottom bar whose visibility callers switch. Both
 * constructors call initView, which looks the child views up once, so the setters can be used
 * right after construction.
 */
package com.Torrolix.BesTV.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Torrolix.MultiScreen3.R;

public class TextProgressView extends LinearLayout {
    private ProgressBar progress;

    private TextView text;

    private View bottomBar;

    public TextProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TextProgressView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as root attaches the layout's contents directly to this LinearLayout.
        inflater.inflate(R.layout.view_text_loading, this);
        text = (TextView) findViewById(R.id.load_text);
        progress = (ProgressBar) findViewById(R.id.load_progress);
        bottomBar = findViewById(R.id.load_bottomBar);
        this.setFocusable(false);
    }

    public void setText(CharSequence txt) {
        text.setText(txt);
    }

    public void showBottomBar(boolean show) {
        // Hiding uses GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
        bottomBar.setVisibility(!show ? View.GONE : View.VISIBLE);
    }

    public void showProgress(boolean show) {
        if (!show) {
            progress.setVisibility(View.GONE);
        } else {
            progress.setVisibility(View.VISIBLE);
        }
    }
}
