package com.daltario.launcher;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is caught before the IME consumes it, so one press hides the keyboard and runs back
        // handling once, on its release. The context must be an Activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);

            ((Activity) getContext()).onBackPressed();
        }

        // Every key, Back included, then goes through dispatchKeyEvent, and that result is
        // returned.
        return super.dispatchKeyEvent(event);
    }
}
