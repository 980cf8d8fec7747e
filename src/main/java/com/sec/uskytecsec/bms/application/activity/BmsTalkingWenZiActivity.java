/*
 * Lets a user write a post, tint its text with one of seventeen colors or insert emoji, then send
 * it to the server with the user id, school id and chosen color, and an empty photo field.
 * onCreate runs setup in a fixed order: the title bar first, because it sets the context the later
 * steps use, then the edit box, then the two option pages (color grid and emoji grid) that share
 * one pager, and last the listeners. A color pick paints the text at once from a color resource.
 * The hex string posted with the say is set in handleMessage from a message code and kept in
 * preferences, so the next opening of the screen starts with it. The isPosting flag allows one
 * publish request at a time. The response callback clears it on an error and closes the screen on
 * success.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.ViewPagerAdapter;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.im.adapter.EmojiAdapter;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.user.UserSession;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.EmojiList;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.FileStorage;
import com.sec.uskytecsec.core.utils.KeyboardUtils;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseAnimationActivity;
import com.sec.uskytecsec.core.view.component.ClearableTextWatcher;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.InputMethodListenerLayout;
import com.sec.uskytecsec.core.view.component.OptionsViewPager;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 图文Activity
 */
public class BmsTalkingWenZiActivity extends BaseAnimationActivity implements View.OnClickListener, InputMethodListenerLayout.SizeChangeListener
{
	private CommonTitle titleBar;
	
	private LayoutInflater inflater;
	/**
	 * The two pages of the option pager. colorPanel is page 0 and emojiPanel is page 1, in the
	 * order initOptions adds them to pageViews.
	 */
	private View colorPanel, emojiPanel;
	private GridView emojiGrid;
	/**
	 * The seventeen color buttons are split over three RadioGroups: buttons 1–6, 7–11 and 12–17. A
	 * RadioGroup only keeps its own buttons exclusive, so after each pick clearColorGroups
	 * unchecks the other two groups.
	 */
	private RadioGroup colorGroup1, colorGroup2, colorGroup3;
	private RadioButton colorButton1, colorButton2, colorButton3, colorButton4, colorButton5, colorButton6,
			colorButton7, colorButton8, colorButton9, colorButton10, colorButton11, colorButton12, colorButton13,
			colorButton14, colorButton15, colorButton16, colorButton17;

	
	/**
	 * Root layout that reports size changes to onSizeChanged2, registered in initListeners.
	 */
	private InputMethodListenerLayout rootLayout;

	OptionsViewPager optionsPager;
	/**
	 * Holds colorPanel and emojiPanel for pagerAdapter. onDestroy clears it and sets it to null.
	 */
	private List<View> pageViews;

	private ViewPagerAdapter pagerAdapter;
	EditText contentEdit;
	private LinearLayout fontColorOption,  emojiOption,editLayout;
	/**
	 * keyboardIcon2 takes fontColorIcon's place while the color page is open, and keyboardIcon1
	 * takes emojiIcon's place while the emoji page is open. A tap on either brings the keyboard
	 * back.
	 */
	private ImageView fontColorIcon,emojiIcon, keyboardIcon1, keyboardIcon2;

	/**
	 * Set to this in initTitle. initEditText and initOptions read it, so initTitle must run before
	 * them.
	 */
	private Context context2;

	private String draftText = null;
	/**
	 * initEditText replaces this with a number from 1 to 10.
	 */
	private int randomIndex = 1;
	private String userId;
	private FileStorage appHelper;
	/**
	 * True from the moment a publish request is handed to CircleApi until PublishCallback reports
	 * an error or a failure. On success it stays true while the screen finishes.
	 */
	private boolean isPosting = false;
	// 保存当前选择的颜色
	private int textColor = 0;
	/**
	 * Hex string of the chosen color that publish sends. It is null until initEditText loads it
	 * from preferences and falls back to black, and handleMessage replaces it on each pick.
	 */
	private String colorHex = null;
	/**
	 * Session of the signed-in user; publish reads the school id from its user.
	 */
	private UserSession userSession = UserSession.getInstance();

