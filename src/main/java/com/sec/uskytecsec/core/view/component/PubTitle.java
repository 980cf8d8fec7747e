/*
 * A title bar that inflates the titlebar layout into itself. It lets callers set the title text,
 * set the left button's label and click handler, and fetch the right button. All three
 * constructors repeat the same inflate and lookups and keep references to the layouts, the two
 * context buttons and the red dot. setTitle, setLeftButton and getRightButton instead look up
 * their views by other IDs on every call.
 */
package com.sec.uskytecsec.core.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;

public class PubTitle extends LinearLayout {

    private RelativeLayout mainLayout;
    private RelativeLayout title1Layout;
    private RelativeLayout title2Layout;

    private ImageView redDot;
    /**
     * Found under the title_context IDs; setLeftButton and getRightButton work on the views under
     * the ii_title IDs, not on these fields.
     */
    Button leftButton;
    Button rightButton;

    private Context context;

    public PubTitle(Context context) {

        super(context);
        this.context = context;
        // Inflates with this view as the attached root, so the lookups below search the inflated
        // bar.
        LayoutInflater.from(context).inflate(R.layout.titlebar, this, true);
        this.mainLayout = (RelativeLayout) findViewById(R.id.title_main);
        this.title1Layout = (RelativeLayout) findViewById(R.id.titlebar_title1);
        this.title2Layout = (RelativeLayout) findViewById(R.id.titlebar_title2);
        this.leftButton = (Button) findViewById(R.id.title_context_left);
        this.rightButton = (Button) findViewById(R.id.title_context_right);
        this.redDot = (ImageView) findViewById(R.id.red_circle);

    }

    @SuppressLint("NewApi")
    public PubTitle(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.titlebar, this, true);
        this.mainLayout = (RelativeLayout) findViewById(R.id.title_main);
        this.title1Layout = (RelativeLayout) findViewById(R.id.titlebar_title1);
        this.title2Layout = (RelativeLayout) findViewById(R.id.titlebar_title2);
        this.leftButton = (Button) findViewById(R.id.title_context_left);
        this.rightButton = (Button) findViewById(R.id.title_context_right);
        this.redDot = (ImageView) findViewById(R.id.red_circle);

    }

    public PubTitle(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.titlebar, this, true);
        this.mainLayout = (RelativeLayout) findViewById(R.id.title_main);
        this.title1Layout = (RelativeLayout) findViewById(R.id.titlebar_title1);
        this.title2Layout = (RelativeLayout) findViewById(R.id.titlebar_title2);
        this.leftButton = (Button) findViewById(R.id.title_context_left);
        this.rightButton = (Button) findViewById(R.id.title_context_right);
        this.redDot = (ImageView) findViewById(R.id.red_circle);

    }

    public Button getRightButton() {

        // Looked up on each call rather than cached, and null if the layout has no view with this
        // ID.
        return (Button) findViewById(R.id.ii_title_right);
    }

    public void setTitle(String title) {

        TextView textView = (TextView) findViewById(R.id.ii_title_context);
        // Titles longer than 8 chars are cut to their first 8 plus an ellipsis, so "ABCDEFGHIJ"
        // shows as "ABCDEFGH...". Null or empty titles are passed to the view as given.
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > 8) {
                String tmpTitle = title.substring(0, 8);
                StringBuilder builder = new StringBuilder();
                builder.append(tmpTitle);
                builder.append("...");
                textView.setText(builder.toString());
            } else {
                textView.setText(title);
            }
        } else {
            textView.setText(title);
        }

    }

    public void setLeftButton(String title, OnClickListener listener) {

        // This local shadows the leftButton field; the label and listener go to the view under
        // ii_title_left.
        Button leftButton = (Button) findViewById(R.id.ii_title_left);
        leftButton.setText(title);
        leftButton.setOnClickListener(listener);
    }
}
