/*
 * Text bubble that adds a text view to the container MessageItem binds and fills it with the
 * message content formatted by TextHelper.formatImage.
 */
package com.sec.uskytecsec.message;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.utility.TextHelper;

/**
 * One instance per message. The text is set in onInitViews from the message given at creation, and
 * onFillMessage does nothing.
 */
public class TextMessageItem extends MessageItem {
    private final static String TAG = "TextMessageItem";
    private static TextMessageItem mTextItem = null;
    private TextView mEtvContent;

    /**
     * Private, so instances come only from getInstanceItem, which MessageItem.getInstance calls
     * for TEXT content.
     */
    private TextMessageItem(SecMessage msg, Context context) {
        super(msg, context);
    }

    public static TextMessageItem getInstanceItem(SecMessage msg, Context context) {
        return new TextMessageItem(msg, context);
        
    }

    @Override
    protected void onInitViews() {
        // Inflated with no parent and added to the container that initViews bound just before
        // calling this hook.
        View view = mInflater.inflate(R.layout.message_text, null);
        mLayoutMessageContainer.addView(view);

        mEtvContent = (TextView) view.findViewById(R.id.message_etv_msgtext);
        mEtvContent.setText(TextHelper.formatImage(mMsg.getContent(), mContext));
    }

    @Override
    protected void onFillMessage() {
    }
}