	private static int[] colorResIds =
	{ R.color.tw_color_item1, R.color.tw_color_item2,
		R.color.tw_color_item3, R.color.tw_color_item4,
		R.color.tw_color_item5, R.color.tw_color_item6,
		R.color.tw_color_item7, R.color.tw_color_item8,
		R.color.tw_color_item8, R.color.tw_color_item10 };
	/**
	 * The order of the init calls matters. initTitle sets context2, which initEditText and
	 * initOptions use. initListeners uses views that initEditText looks up. Each init reports its
	 * own exception and returns false, and onCreate ignores the result.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tu_wen);
		initTitle();
		initEditText();
		initOptions();
		initListeners();
	}
	
	@Override
	protected void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// onClick sends codes 1001–1017 for color buttons 1–17. Each code stores its hex in
		// colorHex and under the "color" preference, which publish sends and initEditText reads on
		// the next opening. Any other code reaches default and changes nothing.
		switch (msg.what)
		{
			case 1001:
				colorHex = "#000000";
				PrefUtils.putString("color", colorHex);
				break;
			case 1002:
				colorHex = "#545354";
				PrefUtils.putString("color", colorHex);
				break;
			case 1003:
				colorHex = "#8C8B6A";
				PrefUtils.putString("color", colorHex);
				break;
			case 1004:
				colorHex = "#A88374";
				PrefUtils.putString("color", colorHex);
				break;
			case 1005:
				colorHex = "#C9CCCE";
				PrefUtils.putString("color", colorHex);
				break;
			case 1006:
				colorHex = "#BCC4E8";
				PrefUtils.putString("color", colorHex);
				break;
			case 1007:
				colorHex = "#6547A6";
				PrefUtils.putString("color", colorHex);
				break;
			case 1008:
				colorHex = "#B479B9";
				PrefUtils.putString("color", colorHex);
				break;
			case 1009:
				colorHex = "#FBC11D";
				PrefUtils.putString("color", colorHex);
				break;
			case 1010:
				colorHex = "#30BBA1";
				PrefUtils.putString("color", colorHex);
				break;
			case 1011:
				colorHex = "#BAE07E";
				PrefUtils.putString("color", colorHex);
				break;
			case 1012:
				colorHex = "#FF2B2A";
				PrefUtils.putString("color", colorHex);
				break;
			case 1013:
				colorHex = "#FDC79B";
				PrefUtils.putString("color", colorHex);
				break;
			case 1014:
				colorHex = "#FECAC9";
				PrefUtils.putString("color", colorHex);
				break;
			case 1015:
				colorHex = "#FE8932";
				PrefUtils.putString("color", colorHex);
				break;
			case 1016:
				colorHex = "#3F5266";
				PrefUtils.putString("color", colorHex);
				break;
			case 1017:
				colorHex = "#49C6FF";
				PrefUtils.putString("color", colorHex);
				break;
			default:
				break;
		}
	}

	/**
	 * Looks up the bottom option views and the edit box, and restores the saved text color. It
	 * opens the keyboard with the option pager hidden and picks randomIndex. It returns true only
	 * if no step threw.
	 */
	private boolean initEditText()
	{
		try
		{
			// loadingDialog comes from the base activity; only its message is set here.
			loadingDialog.setMessage("上传中，请稍后");
			rootLayout = (InputMethodListenerLayout) findViewById(R.id.imll_tw_root);
			fontColorOption = (LinearLayout) findViewById(R.id.ll_tw_font_color_option);
			fontColorIcon = (ImageView) findViewById(R.id.iv_tw_font_color_option);
			emojiOption = (LinearLayout) findViewById(R.id.ll_tw_emoji_option);
			emojiIcon = (ImageView) findViewById(R.id.iv_tw_emoji_option);
			keyboardIcon1 = (ImageView) findViewById(R.id.iv_jianpan_1);
			keyboardIcon2 = (ImageView) findViewById(R.id.iv_jianpan_2);
			keyboardIcon1.setOnClickListener(this);
			keyboardIcon2.setOnClickListener(this);
			optionsPager = (OptionsViewPager) findViewById(R.id.ovp_tw_option_content);
           //禁止左右滚动
			optionsPager.setSwipeEnabled(false);

			contentEdit = (EditText) findViewById(R.id.et_tw_content);
			contentEdit.setOnClickListener(new ContentClickListener(this));
			// colorHex is still null here, so a missing preference returns null and the next check
			// makes it black, "#000000".
			colorHex = PrefUtils.getString("color", colorHex);
			if(colorHex==null){
				colorHex="#000000";
			}
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse. The
			// catch below then reports it and skips every later step of this method.
			textColor = Color.parseColor(colorHex);
			contentEdit.setTextColor(textColor);

			// Focus is cleared and requested again after the watcher is attached. This leaves the
			// edit box focused before hideInputPanel opens the keyboard on it.
			contentEdit.clearFocus();
			contentEdit.addTextChangedListener(new ClearableTextWatcher(this, contentEdit));
			contentEdit.setFocusable(true);
			contentEdit.setFocusableInTouchMode(true);
			contentEdit.requestFocus();
			//隐藏输入面板
			hideInputPanel();
			editLayout=(LinearLayout) findViewById(R.id.ll_edt);
			editLayout.setOnClickListener(this);
			// 初始的随机序号

			randomIndex = (int) (Math.random() * 10 + 1);
			return true;
		}
		catch (Exception ex)
		{
			// Any failure leaves the later fields of this method unset and returns false.
			ex.printStackTrace();
			ErrorReporter.getInstance().report(ex);
		}
		finally
		{
		}
		return false;
	}

