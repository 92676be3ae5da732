package com.daltario.launcher.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.r_2;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The release of a back key hides the keyboard and runs the activity's back handling before
        // the input method sees the key. The context must be an Activity, or the cast throws.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            ((Activity)getContext()).onBackPressed();
        }
        
        return super.dispatchKeyEvent(event);
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        r_2.a().c(event);
        return super.onTouchEvent(event);
    }
}
