// Stand-in for the spotlight tour: a plain full-screen overlay with a heading and a sub-heading,
// shown once per usage id (shown ids are kept in SharedPreferences); a tap dismisses it and tells
// the listener. Target, animation, line and click-through settings are accepted and not used.
package com.wooplr.spotlight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.utils.SpotlightListener;

public class SpotlightView extends FrameLayout {
    static final String PREFS_NAME = "spotlight_shown";

    private final Activity activity;
    private final TextView headingView;
    private final TextView subHeadingView;
    private String usageId;
    private boolean dismissOnTouch;
    private SpotlightListener listener;

    SpotlightView(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(Color.argb(0xdc, 0, 0, 0));
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        headingView = new TextView(activity);
        subHeadingView = new TextView(activity);
        texts.addView(headingView);
        texts.addView(subHeadingView);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissOnTouch) {
                    dismiss();
                }
            }
        });
    }

    public String getUsageId() {
        return usageId;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void show() {
        if (usageId != null && prefs().getBoolean(usageId, false)) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (usageId != null) {
            prefs().edit().putBoolean(usageId, true).apply();
        }
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (listener != null) {
            listener.onUserClicked(usageId);
        }
    }

    public static class Builder {
        private final SpotlightView view;

        public Builder(Activity activity) {
            view = new SpotlightView(activity);
        }

        public Builder introAnimationDuration(long millis) {
            return this;
        }

        public Builder enableRevalAnimation(boolean enabled) {
            return this;
        }

        /**
         * In the wooplr library, enabling this also clicks the target view when the spotlight is
         * dismissed; this stub drops the flag, so no click is passed on.
         */
        public Builder performClick(boolean enabled) {
            return this;
        }

        public Builder fadeinTextDuration(long millis) {
            return this;
        }

        public Builder lineAnimDuration(long millis) {
            return this;
        }

        public Builder lineAndArcColor(int color) {
            return this;
        }

        public Builder headingTvColor(int color) {
            view.headingView.setTextColor(color);
            return this;
        }

        public Builder headingTvSize(int sizeSp) {
            view.headingView.setTextSize(sizeSp);
            return this;
        }

        public Builder headingTvText(String text) {
            view.headingView.setText(text);
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            view.subHeadingView.setTextColor(color);
            return this;
        }

        public Builder subHeadingTvSize(int sizeSp) {
            view.subHeadingView.setTextSize(sizeSp);
            return this;
        }

        public Builder subHeadingTvText(String text) {
            view.subHeadingView.setText(text);
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            view.headingView.setTypeface(typeface);
            view.subHeadingView.setTypeface(typeface);
            return this;
        }

        public Builder maskColor(int color) {
            view.setBackgroundColor(color);
            return this;
        }

        /**
         * In the wooplr library the spotlight circle, line and arc are drawn around this view's
         * position; this stub ignores it and centres the texts on the screen instead.
         */
        public Builder target(View target) {
            return this;
        }

        public Builder dismissOnTouch(boolean dismiss) {
            view.dismissOnTouch = dismiss;
            return this;
        }

        public Builder usageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public Builder setListener(SpotlightListener listener) {
            view.listener = listener;
            return this;
        }

        public SpotlightView show() {
            view.show();
            return view;
        }
    }
}