	/**
	 * Uses rootLayout, fontColorOption and emojiOption from initEditText. If that method failed
	 * before setting them, the NullPointerException is caught here and false is returned.
	 */
	private boolean initListeners()
	{
		try
		{
			rootLayout.setSizeChangeListener(this);
			fontColorOption.setOnClickListener(this);
			emojiOption.setOnClickListener(this);
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			ErrorReporter.getInstance().report(ex);
		}
		finally
		{
		}
		return false;
	}

	/**
	 * Sets context2 and fills the title bar with a cancel action on the left, a title in the
	 * centre and a publish action on the right. The activity itself handles both side clicks in
	 * onClick.
	 */
	private boolean initTitle()
	{
		try
		{
			context2 = this;
			titleBar = (CommonTitle) findViewById(R.id.ct_tu_wen);
			titleBar.setLeftText("取消");
			titleBar.setLeftTextColor(Color.parseColor("#666666"));
			titleBar.setLeftClickListener(this);
			titleBar.setCenterText("发同学说");
			titleBar.setRightText("发布");
			titleBar.setRightTextColor(Color.parseColor("#3dcd7a"));
			titleBar.setRightClickListener(this);

			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			ErrorReporter.getInstance().report(ex);
		}
		finally
		{
		}
		return false;
	}

