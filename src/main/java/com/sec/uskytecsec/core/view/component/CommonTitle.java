/*
 * A title bar with left, center and right areas, inflated from common_title into this layout. Each
 * setter shows its target child where needed and sets its text, image or listener. Many methods
 * are aliases that forward to one implementation; init, setup, initTitle and setTitleWithBack, for
 * instance, all forward to setTitleAndLeft. Background setters are redirected to the inner title
 * layout, and the left button can load its image from a URL through the application's shared image
 * loader.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

public class CommonTitle extends RelativeLayout {

	private ImageView leftIcon;
	private TextView leftText;
	private LinearLayout leftLayout;
	
	private TextView centerText;
	private ImageView centerIcon;
	private LinearLayout centerLayout;
	
	
	private TextView rightText;
	private LinearLayout rightLayout;
	private RelativeLayout titleLayout;
    private ImageView leftButton;
    private Button rightButton;
	private ImageView redCircle;
	private Context context;
    /**
     * Read from the application's static field when the view is created, so that loader must
     * already exist by then.
     */
    private ImageLoader imageLoader = GaldatiaApplication.imageLoader;
    /**
     * Results are cached in memory and on disk; the default logo is shown while loading, for an
     * empty URL and on failure.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.schoollogo_def)
            .showImageForEmptyUri(R.drawable.schoollogo_def)
            .showImageOnFail(R.drawable.schoollogo_def)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
	/**
	 * All three constructors inflate the same layout and look up the same children, so a change to
	 * one must be made to all.
	 */
	public CommonTitle(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_title, this, true);
		this.context = context;
		titleLayout = (RelativeLayout) findViewById(R.id.Common_title);

		leftLayout = (LinearLayout) findViewById(R.id.title_leftLayout);
		leftIcon = (ImageView) findViewById(R.id.title_leftIcon);
		leftText = (TextView) findViewById(R.id.title_leftText);
		
		centerLayout = (LinearLayout) findViewById(R.id.title_centerLayout);	
		centerText = (TextView) findViewById(R.id.title_centerText);
		centerIcon = (ImageView) findViewById(R.id.title_centerIcon);
		
		rightLayout =  (LinearLayout) findViewById(R.id.title_rightLayout);
		rightText = (TextView) findViewById(R.id.title_rightText);
		redCircle = (ImageView) findViewById(R.id.red_circle);
		
		// leftButton is an image separate from leftIcon: setLeftButtonIcon and setLeftButtonUrl
		// change it, while setTitleAndLeft and setLeftIconAndText use leftIcon.
		leftButton = (ImageView) this.findViewById(R.id.Common_title_leftButton);
        rightButton = (Button) this.findViewById(R.id.Common_title_rightButton);
		
	}
	
	public CommonTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_title, this, true);
		this.context = context;
		titleLayout = (RelativeLayout) findViewById(R.id.Common_title);

		leftLayout = (LinearLayout) findViewById(R.id.title_leftLayout);
		leftIcon = (ImageView) findViewById(R.id.title_leftIcon);
		leftText = (TextView) findViewById(R.id.title_leftText);
		
		centerLayout = (LinearLayout) findViewById(R.id.title_centerLayout);	
		centerText = (TextView) findViewById(R.id.title_centerText);
		centerIcon = (ImageView) findViewById(R.id.title_centerIcon);
		
		rightLayout =  (LinearLayout) findViewById(R.id.title_rightLayout);
		rightText = (TextView) findViewById(R.id.title_rightText);
		redCircle = (ImageView) findViewById(R.id.red_circle);
		
		leftButton = (ImageView) this.findViewById(R.id.Common_title_leftButton);
        rightButton = (Button) this.findViewById(R.id.Common_title_rightButton);
	}
	
	public CommonTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.common_title, this, true);
		this.context = context;
		titleLayout = (RelativeLayout) findViewById(R.id.Common_title);

		leftLayout = (LinearLayout) findViewById(R.id.title_leftLayout);
		leftIcon = (ImageView) findViewById(R.id.title_leftIcon);
		leftText = (TextView) findViewById(R.id.title_leftText);
		
		centerLayout = (LinearLayout) findViewById(R.id.title_centerLayout);	
		centerText = (TextView) findViewById(R.id.title_centerText);
		centerIcon = (ImageView) findViewById(R.id.title_centerIcon);
		
		rightLayout =  (LinearLayout) findViewById(R.id.title_rightLayout);
		rightText = (TextView) findViewById(R.id.title_rightText);
		redCircle = (ImageView) findViewById(R.id.red_circle);
		
		leftButton = (ImageView) this.findViewById(R.id.Common_title_leftButton);
        rightButton = (Button) this.findViewById(R.id.Common_title_rightButton);
	}
	
	

	/**
	 * Shows the left icon and text and puts the listener on the whole left area, so a tap anywhere
	 * in it fires.
	 */
	public void setTitleAndLeft(String title, String back,int resId, OnClickListener onback){
		centerText.setText(title);
		leftIcon.setVisibility(View.VISIBLE);
		leftText.setVisibility(View.VISIBLE);
		leftIcon.setImageResource(resId);
		leftText.setText(back);
		leftLayout.setOnClickListener(onback);
	}
	
	/**
	 * The same as setTitleAndLeft, under the names the screens call it by.
	 */
	public void init(String title, String back, int resId, OnClickListener onback) {
		setTitleAndLeft(title, back, resId, onback);
	}

	public void setup(String title, String back, int resId, OnClickListener onback) {
		setTitleAndLeft(title, back, resId, onback);
	}

	public void initTitle(String title, String back, int resId, OnClickListener onback) {
		setTitleAndLeft(title, back, resId, onback);
	}

	public void setTitleWithBack(String title, String back, int resId, OnClickListener onback) {
		setTitleAndLeft(title, back, resId, onback);
	}

	/**
	 * Wraps the view-free listener in an OnClickListener that ignores the clicked view and calls
	 * onClick.
	 */
	public void setTitleAndLeft(String title, String back, int resId, final LeftMenuEventListener onback) {
		setTitleAndLeft(title, back, resId, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onback.onClick();
			}
		});
	}

	/**
	 * setTitle, setTitleText and setCenterText all set the same center text.
	 */
	public void setTitle(String title) {
		centerText.setText(title);
	}

	public void setTitleText(String title) {
		centerText.setText(title);
	}

	public void setTitleColor(int color) {
		centerText.setTextColor(color);
	}

	public void setTitleTextSize(float size) {
		centerText.setTextSize(size);
	}

	/**
	 * Forwards to setCenterIcon, which also makes the icon visible.
	 */
	public void setTitleIcon(int res) {
		setCenterIcon(res);
	}

	public void setTitleClickListener(OnClickListener click) {
		centerLayout.setOnClickListener(click);
	}

	/**
	 * Has the same effect as setBackgroundColor below: both color the inner title layout.
	 */
	public void setTitleBarColor(int color) {
		titleLayout.setBackgroundColor(color);
	}

	public View getLeftLayout() {
		return leftLayout;
	}

	/**
	 * Forwards to setRightButtonBackground, which also shows the button.
	 */
	public void setRightImage(int res) {
		setRightButtonBackground(res);
	}

	/**
	 * Overridden so the background goes to the inflated title layout rather than to this outer
	 * view.
	 */
	@Override
	public void setBackgroundResource(int resId){
		titleLayout.setBackgroundResource(resId);
	}
	
	@Override
	public void setBackgroundColor(int color){
		titleLayout.setBackgroundColor(color);
	}
	
	public void setCenterText(String txt){
		centerText.setText(txt);
	}
	
	public void setCenterTextResource(int resId){
		centerText.setText(resId);
	}
	
	public void setCenterIcon(int res){
		centerIcon.setVisibility(View.VISIBLE);
		centerIcon.setImageResource(res);
	}
	
	public void setCenterTextColor(int color){
		centerText.setTextColor(color);
	}
	
	public void setCenterTextSize(float size){
		centerText.setTextSize(size);
	}
	
	/**
	 * Has the same target as setTitleClickListener, so whichever is called last wins.
	 */
	public void setCenterClickListener(OnClickListener click){
		centerLayout.setOnClickListener(click);
	}
	
	/**
	 * The leftIcon parameter shadows the field, hence the this. prefixes.
	 */
	public void setLeftIconAndText(String left, final int leftIcon){
		this.leftIcon.setVisibility(View.VISIBLE);
		this.leftText.setVisibility(View.VISIBLE);
		this.leftIcon.setImageResource(leftIcon);
		this.leftText.setText(left);
	}
	
	public void setLeftText(String txt){
		leftText.setVisibility(View.VISIBLE);
		leftText.setText(txt);
	}
	
	public void setLeftTextResource(int res){
		leftText.setVisibility(View.VISIBLE);
		leftText.setText(res);
	}
	
	/**
	 * Returned even while hidden; it becomes visible only through setRightButtonBackground or
	 * setRightImage.
	 */
	public Button getRightButton(){
		return rightButton;
	}

	public void setLeftTextColor(int color){
		leftText.setTextColor(color);
	}
	
	public void setLeftButtonIcon(int res){
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(res);
	}
	
	/**
	 * The image loads asynchronously; until it arrives, or if it fails, imageOptions shows the
	 * default logo.
	 */
	public void setLeftButtonUrl(String url){
		leftButton.setVisibility(View.VISIBLE);
		this.imageLoader.displayImage(url, this.leftButton, this.imageOptions);
	}
	
	/**
	 * Replaces any listener set by setTitleAndLeft, since both target the left layout.
	 */
	public void setLeftClickListener(OnClickListener click){
		leftLayout.setOnClickListener(click);
	}
	
	public void setRightButtonBackground(int res){
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(res);
	}
	
	public void setRightText(String txt){
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(txt);
	}
	
	/**
	 * GONE rather than INVISIBLE, so hidden text frees its space.
	 */
	public void setRightTextVisible(boolean b){
		if(b)
			rightText.setVisibility(View.VISIBLE);
		else
			rightText.setVisibility(View.GONE);
	}
	
	public void setRightTextColor(int color){
		rightText.setTextColor(color);
	}
	
	public void setRightClickListener(OnClickListener click){
		rightLayout.setOnClickListener(click);
	}
	/**
	 * The cast truncates instead of rounding: 5 dp at density 1.5 is 7.5, giving 7 px, where
	 * CircleView.dpToPx gives 8.
	 */
	public static int dpToPx(Context context, float dp) {
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Sizes are in pixels, or the MATCH_PARENT and WRAP_CONTENT constants, and replace the
	 * button's layout params with LinearLayout ones.
	 */
	public void setRightButtonSize(int width, int height) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		rightButton.setLayoutParams(lp);
		
	}
	
	public View getRightLayout(){
		return rightLayout;
	}

	/**
	 * Only hides; nothing in this class shows the circle again.
	 */
	public void hideRedCircle() {
		if (redCircle.getVisibility() == View.VISIBLE){
			redCircle.setVisibility(View.GONE);
		}
	}

	/**
	 * A back listener that needs no view.
	 */
	public interface LeftMenuEventListener {
		public void onClick();
	}
}
