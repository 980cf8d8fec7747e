package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.sec.uskytecsec.R;

/**
 * EditText that shows a clear icon on the right while it holds text. A tap on that icon empties
 * the field.
 */
public class PubEditText extends EditText implements OnFocusChangeListener {

    private Drawable clearIcon;

    private Context context;

    public PubEditText(Context context) {

        super(context);
        this.context = context;
        init();

    }

    public PubEditText(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.context = context;
        init();

    }

    public PubEditText(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        init();

    }

    public void init() {

        clearIcon = context.getResources().getDrawable(R.drawable.delete_button_selector);

        addTextChangedListener(new TextChangeWatcher(this));

        updateClearIcon();
    }

    final void updateClearIcon() {

        // An empty field shows no icon, and then the horizontal hit strip below has no width.
        if (length() == 0) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            // The hit strip is the compound-drawable area between the text and the right padding.
            // getTotalPaddingRight includes the icon's width.
            boolean isInnerWidth = x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight();

            Rect rect = clearIcon.getBounds();
            int rectHeight = rect.height();
            int y = (int) event.getY();
            // The icon is treated as vertically centred. Example: height 100, icon 40 gives a hit
            // range of 30 < y < 70.
            int distance = (getHeight() - rectHeight) / 2;
            boolean isInnerHeight = y > distance && y < distance + rectHeight;

            if (isInnerWidth && isInnerHeight) {
                setText("");
            }
        }
        // Always handed on to the superclass, so normal cursor and keyboard handling still happen
        // after clearing.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            updateClearIcon();
        } else {
            // Losing focus hides the icon even when text remains.
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }

    /** The clear icon follows the text: shown while there is some. */
    static class TextChangeWatcher implements android.text.TextWatcher {
        private final PubEditText editText;

        TextChangeWatcher(PubEditText editText) {
            this.editText = editText;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(android.text.Editable s) {
            editText.updateClearIcon();
        }
    }
}