	/**
	 * Caches the user id for publish. It then inflates the color page and the emoji page with
	 * context2 and wires each color button to onClick. Both pages go into the pager, color as page
	 * 0 and emoji as page 1.
	 */
	private boolean initOptions()
	{
		try
		{
			userId = UserManager.getInstance().getUserId();
			appHelper = FileStorage.getInstance();

			pageViews = new ArrayList<View>();
			inflater = LayoutInflater.from(context2);
			colorPanel = inflater.inflate(R.layout.tu_wen_fcolor_options, null);
			colorGroup1 = (RadioGroup) colorPanel.findViewById(R.id.rg_tw_fcolor_option_group1);
			colorGroup2 = (RadioGroup) colorPanel.findViewById(R.id.rg_tw_fcolor_option_group2);
			colorGroup3 = (RadioGroup) colorPanel.findViewById(R.id.rg_tw_fcolor_option_group3);
			colorButton1 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item1);
			colorButton1.setOnClickListener(this);
			colorButton2 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item2);
			colorButton2.setOnClickListener(this);
			colorButton3 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item3);
			colorButton3.setOnClickListener(this);
			colorButton4 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item4);
			colorButton4.setOnClickListener(this);
			colorButton5 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item5);
			colorButton5.setOnClickListener(this);
			colorButton6 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item6);
			colorButton6.setOnClickListener(this);
			colorButton7 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item7);
			colorButton7.setOnClickListener(this);
			colorButton8 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item8);
			colorButton8.setOnClickListener(this);
			colorButton9 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item9);
			colorButton9.setOnClickListener(this);
			colorButton10 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item10);
			colorButton10.setOnClickListener(this);
			colorButton11 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item11);
			colorButton11.setOnClickListener(this);
			colorButton12 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item12);
			colorButton12.setOnClickListener(this);
			colorButton13 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item13);
			colorButton13.setOnClickListener(this);
			colorButton14 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item14);
			colorButton14.setOnClickListener(this);
			colorButton15 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item15);
			colorButton15.setOnClickListener(this);
			colorButton16 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item16);
			colorButton16.setOnClickListener(this);
			colorButton17 = (RadioButton) colorPanel.findViewById(R.id.rb_tw_fcolor_item17);
			colorButton17.setOnClickListener(this);

			emojiPanel = inflater.inflate(R.layout.tu_wen_emoji_options, null);
			emojiGrid = (GridView) emojiPanel.findViewById(R.id.gv_tu_wen_emoji);
		
			
			// The grid lists EmojiList.emojis; EmojiItemClickListener inserts the tapped item into
			// the text.
			emojiGrid.setAdapter(new EmojiAdapter(BmsTalkingWenZiActivity.this, EmojiList.emojis));
			emojiGrid.setOnItemClickListener(new EmojiItemClickListener(this));
			// This add order fixes the page numbers passed to optionsPager.showPage in onClick.
			pageViews.add(colorPanel);
			pageViews.add(emojiPanel);
			pagerAdapter = new ViewPagerAdapter(pageViews);
			optionsPager.setOptionsAdapter(pagerAdapter);
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			ErrorReporter.getInstance().report(ex);
		}
		finally
		{
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// The ids cover the title actions, the two option rows, the two keyboard icons, the
			// edit area and the seventeen color buttons. An unknown id matches no case and does
			// nothing.
			switch (v.getId())
			{
				// 取消
				case R.id.title_leftLayout:
					// The keyboard is hidden before finish so it does not stay up over the screen
					// behind.
					KeyboardUtils.getInstance().hideSoftInput(contentEdit, context2);
					finish();
					break;
				// A tap on the edit area goes back to typing: keyboard up, pager hidden, both
				// option icons shown and both keyboard icons hidden.
				case R.id.ll_edt:
					hideInputPanel();
					fontColorIcon.setVisibility(View.VISIBLE);
					emojiIcon.setVisibility(View.VISIBLE);
					keyboardIcon1.setVisibility(View.GONE);
					keyboardIcon2.setVisibility(View.GONE);
					break;
				// 发布
				case R.id.title_rightLayout:
					KeyboardUtils.getInstance().hideSoftInput(contentEdit, context2);
					publish();
					break;
				// FontColor
				case R.id.ll_tw_font_color_option:
					// Swaps the keyboard for the color page. fontColorIcon gives way to
					// keyboardIcon2, and the emoji row keeps its own icon.
					KeyboardUtils.getInstance().hideSoftInput(contentEdit, context2);
					fontColorIcon.setVisibility(View.GONE);
					keyboardIcon2.setVisibility(View.VISIBLE);
					keyboardIcon1.setVisibility(View.GONE);
					emojiIcon.setVisibility(View.VISIBLE);
					optionsPager.showPage(0);
					optionsPager.setVisibility(View.VISIBLE);
					break;

				// 贴图
				case R.id.ll_tw_emoji_option:
					// Same swap for the emoji page (page 1), with keyboardIcon1 shown in place of
					// emojiIcon.
					KeyboardUtils.getInstance().hideSoftInput(contentEdit, context2);
					fontColorIcon.setVisibility(View.VISIBLE);
					keyboardIcon2.setVisibility(View.GONE);
					emojiIcon.setVisibility(View.GONE);
					keyboardIcon1.setVisibility(View.VISIBLE);
					optionsPager.showPage(1);
					optionsPager.setVisibility(View.VISIBLE);
					break;
				// 图片-键盘切换
				case R.id.iv_jianpan_1:
					// Refocuses the edit box and opens the keyboard, which hides the pager, then
					// restores both option icons. showPage(1) only selects the page behind the
					// hidden pager.
					contentEdit.setFocusable(true);
					contentEdit.setFocusableInTouchMode(true);
					contentEdit.requestFocus();
					hideInputPanel();
					optionsPager.showPage(1);
					keyboardIcon1.setVisibility(View.GONE);
					fontColorIcon.setVisibility(View.VISIBLE);
					emojiIcon.setVisibility(View.VISIBLE);
					keyboardIcon2.setVisibility(View.GONE);
					break;
				case R.id.iv_jianpan_2:
					contentEdit.setFocusable(true);
					contentEdit.setFocusableInTouchMode(true);
					contentEdit.requestFocus();
					hideInputPanel();
					optionsPager.showPage(0);
					emojiIcon.setVisibility(View.VISIBLE);
					keyboardIcon1.setVisibility(View.GONE);
					keyboardIcon2.setVisibility(View.GONE);
					fontColorIcon.setVisibility(View.VISIBLE);
					break;
				// A pick has three parts: the resource color paints text and hint at once, the
				// message code sets the hex that gets posted, and the other groups are cleared.
				// For example, button 9 gives code 1009, "#FBC11D", and clears groups 1 and 3.
				case R.id.rb_tw_fcolor_item1:			
					int fcolor1 = getResources().getColor(R.color.rb_tw_fcolor_item1);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1001);
					setEditColor(fcolor1);
					clearColorGroups(1);
					break;
				case R.id.rb_tw_fcolor_item2:
					int fcolor2 = getResources().getColor(R.color.rb_tw_fcolor_item2);	
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1002);
					setEditColor(fcolor2);
					clearColorGroups(1);
					break;
				case R.id.rb_tw_fcolor_item3:
					int fcolor3 = getResources().getColor(R.color.rb_tw_fcolor_item3);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1003);
					setEditColor(fcolor3);
					clearColorGroups(1);
					break;
				case R.id.rb_tw_fcolor_item4:
					int fcolor4 = getResources().getColor(R.color.rb_tw_fcolor_item4);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1004);
					setEditColor(fcolor4);
					clearColorGroups(1);
					break;
				case R.id.rb_tw_fcolor_item5:
					int fcolor5 = getResources().getColor(R.color.rb_tw_fcolor_item5);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1005);
					setEditColor(fcolor5);
					clearColorGroups(1);
					break;
				case R.id.rb_tw_fcolor_item6:
					int fcolor6 = getResources().getColor(R.color.rb_tw_fcolor_item6);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1006);
					setEditColor(fcolor6);
					clearColorGroups(1);
					break;
				case R.id.rb_tw_fcolor_item7:
					int fcolor7 = getResources().getColor(R.color.rb_tw_fcolor_item7);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1007);
					setEditColor(fcolor7);
					// Buttons 7–11 belong to colorGroup2, so groups 1 and 3 are cleared.
					clearColorGroups(2);
					break;
				case R.id.rb_tw_fcolor_item8:
					int fcolor8 = getResources().getColor(R.color.rb_tw_fcolor_item8);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1008);
					setEditColor(fcolor8);
					clearColorGroups(2);
					break;
				case R.id.rb_tw_fcolor_item9:
					int fcolor9 = getResources().getColor(R.color.rb_tw_fcolor_item9);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1009);
					setEditColor(fcolor9);
					clearColorGroups(2);
					break;
				case R.id.rb_tw_fcolor_item10:
					int fcolor10 = getResources().getColor(R.color.rb_tw_fcolor_item10);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1010);
					setEditColor(fcolor10);
					clearColorGroups(2);
					break;
				case R.id.rb_tw_fcolor_item11:
					int fcolor11 = getResources().getColor(R.color.rb_tw_fcolor_item11);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1011);
					setEditColor(fcolor11);
					clearColorGroups(2);
					break;
				case R.id.rb_tw_fcolor_item12:
					int fcolor12 = getResources().getColor(R.color.rb_tw_fcolor_item12);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1012);
					setEditColor(fcolor12);
					// Buttons 12–17 belong to colorGroup3, so groups 1 and 2 are cleared.
					clearColorGroups(3);
					break;
				case R.id.rb_tw_fcolor_item13:
					int fcolor13 = getResources().getColor(R.color.rb_tw_fcolor_item13);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1013);
					setEditColor(fcolor13);
					clearColorGroups(3);
					break;
				case R.id.rb_tw_fcolor_item14:
					int fcolor14 = getResources().getColor(R.color.rb_tw_fcolor_item14);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1014);
					setEditColor(fcolor14);
					clearColorGroups(3);
					break;
				case R.id.rb_tw_fcolor_item15:
					int fcolor15 = getResources().getColor(R.color.rb_tw_fcolor_item15);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1015);
					setEditColor(fcolor15);
					clearColorGroups(3);
					break;
				case R.id.rb_tw_fcolor_item16:
					int fcolor16 = getResources().getColor(R.color.rb_tw_fcolor_item16);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1016);
					setEditColor(fcolor16);
					clearColorGroups(3);
					break;
				case R.id.rb_tw_fcolor_item17:
					int fcolor17 = getResources().getColor(R.color.rb_tw_fcolor_item17);
					ActivityNavigator.getInstance().sendMessage(BmsTalkingWenZiActivity.class, 1017);
					setEditColor(fcolor17);
					clearColorGroups(3);
					break;

			}
		}
		catch (Exception ex)
		{
			// An exception in any case, including one thrown by publish, is printed and reported.
			// It does not leave this method.
			ex.printStackTrace();
			ErrorReporter.getInstance().report(ex);
		}
		finally
		{
		}
	}

	/**
	 * 设置输入框文字颜色
	 */
	private void setEditColor(int color)
	{
		// The hint takes the same color, so an empty box already shows the chosen tint.
		contentEdit.setHintTextColor(color);
		contentEdit.setTextColor(color);
	}


	/**
	 * Builds the request and hands it to CircleApi with a PublishCallback. Nothing is sent when a
	 * post is already pending, the school id is empty, or the text is empty. Only the empty school
	 * id shows a toast.
	 */
	private boolean publish()
	{
		try
		{
			// A post already on its way blocks another until its response arrives.
			if (isPosting) {
				return false;
			}
			// One fresh UUID per attempt is sent as both localId and keyId.
			String localId = UUID.randomUUID().toString();
			String schoolId = userSession.getUser().getSCHOOLID();
			// The school id is sent as deptId, so without it no request is made.
			if (TextUtils.isEmpty(schoolId)) {
				ToastUtils.show("缺少班级信息,发布失败");
			} else {				
				RequestParams params = RequestFactory.getInstance().newParams();
				params.put("userId", userId);
				params.put("appType", "android");
				params.put("photo", "");		
				params.put("sayType", "3");
				params.put("localId", localId);
				params.put("type", "1");
				params.put("deptId", schoolId);
				params.put("saveFlag", "1");
				params.put("keyId", localId);
				// Reloads the saved color if colorHex is still null. The default passed is null,
				// so with no saved value the "color" parameter is null.
				if(colorHex==null){
					colorHex=PrefUtils.getString("color", colorHex);
				}
				params.put("color", colorHex);
			  	// Empty text sends nothing and shows no message, and isPosting stays false.
			  	if(!contentEdit.getText().toString().equals("")){
			  		params.put("content", contentEdit.getText().toString());
			  		// Set before the call so a second tap on publish returns early while this
			  		// request is pending.
			  		isPosting = true;
			  		try {
			  			CircleApi.getInstance().publish(params, new PublishCallback(this));
			  		} catch (RuntimeException e) {
			  			// If publish throws, the flag is reset so the user can try again. The
			  			// exception goes to the outer catch and is reported.
			  			isPosting = false;
			  			throw e;
			  		}
			    }
		
			}		
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			ErrorReporter.getInstance().report(ex);
		}
		finally
		{
		}	
		// Every path ends here or at the early return, so the result is always false and does not
		// mean the post failed.
		return false;
	}

	/**
	 * 弹出软键盘并隐藏选项面板
	 */
	private void hideInputPanel()
	{
		// Despite the name, this opens the soft keyboard on contentEdit and hides the option
		// pager, so the keyboard and the pager are never shown together.
		KeyboardUtils.getInstance().showSoftInput(contentEdit, context2);
		optionsPager.setVisibility(View.GONE);
	}

	/**
	 * Required by SizeChangeListener; a change in root layout size has no effect here.
	 */
	@Override
	public void onSizeChanged2(int w, int h, int oldw, int oldh)
	{
	}

	/**
	 * 清除其他颜色组的选中状态
	 */
	private void clearColorGroups(int selectedGroupId)
	{
		// Only 1, 2 and 3 are handled; any other value leaves every group as it is.
		switch (selectedGroupId)
		{
			case 1:
				colorGroup2.clearCheck();
				colorGroup3.clearCheck();
				break;
			case 2:
				colorGroup1.clearCheck();
				colorGroup3.clearCheck();
				break;
			case 3:
				colorGroup1.clearCheck();
				colorGroup2.clearCheck();
				break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the page list so the adapter's list holds no inflated pages after the screen is
		// gone.
		if(pageViews != null &&pageViews.size() > 0){
			pageViews.clear();
			pageViews = null;
		}
		// Dismisses the inherited dialog if it is still showing when the activity is destroyed.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
        }
	}

	/** A tap on the text: back to typing, the options hidden. */
	static class ContentClickListener implements View.OnClickListener {
		/**
		 * Holds the activity to reach its private views; it lives only as long as the edit box
		 * that owns it.
		 */
		private final BmsTalkingWenZiActivity activity;

		ContentClickListener(BmsTalkingWenZiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Same effect as a tap on the edit area in onClick: keyboard up, pager hidden, option
			// icons shown, keyboard icons hidden.
			activity.hideInputPanel();
			activity.fontColorIcon.setVisibility(View.VISIBLE);
			activity.emojiIcon.setVisibility(View.VISIBLE);
			activity.keyboardIcon1.setVisibility(View.GONE);
			activity.keyboardIcon2.setVisibility(View.GONE);
		}
	}

	/** An emoji picked: it goes into the text where the cursor is. */
	static class EmojiItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final BmsTalkingWenZiActivity activity;

		EmojiItemClickListener(BmsTalkingWenZiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// getSelectionStart returns -1 when the text has no selection. Math.max turns that
			// into 0, so the emoji goes at the start; with the cursor after "hi" it goes at 2.
			int cursor = Math.max(activity.contentEdit.getSelectionStart(), 0);
			// The inserted text is the grid item's toString at the tapped position, taken from the
			// adapter set in initOptions.
			activity.contentEdit.getText().insert(cursor, parent.getItemAtPosition(position).toString());
		}
	}

	/** The say was posted: my says load anew and the composer closes; else the server's word. */
	static class PublishCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final BmsTalkingWenZiActivity activity;

		PublishCallback(BmsTalkingWenZiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// Only a "code" of "0" counts as success. optString returns "" for a missing field, so
			// a reply without a code takes the error branch.
			if ("0".equals(response.optString("code"))) {
				ToastUtils.show("发布成功");
				// Tells MyTalkingActivity, through message 899889, to load its list again.
				// isPosting stays true because this screen finishes.
				ActivityNavigator.getInstance().sendMessage(MyTalkingActivity.class, 899889);
				activity.finish();
			} else {
				// The flag is reset so the user can publish again. The server's "desc" text is
				// shown, and it is empty if that field is missing.
				activity.isPosting = false;
				ToastUtils.show(response.optString("desc"));
			}
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			// A transport failure also frees the flag and shows a network message.
			activity.isPosting = false;
			ToastUtils.show("发布失败,请检查网络状态");
		}
	}
}
