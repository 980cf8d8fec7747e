/*
 * Extends ListView with a profile header and a tap-to-load footer, and runs a pull-to-refresh
 * gesture on the header. onTouchEvent turns the vertical drag into top padding on the header.
 * onScroll moves mPullRefreshState between NONE, ENTER and OVER from where the header sits. On
 * ACTION_UP a worker thread shrinks that padding through mHandler; from OVER the handler then runs
 * RefreshListener.refreshing on another thread and, back on its own thread, resets the header and
 * passes the result to refreshed.
 */
package com.sec.uskytecsec.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.ui.BubbleView;
import com.sec.uskytecsec.utility.LogUtil;

import java.text.SimpleDateFormat;

public class ImageRefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * 图标和小图标
	 */
	private ImageView head_photo;
	private ImageView sex;
	private TextView nickname,signature,title_star;
	private TextView quare_head_good_total, quare_head_quare_total,
			quare_head_say_total;

	private ImageView quare_head_good_iv, quare_head_say_iv;
	private LinearLayout quare_head_say_ly, quare_head_good_ly;
	/**
	 * Y of the last ACTION_DOWN and ACTION_MOVE; onScroll may reset mDownY to mMoveY.
	 */
	private float mDownY, mMoveY,mFlightY;
	/**
	 * Natural header height, measured once in init and compared with the header's bottom in
	 * onScroll.
	 */
	private int mHeaderHeight;
	private int mCurrentScrollState;
	/**
	 * Handler message codes. REFRESH_BACKING is 0, the what value of a freshly obtained Message,
	 * so a message sent without setting what acts as REFRESH_BACKING.
	 */
	private final static int REFRESH_BACKING = 0;
	private final static int REFRESH_BACED = 1;
	private final static int REFRESH_RETURN = 2;
	private final static int REFRESH_DONE = 3;
	/**
	 * Pull states: ENTER while the header is partly pulled into view, OVER once it is fully shown,
	 * EXIT while the listener refreshes, NONE otherwise.
	 */
	private final static int NONE_PULL_REFRESH = 0;
	private final static int ENTER_PULL_REFRESH = 1;
	private final static int OVER_PULL_REFRESH = 2;
	private final static int EXIT_PULL_REFRESH = 3;

	private Context mContext;
	private boolean isUp;

	private RelativeLayout rl_1;
	private RelativeLayout mRelativeLayout;
	private BubbleView bubbleView;
	private SimpleDateFormat mSimpleDateFormat;
	private boolean isUped = false;

	private int mPullRefreshState = NONE_PULL_REFRESH;

	private static final String TAG = "ImageRefreshListView";
	int first=0;
	public ImageRefreshListView(Context context) {
		this(context, null);
	}
    

	public void setOnRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

	public ImageRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/*** 设置下拉头，以改变其内容 */
	private LinearLayout mHeaderLinearLayout = null;

	/*** 设置底部“加载”, 以改变其内容 */
	private LinearLayout mFooterLinearLayout = null;

	/*** 底部“加载”中的文本, 以改变其内容 */
	private TextView mFooterTextView = null;

	/*** 底部“加载”中的下拉等待框, 以改变其内容 */
	private ProgressBar mFooterProgressBar = null;

	private Object mRefreshObject = null;
	private RefreshListener mRefreshListener = null;
	/**
	 * Created during construction, so it runs on the looper of the thread that builds the list;
	 * the worker threads send it every header change.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_BACKING:
				// Each step keeps 75% of the top padding, truncated: 24, 18, 13, 9, 6, 4, 3, 2, 1,
				// where the ACTION_UP loop stops.
				mHeaderLinearLayout
						.setPadding(
								mHeaderLinearLayout.getPaddingLeft(),
								(int) (mHeaderLinearLayout.getPaddingTop() * 0.75),
								mHeaderLinearLayout.getPaddingRight(),
								mHeaderLinearLayout.getPaddingBottom());
				break;
			case REFRESH_BACED:
				// EXIT keeps ACTION_UP and the fling branch of onScroll from acting while
				// refreshing runs.
				mPullRefreshState = EXIT_PULL_REFRESH;
				// refreshing runs off the handler's thread; its result comes back through
				// REFRESH_DONE, so refreshed runs on the handler's thread.
				Thread thread = new Thread() {
					@Override
					public void run() {
						if (null != mRefreshListener) {
							mRefreshObject = mRefreshListener.refreshing();
						}
						Message msg = mHandler.obtainMessage();
						msg.what = REFRESH_DONE;
						mHandler.sendMessage(msg);
					}
				};
				thread.start();
				break;
			case REFRESH_RETURN:
				
				mHeaderLinearLayout.setPadding(
						mHeaderLinearLayout.getPaddingLeft(), 0,
						mHeaderLinearLayout.getPaddingRight(),
						mHeaderLinearLayout.getPaddingBottom());
				mPullRefreshState = NONE_PULL_REFRESH;
				ImageRefreshListView.this.setSelection(0);
				break;
			case REFRESH_DONE:
				// Clears the pull padding, returns to NONE, scrolls to the top and gives the
				// listener the last refresh result, which is null before any refresh.
				mHeaderLinearLayout.setPadding(
						mHeaderLinearLayout.getPaddingLeft(), 0,
						mHeaderLinearLayout.getPaddingRight(),
						mHeaderLinearLayout.getPaddingBottom());
				mPullRefreshState = NONE_PULL_REFRESH;
				ImageRefreshListView.this.setSelection(0);
				if (null != mRefreshListener) {
					mRefreshListener.refreshed(mRefreshObject);
				}
				break;
			}
		}
	};

	/** 初始化 */
	void init(final Context context) {
		mContext = context;
		Log.i("test", "init");
		mHeaderLinearLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.refresh_list_header, null);
		quare_head_good_total = (TextView) mHeaderLinearLayout
				.findViewById(R.id.quare_head_good_total);
		quare_head_quare_total = (TextView) mHeaderLinearLayout
				.findViewById(R.id.quare_head_quare_total);
		quare_head_say_total = (TextView) mHeaderLinearLayout
				.findViewById(R.id.quare_head_say_total);
		sex =(ImageView) mHeaderLinearLayout.findViewById(R.id.sex);
		title_star=(TextView) mHeaderLinearLayout.findViewById(R.id.title_star);
		nickname=(TextView) mHeaderLinearLayout.findViewById(R.id.nickname);
		signature=(TextView) mHeaderLinearLayout.findViewById(R.id.signature);
		
		quare_head_good_iv = (ImageView) mHeaderLinearLayout
				.findViewById(R.id.quare_head_good_iv);
		quare_head_say_iv = (ImageView) mHeaderLinearLayout
				.findViewById(R.id.quare_head_say_iv);
		quare_head_say_ly = (LinearLayout) mHeaderLinearLayout
				.findViewById(R.id.quare_head_say_ly);
		quare_head_good_ly = (LinearLayout) mHeaderLinearLayout
				.findViewById(R.id.quare_head_good_ly);
		head_photo=(ImageView) mHeaderLinearLayout.findViewById(R.id.quare_head_user_head_photo);
		addHeaderView(mHeaderLinearLayout);
		mHeaderLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mFooterLinearLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.refresh_list_footer, null);
		addFooterView(mFooterLinearLayout);
		mFooterProgressBar = (ProgressBar) findViewById(R.id.refresh_list_footer_progressbar);
		mFooterTextView = (TextView) mFooterLinearLayout
				.findViewById(R.id.refresh_list_footer_text);
		mFooterLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only while the footer shows the more text, so taps during loading are
				// ignored until finishFootView restores it.
				if (context.getString(R.string.app_list_footer_more).equals(
						mFooterTextView.getText())) {
					mFooterTextView.setText(R.string.app_list_footer_loading);
					mFooterProgressBar.setVisibility(VISIBLE);
					if (null != mRefreshListener) {
						mRefreshListener.more();
					}
				}
			}
		});
		// Position 0 is the header, so selecting 1 opens the list scrolled past it.
		setSelection(1);
		setOnScrollListener(this);
		// Measured here because onScroll needs the header height before any layout pass.
		measureView(mHeaderLinearLayout);
		mHeaderHeight = mHeaderLinearLayout.getMeasuredHeight();
	}
	public ImageView getHeadPhoto(){
		return head_photo;
	}
	/** 设置头部数据 */
	public void setQuareHeadData(String quareNum, String good, String say) {
		// Empty or null arguments keep the current text.
		if (!TextUtils.isEmpty(good))
			quare_head_good_total.setText(good);
		if (!TextUtils.isEmpty(quareNum))
			quare_head_quare_total.setText(quareNum);
		if (!TextUtils.isEmpty(say))
			quare_head_say_total.setText(say);
	}

	/** 评论栏布局 */
	public LinearLayout getCommtentLineLayout() {
		return quare_head_say_ly;
	}

	/** 点赞栏布局 */
	public LinearLayout getPraiseLineLayout() {
		return quare_head_good_ly;
	}

	public ImageView getQuaryHeadCommtentView() {
		return quare_head_say_iv;
	}

	public ImageView getQuaryHeadPraiseView() {
		return quare_head_good_iv;
	}
    public void setQuaryHeadgoodView(int drawable){
		
	}
	public void setQuaryHeadCommtentView(boolean isShow) {
		if (isShow) {
			LogUtil.debugI("ImageRefreshListView", "CommtentView1");
			// The count text must be a plain integer or parseInt throws; e.g. 7 becomes 8. Passing
			// false only swaps the icon and leaves the count.
			int c = Integer.parseInt(quare_head_say_total.getText().toString());
			quare_head_say_total.setText(c + 1 + "");
			quare_head_say_iv
					.setImageResource(R.drawable.quare_head_say_yellow2);
		} else {
			LogUtil.debugI("ImageRefreshListView", "CommtentView2");
			quare_head_say_iv.setImageResource(R.drawable.quare_head_say2);
		}
	}

	public void setQuaryHeadPraiseView(boolean isShow) {
		if (isShow) {
			LogUtil.debugI("ImageRefreshListView", "PraiseView1--" + isShow);
			// Same rule as the comment count: the text must parse as an integer, and true adds
			// one, e.g. 12 becomes 13.
			int c = Integer.parseInt(quare_head_good_total.getText().toString());
			quare_head_good_total.setText(c + 1 + "");
			quare_head_good_iv
					.setImageResource(R.drawable.quare_head_good_yellow2);
		} else {
			LogUtil.debugI("ImageRefreshListView", "PraiseView2" + isShow);
			quare_head_good_iv.setImageResource(R.drawable.quare_head_good2);
		}
	}

	public void setQuareHeadData(int sexV, String nickNameV,String titleStarV, String signatureV) {
		LogUtil.debugI("ImageRefreshListView", "GET_USER_INFO---"+sexV+nickNameV+titleStarV);
		if (!TextUtils.isEmpty(signatureV))
			signature.setText(signatureV);
        // 0 keeps the current sex background; any other value is used as a drawable resource id.
        if(sexV!=0)
		sex.setBackgroundResource(sexV);
        if(!TextUtils.isEmpty(nickNameV))
			nickname.setText(nickNameV);
        // Unlike the other fields, an empty title star clears the shown text.
        if(!TextUtils.isEmpty(titleStarV))
			title_star.setText(titleStarV);
        else
        	title_star.setText("");
       

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			Log.i("test", "mDownY--" + mDownY);
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveY = ev.getY();
			Log.i("test", "mMoveY--" + mMoveY);
			// Half the drag distance, capped only from above: dragging 30 gives 15, 80 gives 24,
			// and an upward drag gives negative padding.
			int much = (int) ((mMoveY - mDownY) / 2);
			if (much > 24)
				much = 24;
			mHeaderLinearLayout.setPadding(mHeaderLinearLayout.getPaddingLeft(),
					(much), mHeaderLinearLayout.getPaddingRight(),
					mHeaderLinearLayout.getPaddingBottom());
			break;
		case MotionEvent.ACTION_UP:
			// Only a pull that reached ENTER or OVER springs back; in NONE or EXIT the header
			// keeps its current padding.
			if (mPullRefreshState == OVER_PULL_REFRESH
					|| mPullRefreshState == ENTER_PULL_REFRESH) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						// Polls the padding from this worker thread while the handler shrinks it,
						// pausing 5 ms between messages.
						while (mHeaderLinearLayout.getPaddingTop() > 1) {
							Message msg = mHandler.obtainMessage();
							msg.what = REFRESH_BACKING;
							mHandler.sendMessage(msg);
							try {
								sleep(5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						Message msg = mHandler.obtainMessage();
						// From ENTER the message keeps what 0, which is REFRESH_BACKING, so the
						// header shrinks once more and no refresh starts.
						if ((mPullRefreshState == OVER_PULL_REFRESH)) {
							msg.what = REFRESH_BACED;
						}
						mHandler.sendMessage(msg);
					}
				};
				thread.start();
			}
			break;
		default:
			break;
		}
		// The superclass still handles the event, so the list scrolls normally alongside the
		// padding changes.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// A header bottom between 0 and its full height during a drag means the header is partly
		// visible, so NONE moves to ENTER.
		if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL
				&& firstVisibleItem == 0
				&& mHeaderLinearLayout.getBottom() >= 0
				&& mHeaderLinearLayout.getBottom() < mHeaderHeight) {
			if (mPullRefreshState == NONE_PULL_REFRESH) {
				mPullRefreshState = ENTER_PULL_REFRESH;
			}
		} else if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL
				&& firstVisibleItem == 0
				&& mHeaderLinearLayout.getBottom() >= mHeaderHeight) {
			if (mPullRefreshState == ENTER_PULL_REFRESH
					|| mPullRefreshState == NONE_PULL_REFRESH) {
				mPullRefreshState = OVER_PULL_REFRESH;
				// Resetting the drag origin makes the next ACTION_MOVE compute padding from here,
				// near 0.
				mDownY = mMoveY;
			}
		} else if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL
				&& firstVisibleItem != 0) {
			// Scrolling away from the top while partly pulled drops back to NONE; OVER is kept.
			if (mPullRefreshState == ENTER_PULL_REFRESH) {
				mPullRefreshState = NONE_PULL_REFRESH;
			}
		} else if (mCurrentScrollState == SCROLL_STATE_FLING
				&& firstVisibleItem == 0
				&& mPullRefreshState == NONE_PULL_REFRESH) {

			// A fling that reaches the top while idle resets the header through REFRESH_DONE,
			// which also calls refreshed again.
			Message msg = mHandler.obtainMessage();
			msg.what = REFRESH_DONE;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// onScroll reads this to tell a finger drag from a fling.
		mCurrentScrollState = scrollState;
	}

	/** 设置布局 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Repeated here so that after each new adapter the list again opens scrolled past the
		// header.
		setSelection(1);
	}

	/** 计算高度 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		// Measures the header at its natural size: width from its layout params against an
		// unspecified parent, height exactly when the params give a positive value and
		// unconstrained otherwise.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/** 加载完成后调用 */
	public void finishFootView() {
		mFooterProgressBar.setVisibility(GONE);
		mFooterTextView.setText(R.string.app_list_footer_more);
	}

	/** 添加底部视图 */
	public void addFootView() {
		// Adds the footer only when none is attached, so repeated calls don't stack footers.
		if (0 == getFooterViewsCount())
			addFooterView(mFooterLinearLayout);
	}

	public void removeFootView() {
		mFooterProgressBar.setVisibility(GONE);
		// Resetting the text first means a later addFootView shows the footer ready to load more.
		mFooterTextView.setText(R.string.app_list_footer_more);
		removeFooterView(mFooterLinearLayout);
	}

	/** 刷新监听 */
	public static interface RefreshListener {
		/**
		 * Called on a worker thread after a full pull; the returned object is handed to refreshed.
		 */
		public Object refreshing();

		public void refreshed(Object refreshObject);

		/**
		 * Called from the footer's click listener; the footer stays in its loading state until
		 * finishFootView or removeFootView is called.
		 */
		public void more();
	}

}
