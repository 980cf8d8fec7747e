/*
 * A ListView that stretches a header background on a vertical pull. Past a 200 px pull it spins a
 * circle image and asks the listener to refresh, and at the list end an upward drag grows a footer
 * that triggers loading more. dispatchTouchEvent classifies each gesture once as vertical or
 * horizontal, resizes the header's background child during moves, and on release picks refresh,
 * fly-out or load-more. stopRefresh and resetFooterHeight then start the one shared Scroller,
 * which computeScroll reads each frame to size either the header background or the footer margin,
 * as chosen by mScrollBack.
 */
package com.sec.uskytecsec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.view.anim.CircleAnimation;
import com.sec.uskytecsec.view.xlistview.XListView;
import com.sec.uskytecsec.view.xlistview.XListViewFooter;

public class SXListView extends ListView
{

    /**
     * Values of mScrollBack that tell computeScroll whether the running Scroller drives the footer
     * margin or the header background.
     */
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLLBACK_HEADER = 0;
    /**
     * Divisor applied to an upward drag before it is added to the footer margin, so the margin
     * grows faster than the finger moves.
     */
    private static final float OFFSET_RADIO = 0.8F;
    /**
     * Used only as the duration in milliseconds of the header scroll-back that stopRefresh starts.
     */
    int mHeaderViewHeight = 300;
    View bgView;
    ImageView iv1;
    private RelativeLayout headView;
    private ImageView cirView;
    private XListViewFooter mFooterView;
    protected int mTotalItemCount;
    private boolean mPullLoading;
    private boolean mEnablePullLoad;
    private OnScrollListener mDelegateOnScrollListener;
    private Scroller mScroller;
    private int mScrollBack;
    private float mLastY;
    private XListView.IXListViewListener mListViewListener;
    private final PointF mTouchPoint;
    private int deltaCount;
    private Context mContext;
    int rootW;
    int rootH;
    int top;
    int left;
    int bgViewH;
    /**
     * Set by stopRefresh and cleared by a vertical move over the header; computeScroll replaces
     * the background's layout params only while it is true.
     */
    boolean scrollerType;
    int iv1W;
    int mTranslateY;
    float startX;
    float startY;
    /**
     * Rebuilt on each ACTION_DOWN from the background's bottom edge; the result of its getScrollY
     * for the drag distance becomes the new background height.
     */
    TouchTool tool;
    /**
     * True from a release that starts the circle spin until stopAnim runs; while it is set, moves
     * no longer resize the header.
     */
    boolean isRotate = false;
    /**
     * Vertical drag distance of the current gesture in pixels, compared with len on release and
     * reset to 0 afterwards.
     */
    int pullHeight;
    /**
     * Stays -1 until the first move after a touch decides the gesture: 0 for mostly vertical, 1
     * for mostly horizontal; every release sets it back to -1.
     */
    int state = -1;
	public static boolean isCanScrollDown = true;
	boolean mIsFooterReady;
    /**
     * Installed on the list by initView; it keeps mTotalItemCount current for the last-item checks
     * in dispatchTouchEvent and forwards both callbacks to any listener the caller registered.
     */
    private final OnScrollListener mOnScrollListener = new OnScrollListener()
    {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState)
        {
            if (mDelegateOnScrollListener != null)
            {
                mDelegateOnScrollListener.onScrollStateChanged(absListView,
                    scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
        {
            mTotalItemCount = totalItemCount;
            if (mDelegateOnScrollListener != null)
            {
                mDelegateOnScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
            }
        }
    };

    public ImageView getTopView()
    {
		return topView;
	}

	public void setTopView(ImageView topView)
	{
		this.topView = topView;
	}

	private ImageView topView;


 
	public View getHeadView()
    {
		return headView;
	}

	public void setCirImageView(ImageView imv_Cir)
    {
        cirView = imv_Cir;
    }
	
	/**
	 * The view must be a RelativeLayout or the cast throws, and it must contain R.id.layout_VP and
	 * R.id.line_view, which dispatchTouchEvent looks up on every event.
	 */
	public void setHeadView(View headView) {
		this.headView = (RelativeLayout) headView;
	}

	/**
	 * Returns false for every adapter and position.
	 */
	public static boolean isItemViewTypePinned(ListAdapter adapter,
			int position) {
		return false;
	}
    public SXListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mEnablePullLoad = true;
        mLastY = -1; // -1 means not set.
        mTouchPoint = new PointF();
        mContext = context;
        initView(context);
    }

    public SXListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mEnablePullLoad = true;
        mLastY = -1; // -1 means not set.
        mTouchPoint = new PointF();
        mContext = context;
        initView(context);
    }

