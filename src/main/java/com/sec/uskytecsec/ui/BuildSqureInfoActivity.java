/*
 * Composes a square post: text with inline face codes, an optional photo, a school, an optional
 * tag 1–5 and a visibility switch, sent through RequestServerData.makeSqureInfo. onCreate binds
 * views, wires listeners and asks the server for a default school, which the user may replace
 * through AllSchoolListActivity. Photos from the camera or GalleryListActivity are handed to
 * ImageCutActivity, and the cropped result is stored in the shared file field by onActivityResult.
 * The publish button checks text, flagged characters, length and school before calling sendFeeds.
 * Leaving goes through an overridden finish that first folds the face grid and then asks for
 * confirmation, while finishThis closes directly.
 */
package com.sec.uskytecsec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.FaceAdapter;
import com.sec.uskytecsec.domain.NearSchool;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.SchoolNameParser;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.CropImage;
import com.sec.uskytecsec.utility.Face;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.CheckSwitchButton;
import com.sec.uskytecsec.view.GaldatiaDialog;
import com.sec.uskytecsec.view.XXLinearLayout;
import com.sec.uskytecsec.view.YYDialog;
import com.umeng.analytics.MobclickAgent;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;
import com.galdatia.bitmapfun.ui.GalleryListActivity;
import com.galdatia.bitmapfun.ui.ImageCutActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited members (mTitlePane, options, the loading dialog helpers, handleMsg); the
 * activity itself is the click listener for the tags, the school row, the picture area, the delete
 * button and the face buttons.
 */
