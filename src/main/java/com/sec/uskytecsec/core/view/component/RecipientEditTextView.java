/*
 * Shows recipients as clickable chip TextViews followed by a single-line EditText, all placed by a
 * custom flow layout that wraps children onto new rows. setRecipients rebuilds the views list,
 * which keeps the chips in recipient order with the input field always last. The focused flag
 * decides whether every entry in views is attached, or only a collapsed subset of the first chip
 * plus an ellipsis. Private handler classes route typing, delete keys, focus loss and clicks to a
 * RecipientListener, passing chip positions as indexes into views. onFinishInflate must run before
 * setRecipients or any accessor, since it creates the input field.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.RecpItem;

import java.util.ArrayList;
import java.util.List;

public class RecipientEditTextView extends LinearLayout {
    /**
     * Every chip in recipient order, then the input field as the last element; the key handler
     * relies on that order to find the last chip at size minus two.
     */
    private ArrayList<View> views = new ArrayList<View>();
    /**
     * The children shown while collapsed, rebuilt from views on each collapse.
     */
    private ArrayList<View> collapsedViews = new ArrayList<View>();
    EditText inputField;
    private String hint = "";
    private int chipBackground = R.drawable.composer_contact_bg;
    /**
     * Attached while collapsed in place of the second and later chips.
     */
    private TextView overflowView;
    /**
     * Background that marks a chip on the first delete press; resetDeletedChips puts
     * chipBackground back.
     */
    int chipDeleteBackground = R.drawable.composer_contact_bg_del;
    private Context context;

    public RecipientEditTextView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    public RecipientEditTextView(Context context) {
        super(context);
    }

    /**
     * Field initializers like this run before the constructor body, so every handler exists by the
     * time onFinishInflate attaches it.
     */
    private TextWatcher textWatcher = new RecipientTextWatcher(this);

    @Override
    protected void onFinishInflate() {
        // The input field is created here and not in a constructor, so this view must be inflated
        // before setRecipients, getText or getInputField are used.
        inputField = new EditText(getContext());
        overflowView = new TextView(getContext());
        overflowView.setText("…");
        inputField.setBackgroundDrawable(null);
        inputField.setPadding(2, 10, 2, 0);
        inputField.setGravity(Gravity.CENTER_VERTICAL);
        inputField.setMinWidth(140);
        inputField.setSingleLine();
        inputField.setImeOptions(EditorInfo.IME_ACTION_NONE);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        inputField.addTextChangedListener(textWatcher);
        inputField.setOnFocusChangeListener(focusListener);
        inputField.setOnKeyListener(keyListener);
        addView(inputField);
        // Starts views with only the input field, the state that setRecipients later rebuilds with
        // chips in front.
        views.add(inputField);
        setOnClickListener(containerClickListener);
        super.onFinishInflate();
    }

    private OnFocusChangeListener focusListener = new FocusChangeHandler(this);
    private OnKeyListener keyListener = new KeyInputHandler(this);
    private OnClickListener containerClickListener = new ContainerClickHandler(
            this);
    RecipientListener recipientListener;
    private OnClickListener chipClickListener = new ChipClickHandler(this);

    public interface RecipientListener {
        public void onTextChanged(int start, Editable editable);

        public void onAfterTextChanged(int start, Editable editable);

        public void onChipClick(int start, RecpItem item);

        public void onChipSelected(int start);

        public void onChipDeselected(int start);
    }

    public void setRecipientListener(RecipientListener recipientListener) {
        this.recipientListener = recipientListener;
    }

    public String getText() {
        return inputField.getText().toString();
    }

    public EditText getInputField() {
        return inputField;
    }

    public void setRecipients(List<RecpItem> recipients) {
        // Everything is detached first so the same field and overflow objects can be attached
        // again below, since a View that already has a parent cannot be added to another.
        this.removeAllViews();
        views.clear();
        for (RecpItem recipient : recipients) {
            TextView chip = new TextView(getContext());
            chip.setGravity(Gravity.CENTER);
            chip.setBackgroundResource(chipBackground);
            chip.setTextSize(20);
            chip.setTextColor(Color.rgb(1, 202, 151));
            chip.setText(recipient.userName);
            // The recipient travels as the chip's tag; the key, click and reset code read it back
            // from there.
            chip.setTag(recipient);
            chip.setClickable(true);
            chip.setOnClickListener(chipClickListener);
            views.add(chip);
        }
        // Appended after the chips so the field always sits at the end of views.
        views.add(inputField);

        if (isFocused()) {
            for (View view : views) {
                addView(view);
            }
            inputField.requestFocus();
            // A size of one means there are no chips, only the field.
            if (views.size() <= 1) {
                inputField.setHint(hint);
            } else {
                inputField.setHint("");
            }
        } else {
            collapsedViews.clear();
            // Example: three recipients give views of size four, so the collapsed row is the first
            // chip and the ellipsis; one recipient gives size two and just that chip; none leaves
            // only the input field. While collapsed with any chip, the input field is not
            // attached.
            if (views.size() > 2) {
                collapsedViews.add(views.get(0));
                collapsedViews.add(overflowView);
            } else if (views.size() > 1) {
                collapsedViews.add(views.get(0));
            } else {
                collapsedViews.add(inputField);
                inputField.setHint(hint);
            }
            for (View view : collapsedViews) {
                if (view != null)
                    addView(view);
            }
        }
    }

    public void clearInput() {
        inputField.setText("");
    }

    /**
     * The view's own flag behind the isFocused override below; only setFocused changes it, and the
     * platform's input focus does not.
     */
    private boolean focused;

    @Override
    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        // A call with the current state does nothing, so the children are not rebuilt needlessly.
        if (this.focused != focused) {
            this.focused = focused;
            // Runs before removeAllViews because it walks the attached children to find marked
            // chips.
            resetDeletedChips();
            removeAllViews();
            if (this.focused) {
                for (View view : views) {
                    addView(view);
                }
                inputField.requestFocus();
                // The keyboard is forced up only when there are no chips to show.
                if (views.size() <= 1) {
                    showKeyboard(inputField);
                }
            } else {
                // Same collapse rule as in setRecipients, chosen by the size of views.
                collapsedViews.clear();
                if (views.size() > 2) {
                    collapsedViews.add(views.get(0));
                    collapsedViews.add(overflowView);
                } else if (views.size() > 1) {
                    collapsedViews.add(views.get(0));
                } else {
                    collapsedViews.add(inputField);
                    inputField.setHint(hint);
                }
                for (View view : collapsedViews) {
                    addView(view);
                }
            }
            requestLayout();
        }
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Clears the delete mark on each attached chip whose RecpItem has it, restoring its text to
     * userName and its normal background. Only children currently attached are visited, so while
     * collapsed a marked chip that is not shown keeps its mark.
     */
    final void resetDeletedChips() {
        int count = getChildCount();
        for (int index = 0; index < count; ++index) {
            View childView = getChildAt(index);
            Object tag = childView.getTag();
            if (tag instanceof RecpItem) {
                RecpItem item = (RecpItem) tag;
                if (item.mDelStatus) {
                    item.mDelStatus = false;
                    item.mDisplayText = item.userName;
                    TextView selectedChip = (TextView) childView;
                    selectedChip.setText(item.mDisplayText);
                    selectedChip.setBackgroundResource(chipBackground);
                }
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the spec size whatever its mode, and the height is whatever the flow of
        // children needs at that width.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureContentHeight(size);

        setMeasuredDimension(size, height);
        Log.i("", "size measure: " + size + ", " + height);
    }

    /**
     * Mirrors the placement in onLayout and returns the bottom of the lowest row. Each child is
     * measured unconstrained and starts a new row at the current bottom when it does not fit after
     * the children already in the row. Example at width 300 with children 120, 120 and 140 wide
     * and 40 high: the first two share a row (x reaches 240, bottom 40), the third overflows at
     * 380 and wraps, line becomes 40 and the result is 80.
     */
    private int measureContentHeight(int parentSize) {
        int verticalPadding = 0;
        int line = 0;
        int count = getChildCount();
        int horizontalPadding = 0;
        for (int index = 0; index < count; ++index) {
            View child = getChildAt(index);
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (childWidth > parentSize) {
                childWidth = parentSize;
                child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            }
            if (horizontalPadding + childWidth > parentSize) {
                horizontalPadding = 0;
                horizontalPadding += childWidth;
                // 换行，新的一行从当前底部开始
                line = verticalPadding;
                verticalPadding = Math.max(verticalPadding, verticalPadding + childHeight);
            } else {
                // 未换行，line保持当前行的顶部
                verticalPadding = Math.max(verticalPadding, line + childHeight);
                horizontalPadding += childWidth;
            }
        }
        return verticalPadding;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places children with the same wrapping rule as measureContentHeight, so the measured
        // height covers them. line holds the bottom of the rows so far and verticalPadding the
        // current row's top. With the same example the children land at x 0 and 120 on top 0, and
        // the third wraps to x 0, top 40.
        int parentWidth = r - l;
        int horizontalPadding = 0;
        int verticalPadding = 0;
        int line = 0;
        int count = getChildCount();
        for (int index = 0; index < count; ++index) {
            View child = getChildAt(index);
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (childWidth > parentWidth) {
                childWidth = parentWidth;
                child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            }
            // An overflowing child starts a new row at the left edge, below everything laid out so
            // far.
            if (horizontalPadding + childWidth > parentWidth) {
                child.layout(0, line, 0 + childWidth, line
                        + childHeight);
                horizontalPadding = 0 + childWidth;
                verticalPadding = line;
                line = Math.max(line, line + childHeight);
            } else {
                child.layout(horizontalPadding, verticalPadding, horizontalPadding
                        + childWidth, verticalPadding + childHeight);
                line = Math.max(line, verticalPadding + childHeight);
                horizontalPadding += childWidth;
            }
        }
    }

    // the typed text goes to the listener
    private static class RecipientTextWatcher implements TextWatcher {
        private final RecipientEditTextView view;

        RecipientTextWatcher(RecipientEditTextView view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.recipientListener != null) {
                // Passes the field's whole current text, not just the changed range.
                view.recipientListener.onTextChanged(start, view.inputField.getText());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (view.recipientListener != null) {
                // start is always zero on this callback.
                view.recipientListener.onAfterTextChanged(0, s);
            }
        }
    }

    // the field taking focus again gives up a chip marked for deletion
    private static class FocusChangeHandler implements OnFocusChangeListener {
        private final RecipientEditTextView view;

        FocusChangeHandler(RecipientEditTextView view) {
            this.view = view;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only losing focus resets marked chips; gaining focus changes nothing.
            if (!hasFocus) {
                view.resetDeletedChips();
            }
        }
    }

    // delete in an empty field marks the last chip, and a second delete removes it
    private static class KeyInputHandler implements OnKeyListener {
        private final RecipientEditTextView view;

        KeyInputHandler(RecipientEditTextView view) {
            this.view = view;
        }

        @Override
        public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
            // Acts only on a delete key press while the field is empty and at least one chip
            // exists; every other key is left to the EditText.
            if (keyCode != android.view.KeyEvent.KEYCODE_DEL || event.getAction() != android.view.KeyEvent.ACTION_DOWN
                    || view.inputField.getText().length() > 0 || view.views.size() <= 1) {
                return false;
            }
            // With the field last in views, size minus two is the last chip; three chips give size
            // four and index two.
            int last = view.views.size() - 2;
            TextView chip = (TextView) view.views.get(last);
            RecpItem item = (RecpItem) chip.getTag();
            // A chip already marked by an earlier press is not detached here; its index goes to
            // onChipSelected and the listener decides what follows.
            if (item.mDelStatus) {
                if (view.recipientListener != null) {
                    view.recipientListener.onChipSelected(last);
                }
            } else {
                item.mDelStatus = true;
                item.mDisplayText = item.userName;
                chip.setBackgroundResource(view.chipDeleteBackground);
            }
            // Consuming the event keeps the EditText from also handling this delete press.
            return true;
        }
    }

    // a tap on the field's free space opens it for typing
    private static class ContainerClickHandler implements OnClickListener {
        private final RecipientEditTextView view;

        ContainerClickHandler(RecipientEditTextView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // The view is expanded before the listener hears of the click.
            view.setFocused(true);
            if (view.recipientListener != null) {
                // views.size() - 1 is the input field's index, which equals the number of chips.
                view.recipientListener.onChipDeselected(view.views.size() - 1);
            }
        }
    }

    // a tap on a chip hands its recipient to the listener
    private static class ChipClickHandler implements OnClickListener {
        private final RecipientEditTextView view;

        ChipClickHandler(RecipientEditTextView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            if (view.recipientListener != null) {
                // indexOf gives the chip's position in views, the same indexing that
                // onChipSelected receives.
                view.recipientListener.onChipClick(view.views.indexOf(v), (RecpItem) v.getTag());
            }
        }
    }
}