    private void initView(Context context)
    {
        // Registered through super; any listener later given to setOnScrollListener is kept as a
        // delegate instead of replacing this one.
        super.setOnScrollListener(mOnScrollListener);
        mFooterView = new XListViewFooter(context);
        mScroller = new Scroller(context);
        // Tapping the footer loads more, the same as pulling it past the threshold.
        mFooterView.setOnClickListener(new OnClickListener() {

              @Override
              public void onClick(View v)
              {
                  startLoadMore();
              }
          });
    }

	/**
	 * A caller's listener never replaces the internal one; it is stored and called from it, so
	 * mTotalItemCount stays current, and passing null clears the delegate.
	 */
	@Override
    public void setOnScrollListener(OnScrollListener l)
    {
        if (l == mOnScrollListener)
        {
            super.setOnScrollListener(l);
        }
        else
        {
            mDelegateOnScrollListener = l;
        }
    }

	@Override
    public void setAdapter(ListAdapter adapter)
    {
		// The footer is added once, before the first adapter is set, so later setAdapter calls add
		// no duplicate footers.
		if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }		
        super.setAdapter(adapter);
    }

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * Pull distance in pixels needed on release to spin the circle and refresh; it also sets the
	 * TouchTool range and the fly-out offsets.
	 */
	final int len = 200;
	boolean showAnim = false;
	@Override
	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		return super.dispatchKeyEvent(event);
	}
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {

        // -1 marks that no raw Y has been recorded yet, so the first event seeds it.
        if (mLastY == -1)
        {
            mLastY = ev.getRawY();
        }
        float eventX;
        float eventY;
        int eventAction;
        eventX = ev.getX();
        eventY = ev.getY();
        // Zero when no header is set, which makes the spin condition on release fail.
        int h1 = headView != null ? headView.getHeight() : 0;  // header height
        int startHeight = 0;
        eventAction = ev.getAction();
        if (eventAction == MotionEvent.ACTION_DOWN)
        {
            mLastY = ev.getRawY();
            mTouchPoint.x = eventX;
            mTouchPoint.y = eventY;
        }
        // While a scroll-back animates, the event goes straight to the list's own onTouchEvent and
        // none of the header or footer logic runs.
        if (!mScroller.isFinished()) // scroller is running
        {
            return super.onTouchEvent(ev);
        }
        if (headView == null) {
            return super.onTouchEvent(ev);
        } else {
            bgView = (headView.findViewById(R.id.layout_VP));

            iv1 = (ImageView) headView.findViewById(R.id.line_view);
            headView.getTop();
            switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                // Captures the background's geometry at touch-down: its bottom becomes the lower
                // bound for resizing, and bgViewH is the height that stopRefresh animates back to.
                left = bgView.getLeft();
                top = bgView.getBottom();
                rootW = getWidth();
                rootH = getHeight();
                bgViewH = bgView.getHeight();
                startX = eventX;
                startY = eventY;
                tool = new TouchTool(bgView.getLeft(), bgView.getBottom(),
                        bgView.getLeft(), bgView.getBottom() + len);
                break;

            case MotionEvent.ACTION_UP:
                Log.i("pullanim", "state0    " + state);
                // A header scrolled partly off the top means no pull: state is reset and both
                // indicators are hidden, so neither the spin nor the fly-out below runs.
                if (headView.getTop() < 0)
                {
                	state = -1;
                	cirView.clearAnimation();
                	cirView.setVisibility(View.GONE);
                	iv1.clearAnimation();
                	iv1.setVisibility(View.GONE);
                }
                Log.i("pullanim", "state    " + state);
                if (state == 0) {
                    // Example: a 250 px downward drag exceeds len (200) and starts the spin, while
                    // a 150 px drag passes offsets of -100 and -150 to the circle and line
                    // fly-outs and hides both.
                    if (pullHeight > len && cirView != null && iv1 != null
                            && h1 > startHeight) {
                        isRotate = true;
                        showAnim = true;
                        CircleAnimation.startRotateAnimation(cirView);
                        Log.i("pullanim", "动画自转了");
                    } else {
                        if (cirView.getVisibility() == View.VISIBLE) {
                            CircleAnimation.rotateGoOut(cirView, 0, 0 - len / 2);
                        }
                        if (iv1.getVisibility() == View.VISIBLE) {
                            CircleAnimation.translateAnim(iv1, 0, 0 - len / 2 - len / 4);
                        }
                        cirView.setVisibility(View.GONE);
                        iv1.setVisibility(View.GONE);
                        Log.i("pullanim", "动画飞出去了");
                    }
                }
                state = -1;
                float deltaY = ev.getRawY() - mLastY;
                // Refresh needs the header fully in view, the list at its first item and a pull of
                // at least len; any load-more in progress is marked finished.
                if (headView.getTop() >= 0
                        && getFirstVisiblePosition() == 0
                        && pullHeight >= len) {
                	mListViewListener.onRefresh();
                	stopLoadMore();
                }
                pullHeight = 0;
                // Every release, refreshed or not, starts the background's animation back to the
                // height captured at touch-down.
                stopRefresh();
                // At the last item with the footer pulled past 50 px, loading starts. The scroller
                // is handed to the footer only when the bottom equals bgViewH, so that
                // stopRefresh's vertical distance is zero; otherwise the margin drops to 0 at once
                // and the header scroll-back keeps the scroller.
                if (getLastVisiblePosition() == mTotalItemCount - 1
                        && mFooterView.getBottomMargin() > 50) {
                    startLoadMore();
                    if (bgView.getBottom() != bgViewH) {
                        mFooterView.setBottomMargin(0);
                    } else {
                        resetFooterHeight();
                    }
                }
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // Both arguments passed to startCWAnimation come out as eventY / 3 * 5 because
                // more is always 0 here, e.g. 500 for eventY 300.
                int agree = (int) (eventY / 3.0);
                deltaCount = agree;
                int more = agree - deltaCount;
                float deltaY1 = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The direction is decided once per gesture from the first move: mostly vertical
                // sets ImageViewPager.isCanScroll to false and enables the header pull, otherwise
                // it sets the flag to true.
                if (state == -1) {
                    float differY = Math.abs(ev.getY() - startY);
                    float differX = Math.abs(ev.getX() - startX);
                    if (differY > differX) {
                        state = 0;
                        ImageViewPager.isCanScroll = false;
                    } else {
                        state = 1;
                        ImageViewPager.isCanScroll = true;
                    }
                } else if (state == 1) {
                    showAnim = false;
                } else if (state == 0) {
					showAnim = true;
					pullHeight = (int) (eventY - startY);
					// Resizing happens only while the header is on screen, fully in view, and the
					// circle is not spinning.
					if (headView.isShown() && headView.getTop() >= 0 && !isRotate) {
						if (tool != null) {
							int scrollY = tool.getScrollY(eventY - startY);
							if (pullHeight > len && cirView != null) {
								cirView.setVisibility(View.VISIBLE);
								iv1.setVisibility(View.VISIBLE);
								iv1.clearAnimation();
								Log.i("pullanim", "动画才刚刚开始，2个货都显示了");
								CircleAnimation.startCWAnimation(cirView,
										(deltaCount - more) * 5, deltaCount * 5);
							}
							// A new height is accepted only between the touch-down bottom and len
							// below the header's bottom, and is capped at the screen width; on a
							// 720 px wide screen, 800 becomes 720.
							if (scrollY >= top
									&& scrollY <= headView.getBottom() + len) {
								if (scrollY >= StaticValues.getScreenWidth()) {
									scrollY = StaticValues.getScreenWidth();
								}
								bgView.setLayoutParams(new RelativeLayout.LayoutParams(bgView
										.getWidth(), scrollY));
							}
						}
						scrollerType = false;
					}
					// deltaY1 is measured from the previous event, because mLastY is updated on
					// every ACTION_MOVE. Dividing by 0.8 makes a 40 px upward drag add 50 px of margin.
					if (getLastVisiblePosition() == mTotalItemCount - 1) {// 如果滑到最后一条记录就做处理
						if (deltaY1 < 0 && mEnablePullLoad) {
							updateFooterHeight(-deltaY1 / OFFSET_RADIO);
						}
					}
				}
			break;

			default:
			}

			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * Animates the background back to bgViewH over mHeaderViewHeight ms, e.g. a bottom at 500 with
	 * bgViewH 300 scrolls Y by -200. It relies on bgView and bgViewH from an earlier touch-down,
	 * and setting scrollerType lets computeScroll resize the layout params meanwhile.
	 */
	public void stopRefresh() {
		scrollerType = true;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(bgView.getLeft(), bgView.getBottom(), 0
				- bgView.getLeft(), bgViewH - bgView.getBottom(),
				mHeaderViewHeight);
	}

    /**
     * Adds delta to the footer's bottom margin; unless loading is disabled or already running, the
     * footer shows state 1 above 50 px and state 0 otherwise, matching the 50 px check on release.
     */
    private void updateFooterHeight(float delta)
    {
        int height = mFooterView.getBottomMargin() + (int)delta;
        mFooterView.setBottomMargin(height);
        if (mEnablePullLoad && !mPullLoading)
        {
            if (height > 50)
            { // height enough to invoke load more.
                mFooterView.setState(1);
            }
            else
            {
                mFooterView.setState(0);
            }
        }
    }

    /***
	 * 计算当前scroll的位置。这是被computeScrollBy和scrollTo使用的抽象方法。滚动类维护着滚动的偏移，通过此来监测计算的坐标。
	 **/
	@Override
    public void computeScroll()
    {
        // computeScrollOffset returns false once the animation has ended, so nothing here runs
        // between scroll-backs.
        if (mScroller.computeScrollOffset())
        {
            if (mScrollBack == SCROLLBACK_FOOTER)
            {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            else if (mScrollBack == SCROLLBACK_HEADER)
            {
                int scrollerX = mScroller.getCurrX();
                int scrollerY = mScroller.getCurrY();
                // Each frame lays the background out directly with its bottom at the scroller's Y;
                // its layout params are also replaced while scrollerType is set, the animation is
                // unfinished and Y exceeds 200.
                bgView.layout(0, 0, bgView.getWidth() + scrollerX, scrollerY);
                invalidate();
                if (!mScroller.isFinished() && scrollerType && scrollerY > 200)
                {
                    bgView.setLayoutParams(new RelativeLayout.LayoutParams(bgView.getWidth(),
                        scrollerY));
                }
            }

            // Requests another frame so that computeScroll keeps running until the scroller
            // finishes.
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Animates the footer margin from its current value to 0 over 200 ms; a margin of 0 or less
     * starts nothing.
     */
    private void resetFooterHeight()
    {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0)
        {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller
                .startScroll(0, bottomMargin, 0, -bottomMargin, 200);
            invalidate();
        }
    }

    public void setXListViewListener(XListView.IXListViewListener l)
    {
        mListViewListener = l;
    }

    /**
     * mPullLoading blocks repeated triggers from clicks and releases until stopLoadMore clears it;
     * the footer shows state 2 while loading.
     */
    public void startLoadMore()
    {
        if (mPullLoading)
        {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(2);
        if (mListViewListener != null)
        {
            mListViewListener.onLoadMore();
        }
    }

    public void stopLoadMore()
    {
        if (mPullLoading)
        {
            mPullLoading = false;
            mFooterView.setState(0);
        }
    }

    /**
     * Disabling hides the footer and removes its click handler; enabling resets loading, shows the
     * footer in state 0 and attaches a click that calls startLoadMore.
     */
    public void setPullLoadEnable(boolean enable)
    {

        mEnablePullLoad = enable;
        if (!mEnablePullLoad)
        {
            mFooterView.hide();

            mFooterView.setOnClickListener(null);
        }
        else
        {
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(0);
            // both "pull up" and "click" will invoke load more.

            mFooterView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    startLoadMore();
                }
            });
        }
    }
    /**
     * Same as setPullLoadEnable, except that disabling calls the footer's loading() instead of
     * hiding it.
     */
    public void setLoadEnable(boolean enable)
    {

        mEnablePullLoad = enable;
        if (!mEnablePullLoad)
        {
            mFooterView.loading();

            mFooterView.setOnClickListener(null);
        }
        else
        {
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(0);
            // both "pull up" and "click" will invoke load more.

            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Acts only after a release started the spin. If showAnim is false, the circle's
     * animation is cleared without the fly-out.
     */
    public void stopAnim()
    { 
    	Log.i("pullanim", "动画刷新飞出去了的方法在这里  isRotate = " + isRotate + "  showAnim = " + showAnim);
        if (cirView != null && isRotate)
        {
            if (showAnim) {
                CircleAnimation.rotateGoOut(cirView, 0, 0 - 150);
                // len / 2 + len / 4 is 150, the same -150 offset the circle flies out with.
                CircleAnimation.translateAnim(iv1, 0, 0 - len / 2 - len / 4);
                showAnim = false;
                isRotate = false;
            } else
            {
                cirView.clearAnimation();
                isRotate = false;
            }
        }
    }
}