public class BuildSqureInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "BuildSqureInfoActivity";

	private ScrollView sv;

	/**
	 * Tag number sent as the post's type: 1–5 for the highlighted tag, 0 when none;
	 * setChecktedState keeps it equal to mChecktedTags.
	 */
	private int tagsNum = 0;

	private ImageView delete_pic;

	/** 选择学校的XLL */
	private XXLinearLayout chose_school_xxl;

	/** 学校名称 */
	private TextView school_name_tv;

	/** 发送文字内容 */
	private EditText newsfeeds_send_ET;

	/** 添加图片的区域 */
	private FrameLayout news_feed_pic_LL;

	private ImageView news_feed__pic_IV;

	/**
	 * Output location handed to the camera; onActivityResult reads it back for request code 1 to
	 * find the captured photo.
	 */
	private Uri takePicUri;

	/**
	 * Photo attached to the post; null means a text-only post, for which the publish checks
	 * require non-blank text.
	 */
	private File file;

	/**
	 * A fresh path is made for each camera shot and is also handed to CropImage.setPath.
	 */
	String filePath;

	/**
	 * Read once when the activity object is built, so it reflects the user logged in at that
	 * moment.
	 */
	private String userId = GaldaTiaData.getUserData().getUserId();

	/** 标签的布局 */
	private XXLinearLayout tags01;

	private XXLinearLayout tags02;

	private XXLinearLayout tags03;

	private XXLinearLayout tags04;

	private XXLinearLayout tags05;
	/** 发布留言提示对话框 */
	private YYDialog dialog_send;
	/**
	 * Snapshot of the edit text taken when publish is pressed; the confirm action of dialog_send
	 * sends this value.
	 */
	private String content;
	/**
	 * Empty until the default school loads or one is picked; publishing is refused while it is
	 * empty or null.
	 */
	private String schoolId = "";// 学校id
	/** 选择图片操作的对话框 */
	private Dialog dialogHead;
	/** 表情选择器GridView */
	private GridView updater_faceGrid;

	private InputMethodManager imm;
	/** 表情的容器LinearLayout */
	private LinearLayout face_ll;
	/**
	 * True while the face grid is visible.
	 */
	private boolean isShowFace = false;
	/**
	 * True while the face bar is in keyboard mode; onBackPressed then hides the bar instead of
	 * leaving.
	 */
	private boolean isShowFace_ll = false;
	
	/** 自动广场信息的开关     */
	private CheckSwitchButton mSwitchBtn;
	/**
	 * True unless the switch is on; sendFeeds maps true to allSchool "0" and false to "1".
	 */
	private boolean mShowAll = true;
	/**标签的提示       XXX标签      */
	private TextView mBtnTips;
	/**
	 * Intent extra "condition", possibly null; only the value "6" changes which message code a
	 * successful post sends to SchoolSquareActivity.
	 */
	private String mCondition = "";
	/**
	 * Currently highlighted tag 1–5, or 0 for none.
	 */
	private int mChecktedTags = 0;
	
	/** 表情 */
	private ImageView gride_face_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_squreinfo);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard from popping up when the screen opens; it appears only once the text
		// field is touched.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mCondition = getIntent().getStringExtra("condition");
		// init must run before setListener, which registers views such as face_ll and
		// gride_face_iv that init looks up; initTags likewise precedes setTagsListener.
		init();
		initTags();
		setTagsListener();
		setListener();
		// Runs last, after school_name_tv is bound, because it writes the loading text there at
		// once.
		getSchoolList();
	}

	/**
	 * 设置被点击后的颜色变化与事件
	 * 
	 * @param position
	 */
	private void setChecktedState(int position) {

		// Single-choice toggle: tapping a tag highlights it and clears the other four, and tapping
		// the highlighted tag again clears all five. Example: tap 3 gives mChecktedTags 3 and
		// tagsNum 3; tap 3 again gives 0 for both; tap 5 next gives 5 for both.
		switch (position) {
			case 1:
				tagsNum = 1;
				if (mChecktedTags == position) {
					mChecktedTags = 0;
					tags01.setBackgroundResource(R.drawable.tags_bg_nor);
					tags02.setBackgroundResource(R.drawable.tags_bg_nor);
					tags03.setBackgroundResource(R.drawable.tags_bg_nor);
					tags04.setBackgroundResource(R.drawable.tags_bg_nor);
					tags05.setBackgroundResource(R.drawable.tags_bg_nor);
					break;
				}
				tags01.setBackgroundResource(R.drawable.tags_bg);
				tags02.setBackgroundResource(R.drawable.tags_bg_nor);
				tags03.setBackgroundResource(R.drawable.tags_bg_nor);
				tags04.setBackgroundResource(R.drawable.tags_bg_nor);
				tags05.setBackgroundResource(R.drawable.tags_bg_nor);
				mChecktedTags = position;
				break;
			case 2:
				tagsNum = 2;
				if (mChecktedTags == position) {
					mChecktedTags = 0;
					tags01.setBackgroundResource(R.drawable.tags_bg_nor);
					tags02.setBackgroundResource(R.drawable.tags_bg_nor);
					tags03.setBackgroundResource(R.drawable.tags_bg_nor);
					tags04.setBackgroundResource(R.drawable.tags_bg_nor);
					tags05.setBackgroundResource(R.drawable.tags_bg_nor);
					break;
				}
				mChecktedTags = position;
				tags01.setBackgroundResource(R.drawable.tags_bg_nor);
				tags02.setBackgroundResource(R.drawable.tags_bg);
				tags03.setBackgroundResource(R.drawable.tags_bg_nor);
				tags04.setBackgroundResource(R.drawable.tags_bg_nor);
				tags05.setBackgroundResource(R.drawable.tags_bg_nor);
				break;
			case 3:
				tagsNum = 3;
				if (mChecktedTags == position) {
					mChecktedTags = 0;
					tags01.setBackgroundResource(R.drawable.tags_bg_nor);
					tags02.setBackgroundResource(R.drawable.tags_bg_nor);
					tags03.setBackgroundResource(R.drawable.tags_bg_nor);
					tags04.setBackgroundResource(R.drawable.tags_bg_nor);
					tags05.setBackgroundResource(R.drawable.tags_bg_nor);
					break;
				}
				mChecktedTags = position;
				tags01.setBackgroundResource(R.drawable.tags_bg_nor);
				tags02.setBackgroundResource(R.drawable.tags_bg_nor);
				tags03.setBackgroundResource(R.drawable.tags_bg);
				tags04.setBackgroundResource(R.drawable.tags_bg_nor);
				tags05.setBackgroundResource(R.drawable.tags_bg_nor);
				break;
			case 4:
				tagsNum = 4;
				if (mChecktedTags == position) {
					mChecktedTags = 0;
					tags01.setBackgroundResource(R.drawable.tags_bg_nor);
					tags02.setBackgroundResource(R.drawable.tags_bg_nor);
					tags03.setBackgroundResource(R.drawable.tags_bg_nor);
					tags04.setBackgroundResource(R.drawable.tags_bg_nor);
					tags05.setBackgroundResource(R.drawable.tags_bg_nor);
					break;
				}
				mChecktedTags = position;
				tags01.setBackgroundResource(R.drawable.tags_bg_nor);
				tags02.setBackgroundResource(R.drawable.tags_bg_nor);
				tags03.setBackgroundResource(R.drawable.tags_bg_nor);
				tags04.setBackgroundResource(R.drawable.tags_bg);
				tags05.setBackgroundResource(R.drawable.tags_bg_nor);
				break;
			case 5:
				tagsNum = 5;
				if (mChecktedTags == position) {
					mChecktedTags = 0;
					tags01.setBackgroundResource(R.drawable.tags_bg_nor);
					tags02.setBackgroundResource(R.drawable.tags_bg_nor);
					tags03.setBackgroundResource(R.drawable.tags_bg_nor);
					tags04.setBackgroundResource(R.drawable.tags_bg_nor);
					tags05.setBackgroundResource(R.drawable.tags_bg_nor);
					break;
				}
				mChecktedTags = position;
				tags01.setBackgroundResource(R.drawable.tags_bg_nor);
				tags02.setBackgroundResource(R.drawable.tags_bg_nor);
				tags03.setBackgroundResource(R.drawable.tags_bg_nor);
				tags04.setBackgroundResource(R.drawable.tags_bg_nor);
				tags05.setBackgroundResource(R.drawable.tags_bg);
				break;

			default:
				break;
		}
		// When the toggle cleared the selection, the case above has already set tagsNum to the
		// tapped number; this puts it back to 0 so the post is sent untagged.
		if (mChecktedTags == 0) {
			tagsNum = 0;
		}

	}

	/**
	 * 获取学校列表
	 */
	private void getSchoolList() {
		// Placeholder shown until the request returns; both callbacks replace it.
		school_name_tv.setText("正在加载中……");
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		// Only the first page is requested; the parser turns the reply into one NearSchool used as
		// the default school.
		params.put("pageIndex", "0");
		RequestServerData.getAllSchoolList(params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.debugI("devlog", "" + t);
				try {
					NearSchool near = new SchoolNameParser().parseJSON(t);

					// A null result, a JSON error and a network failure all end the same way: a
					// prompt to choose by hand and an empty schoolId, which blocks publishing
					// until a school is picked.
					if (near != null) {
						school_name_tv.setText(near.getSchoolname());
						schoolId = near.getSchoolId();
					} else {
						school_name_tv.setText("学校获取失败,请点击手动选择");
						schoolId = "";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					school_name_tv.setText("学校获取失败,请点击手动选择");
					schoolId = "";
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtil.debugI("devlog", "errorNo=" + errorNo);
				school_name_tv.setText("学校获取失败,请点击手动选择");
				schoolId = "";
			}

		});
	}

	private void setTagsListener() {
		tags01.setOnClickListener(this);
		tags02.setOnClickListener(this);
		tags03.setOnClickListener(this);
		tags04.setOnClickListener(this);
		tags05.setOnClickListener(this);
		chose_school_xxl.setOnClickListener(this);
		
		// Switch on limits the post to the user's own school (mShowAll false); switch off makes it
		// visible to all schools. The tip text follows the state.
		mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					mShowAll = false;
					mBtnTips.setText("关闭为本校可见");
				} else {
					mShowAll = true;
					mBtnTips.setText("打开为全部学校可见");
				}
			}
		});
	}

	private void initTags() {
		tags01 = (XXLinearLayout) findViewById(R.id.tags_01);
		tags02 = (XXLinearLayout) findViewById(R.id.tags_02);
		tags03 = (XXLinearLayout) findViewById(R.id.tags_03);
		tags04 = (XXLinearLayout) findViewById(R.id.tags_04);
		tags05 = (XXLinearLayout) findViewById(R.id.tags_05);
		mSwitchBtn = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton);
		mBtnTips = (TextView) findViewById(R.id.tags_tips_tv);
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);

		int what = msg.what;
	}

	@Override
	public void onBackPressed() {
		// Back first hides the face bar and the keyboard when the bar is in keyboard mode; only
		// otherwise does it call the overridden finish, which may still just fold the face grid.
		if (isShowFace_ll) {
			face_ll.setVisibility(View.GONE);
			// 隐藏键盘
			imm.hideSoftInputFromWindow(newsfeeds_send_ET.getWindowToken(), 0);
			LogUtil.debugI("facelog", "isShowFace_ll====" + isShowFace_ll + "........显示出笑脸了！");
			// This branch runs only while the flag is true, so the flip always leaves it false.
			isShowFace_ll = isShowFace_ll ? false : true;
		} else {
			finish();
		}

	}

	@Override
	public void finish() {
		// Back and the title's left button both come here: an open face grid is folded instead of
		// leaving, otherwise a discard confirmation is shown whose confirm button reaches the real
		// finish through finishThis.
		if (isShowFace) {
			updater_faceGrid.setVisibility(View.GONE);
			isShowFace = !isShowFace;
			face_ll.setVisibility(View.GONE);
			isShowFace_ll = false;
		} else {

			LogUtil.debugI(TAG, "重写返回键");
			final GaldatiaDialog dialog = new GaldatiaDialog(this);
			dialog.setTitle("确定放弃");
			dialog.setContent("您确定要放弃发布留言吗？");
			dialog.setLeftButtonTextAndListener("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.setRightButtonTextAndListener("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finishThis();
				}
			});

			dialog.show();

		}
	}

	/**
	 * Closes without the confirmation dialog; used after a confirmed discard and after a
	 * successful post.
	 */
	public void finishThis() {
		super.finish();
	}

	private void init() {
		sv = (ScrollView) findViewById(R.id.sv);
		delete_pic = (ImageView) findViewById(R.id.delete_pic);
		chose_school_xxl = (XXLinearLayout) findViewById(R.id.chose_school_xxl);
		school_name_tv = (TextView) findViewById(R.id.school_name_tv);
		newsfeeds_send_ET = (EditText) findViewById(R.id.newsfeeds_send_ET);
		news_feed_pic_LL = (FrameLayout) findViewById(R.id.news_feed_pic_LL);
		news_feed__pic_IV = (ImageView) findViewById(R.id.news_feed__pic_IV);

		updater_faceGrid = (GridView) findViewById(R.id.updater_faceGrid);
		// The grid is built from Face.faceNames, and the item listener indexes the same array, so
		// both must stay in step.
		updater_faceGrid.setAdapter(new FaceAdapter(this, Face.faceNames));
		newsfeeds_send_ET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the text field swaps the face grid for the keyboard and shows the face
				// bar; returning false lets the EditText still handle the touch and take focus.
				if (isShowFace) {
					updater_faceGrid.setVisibility(View.GONE);
					isShowFace = false;
				}
				gride_face_iv.setBackgroundResource(R.drawable.say_story_face);
				face_ll.setVisibility(View.VISIBLE);
				isShowFace_ll = true;
				return false;
			}
		});

		newsfeeds_send_ET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts the trimmed length but cuts the untrimmed text at index 2000, so the
				// field keeps its first 2000 characters. setText fires this watcher again, but the
				// shortened text no longer exceeds the limit, so it does not loop.
				int num = s.toString().trim().length();
				if (num > 2000) {
					UiUtil.showToast("说事内容不能超过2000字");
					s.delete(2000, s.toString().length());
					newsfeeds_send_ET.setText(s);
					newsfeeds_send_ET.setSelection(newsfeeds_send_ET.getText().length());//光标移动到最后
				}
			}
		});
		face_ll = (LinearLayout) findViewById(R.id.face_ll);
		face_ll.setBackgroundColor(Color.TRANSPARENT);
		gride_face_iv = (ImageView) findViewById(R.id.gride_face_iv);
		// Touching anywhere in the scroll view hides the face grid, the face bar and the keyboard;
		// returning false keeps normal scrolling.
		sv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isShowFace) {
					updater_faceGrid.setVisibility(View.GONE);
					isShowFace = false;
				}
				face_ll.setVisibility(View.GONE);
				isShowFace_ll = false;
				imm.hideSoftInputFromWindow(newsfeeds_send_ET.getWindowToken(), 0);
				return false;
			}
		});

		updater_faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Positions past the end of the name array are ignored; a face is appended as
				// "[name]" passed through TextHelper.formatImage, and the length check on publish
				// counts it as one character.
				if(position < Face.faceNames.length) {
					newsfeeds_send_ET.append(TextHelper.formatImage("[" + Face.faceNames[position] + "]",
							BuildSqureInfoActivity.this));
				}
			}
		});
		// Confirmation dialog whose yes action hides the keyboard and sends the current content,
		// file, school and tag.
		dialog_send = new YYDialog(BuildSqureInfoActivity.this, R.layout.dialog_yy, "确定", "取消", "确定要发布该信息么？") {
			@Override
			public void whenYesWeNeedToDo() {
				imm.hideSoftInputFromWindow(newsfeeds_send_ET.getWindowToken(), 0);
				sendFeeds(userId, content, file, schoolId, tagsNum + "");
			}

		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Title buttons are set in onStart, so they are set again each time the activity returns
		// to the foreground.
		mTitlePane.setTitle("发布留言");
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mTitlePane.setRightButtonTextAndListener("发布", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(BuildSqureInfoActivity.this, "ID_POST_PUBLISH");
				// Order of checks: nothing at all is refused; text only is refused if blank or if
				// it holds flagged characters; text with a photo sends blank text at once as
				// empty, or is refused on flagged characters. Every case that survives, photo with
				// empty text included, reaches the face-aware length check and the school check.
				content = newsfeeds_send_ET.getText().toString();

				if (TextUtils.isEmpty(content) && file == null) {

					UiUtil.showToast("发送内容不能为空");

				} else {
					if (!TextUtils.isEmpty(content) && file == null) {
						// Matches runs of whitespace (the other alternatives are already covered
						// by \s), so replaceAll strips all of it: " a b\n" becomes "ab".
						Pattern p = Pattern.compile("\\s*|\t|\r|\n");
						String dest = p.matcher(content).replaceAll("");
						if (TextUtils.isEmpty(dest)) {
							UiUtil.showToast("发布内容不能为空");
							return;
						} else {
							// filterEmoji keeps the input's length only when isEmojiCharacter
							// flags no character, so equal length accepts the text; one flagged
							// character shortens the result and rejects the post.
							if (filterEmoji(dest) != null && dest.length() == filterEmoji(dest).length()) {

							} else {
								UiUtil.showToast("发送内容暂不支持");
								return;
							}
						}
					} else if (TextUtils.isEmpty(content) || file != null) {
						if (!TextUtils.isEmpty(content) && file != null) {
							Pattern p = Pattern.compile("\\s*|\t|\r|\n");
							String dest = p.matcher(content).replaceAll("");
							if (TextUtils.isEmpty(dest)) {
								// With a picture, whitespace-only text is sent as empty content
								// and returns here, before the length check.
								if (TextUtils.isEmpty(schoolId)) {
									UiUtil.showToast("请选择学校");
									return;
								}
								sendFeeds(userId, "", file, schoolId, tagsNum + "");
								return;
							} else {
								if (filterEmoji(dest) != null && dest.length() == filterEmoji(dest).length()) {

								} else {
									UiUtil.showToast("发送内容暂不支持");
									return;
								}
							}
						}

					}
					// Each bracketed face code counts as one character: "hi[smile]" becomes "hi1",
					// length 3, before the comparison with 2000. The non-greedy group stops at the
					// first closing bracket.
					String mStr = content.replaceAll("\\[(.*?)\\]", "1");
					LogUtil.debugI("devlog3", "mStr==" + mStr);
					if (mStr.trim().length() > 2000) {
						UiUtil.showToast("说事内容不能大于2000字");
					} else if (!"".equals(schoolId) && schoolId != null) {
						imm.hideSoftInputFromWindow(newsfeeds_send_ET.getWindowToken(), 0);
						sendFeeds(userId, content, file, schoolId, tagsNum + "");
					} else {
						UiUtil.showToast("请选择学校");
					}

				}

			}
		});
	}
	/**
	 * 判断是否是emoji表情
	 * @param codePoint
	 * @return
	 */
    private static boolean isEmojiCharacter(char codePoint) {
        // True for any char outside NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD, which flags
        // the other control characters, the surrogate halves 0xD800–0xDFFF that encode characters
        // above the basic plane, and 0xFFFE–0xFFFF. Example: 'A' (0x41) gives false, the high
        // surrogate 0xD83D gives true.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }
    
    //将emoji表情过滤掉
    public static String filterEmoji(String source) {
        // Keeps only chars that isEmojiCharacter does not flag, making the builder on the first
        // kept char. Returns "" when nothing is kept (an empty source included), the source itself
        // when everything is kept, and otherwise the kept chars; "ab" followed by one surrogate
        // pair gives "ab".
        int len = source.length();
        StringBuilder buf = null;
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                if (buf == null) {
                    buf = new StringBuilder(source.length());
                }

                buf.append(codePoint);
            }
        }
 
        if (buf == null) {
            return "";
        } else {
            // Equal length means nothing was dropped, so the original string is returned rather
            // than a copy.
            if (buf.length() == len) {

                return source;
            } else {
            	return buf.toString();
            }
        }
    }


	private void setListener() {
		delete_pic.setOnClickListener(this);
		news_feed_pic_LL.setOnClickListener(this);
		face_ll.setOnClickListener(this);
		gride_face_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View paramView) {
		// The base class sees the click first; the switch below then handles this screen's ids.
		super.onClick(paramView);
		switch (paramView.getId()) {
			case R.id.news_feed_pic_LL:
				showAddDialog();
				break;
			case R.id.delete_pic:
				// Removing the photo restores the add-image placeholder and clears file, so the
				// next publish treats the post as text only.
				news_feed__pic_IV.setImageResource(R.drawable.say_story_addimage);
				delete_pic.setVisibility(View.GONE);
				file = null;
				break;
			case R.id.gride_face_iv:
				// Toggles between face grid and keyboard, with the icon showing the other mode;
				// isShowFace_ll is true in keyboard mode, so back then hides the bar, while in
				// grid mode back goes to finish, which folds the grid.
				if (isShowFace) {
					updater_faceGrid.setVisibility(View.GONE);
					imm.showSoftInput(newsfeeds_send_ET, InputMethodManager.SHOW_FORCED);
					gride_face_iv.setBackgroundResource(R.drawable.say_story_face);
					isShowFace_ll = true;

				} else {

					updater_faceGrid.setVisibility(View.VISIBLE);
					// 隐藏键盘
					imm.hideSoftInputFromWindow(newsfeeds_send_ET.getWindowToken(), 0);
					gride_face_iv.setBackgroundResource(R.drawable.information_create_kb);
					isShowFace_ll = false;
				}
				isShowFace = !isShowFace;
				break;
			case R.id.chose_school_xxl:
				Intent intent = new Intent(BuildSqureInfoActivity.this, AllSchoolListActivity.class);
				// Request code 20; the choice comes back with result code 300, which
				// onActivityResult handles whatever the request code.
				startActivityForResult(intent, 20);
				break;
			case R.id.tags_01:

				setChecktedState(1);
				break;
			case R.id.tags_02:

				setChecktedState(2);
				break;
			case R.id.tags_03:

				setChecktedState(3);
				break;
			case R.id.tags_04:

				setChecktedState(4);
				break;
			case R.id.tags_05:

				setChecktedState(5);
				break;
			// Toggles the grid without the icon and face-bar changes made by the gride_face_iv
			// case.
			case R.id.newsfeed_send_face_IV:
				MobclickAgent.onEvent(this, "ID_POST_EXPRESS");

				// 显示表情
				if (isShowFace) {
					updater_faceGrid.setVisibility(View.GONE);
				} else {
					updater_faceGrid.setVisibility(View.VISIBLE);

					imm.hideSoftInputFromWindow(paramView.getWindowToken(), 0);
				}
				isShowFace = !isShowFace;

				break;
		}
	}

	/**
	 * Builds a new full-width dialog anchored to the bottom on each call, offering camera and
	 * gallery.
	 */
	public void showAddDialog() {
		MobclickAgent.onEvent(this, "ID_SELF_ADD_PICS");
		dialogHead = new Dialog(this, R.style.pdDialog);
		dialogHead.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogHead.setContentView(R.layout.popup_view);
		Window dialogWindow = dialogHead.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		lp.windowAnimations = R.style.PopupAnimation;
		dialogWindow.setAttributes(lp);
		// Variable names are crossed relative to the ids: the view with id bt2, held in bt1, opens
		// the camera; the view with id bt1, held in bt2, opens the gallery.
		Button bt2 = (Button) dialogHead.findViewById(R.id.bt1);
		Button bt1 = (Button) dialogHead.findViewById(R.id.bt2);
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A random UUID gives each shot its own file in the image cache directory, so
				// earlier captures are not overwritten.
				filePath = ImageUtil.SDCARD_CACHE_IMG_PATH + "/" + UUID.randomUUID() + "_big.jpg";
				CropImage.setPath(filePath);
				File vFile = new File(filePath);
				// Only the parent directory is created; the camera writes the file itself.
				if (!vFile.exists()) {
					File vDirPath = vFile.getParentFile();
					vDirPath.mkdirs();
				}

				takePicUri = Uri.fromFile(vFile);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, takePicUri);
				// Request code 1 is what onActivityResult uses to send the shot on to
				// ImageCutActivity.
				BuildSqureInfoActivity.this.startActivityForResult(intent, 1);
				dialogHead.cancel();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BuildSqureInfoActivity.this, GalleryListActivity.class);
				startActivityForResult(intent, 0);
				dialogHead.cancel();
			}
		});

		dialogHead.setCanceledOnTouchOutside(true);
		dialogHead.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Apart from this camera branch, results are told apart by result code alone, and the
		// branches are separate ifs rather than an else chain.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				try {
					// Uses the path fixed before the camera launched, since the camera was told to
					// write there; the crop screen is started with request code 0.
					String path = takePicUri.getPath();

					Intent intent = new Intent(this, ImageCutActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The cropped image becomes the attachment: file is replaced, the preview loads it through
		// ImageLoader with the inherited options, and the delete button appears.
		if (resultCode == ImageCutActivity.RESULT_CODE_PIC_PATH) {
			String path = data.getStringExtra(ImageCutActivity.RESULT_DATA_PIC_PATH);
			ImageLoader instance = ImageLoader.getInstance();
			file = new File(path);
			instance.displayImage("file://" + path, news_feed__pic_IV, options);
			delete_pic.setVisibility(View.VISIBLE);
		}
		// A gallery pick is not attached directly but sent through ImageCutActivity first, whose
		// result then lands in the branch above.
		if (resultCode == GalleryListActivity.RESULT_CODE_RETURN_PIC_PATH) {
			String path = data.getStringExtra(GalleryListActivity.RESULT_DATA_PIC_PATH);
			Intent intent = new Intent(this, ImageCutActivity.class);
			intent.putExtra("path", path);
			startActivityForResult(intent, 0);
		}
		if (resultCode == 2 && resultCode == RESULT_OK) {
			data.getStringExtra("path");
		}
		// Result code 6 attaches the path from the "filePath" extra directly, without cropping.
		if (resultCode == 6) {
			String filePath = data.getStringExtra("filePath");
			file = new File(filePath);

			news_feed_pic_LL.setVisibility(View.VISIBLE);
			news_feed__pic_IV.setImageURI(Uri.parse(filePath));
		}
		// Result of the school picker: replaces the default school's id and name.
		if (resultCode == 300) {

			schoolId = data.getExtras().getString("schoolId");
			String schoolName = data.getExtras().getString("schoolname");
			school_name_tv.setText(schoolName);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void sendFeeds(String userId, String content, File file, String schooId, String type) {
		// The loading dialog opened here is closed on every outcome below: missing photo, success,
		// rejected code, bad JSON and network failure.
		showLoadingDialog("正在发布留言信息……");
		AjaxParams defaultParams = GaldaTiaData.getInstance().getDefaultParams();
		defaultParams.put("userId", userId);
		// The text is trimmed before upload; a photo that cannot be opened stops the post and the
		// user is told.
		defaultParams.put("content", content.trim());
		defaultParams.put("schoolId", schooId);
		// The type value is the tag number 0–5 as a string.
		defaultParams.put("type", type);
		String allSchool;
		if(mShowAll) {
			allSchool = "0";
		} else {
			allSchool = "1";
		}
		defaultParams.put("allSchool", allSchool);
		if (file != null) {
			try {
				defaultParams.put("photo", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				LogUtil.debugE(TAG, "文件未找到");
				cancelLoadingDialog();
				UiUtil.showToast("广场信息发送失败");
				return;
			}
		}
		RequestServerData.makeSqureInfo(defaultParams, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.debugI(TAG, "发送广场信息成功：" + t);
				try {

					JSONObject json = new JSONObject(t);
					// Only code "0" counts as success; any other code, a missing one included
					// since optString then gives "", shows the unsupported-content toast and keeps
					// the screen open for editing.
					String code = json.optString("code");
					if ("0".equals(code)) {
						UiUtil.showToast("留言信息发送成功");
						cancelLoadingDialog();
						// On success SchoolSquareActivity is notified through MessageHandlerList
						// with a code chosen by the condition extra, then finishThis closes
						// without the discard dialog.
						if ("6".equals(mCondition)) {
							MessageHandlerList.sendMessage(SchoolSquareActivity.class, 1110023);
						} else {
							MessageHandlerList.sendMessage(SchoolSquareActivity.class, 1110027);
						}
						finishThis();
					} else {
						UiUtil.showToast("发送内容暂不支持");
						cancelLoadingDialog();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					UiUtil.showToast("广场信息发送失败");
					cancelLoadingDialog();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtil.debugI(TAG, "服务器返回码：" + errorNo);
				UiUtil.showToast("广场信息发送失败");
				cancelLoadingDialog();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 设置图片的长宽
	 */
	public void setPicWidthAndHeight(String picWidth, String picHeight, ImageView imageView) {
		// Sizes the view so its longer side is 5/8 of the screen width and the other keeps the
		// aspect ratio. Example: screen 800, picture 1000 wide and 2000 high gives picW 500,
		// height 500, scale 0.25, width 250. Nothing changes if either string is empty;
		// non-numeric text makes parseInt throw NumberFormatException.
		if (!TextUtils.isEmpty(picHeight) && !TextUtils.isEmpty(picWidth)) {
			int intHeight = Integer.parseInt(picHeight);
			int intWidth = Integer.parseInt(picWidth);

			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

			int screenWidth = StaticValues.getScreenWidth();
			int picW = 5 * screenWidth / 8;
			if (intHeight > intWidth) {
				layoutParams.height = picW;
				float sc = (float) picW / (float) intHeight;
				layoutParams.width = (int) (sc * intWidth);
			} else {
				layoutParams.width = picW;
				float sc = (float) picW / (float) intWidth;
				layoutParams.height = (int) (sc * intHeight);
			}
			imageView.setLayoutParams(layoutParams);
		}

	}

	public Point getWidthHeight(String file) {
		// inJustDecodeBounds makes decodeFile read only the image header, filling outWidth and
		// outHeight without loading pixels; the Point holds width first, then height.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);

		int outHeight = options.outHeight;
		int outWidth = options.outWidth;
		Point point = new Point(outWidth, outHeight);
		return point;
	}

	public static final int PHOTORESOULT = 4;

}
