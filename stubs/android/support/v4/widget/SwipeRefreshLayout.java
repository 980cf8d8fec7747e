// Stands in for the support library's SwipeRefreshLayout (support-v4 r19.1 and later, which
// Maven Central does not serve): a container of one child that a pull down from the top asks to
// refresh. Called members only.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;

	private boolean refreshing;

	private float downY;

	public SwipeRefreshLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setColorSchemeResources(int... colorResIds) {
	}

	public void setColorScheme(int... colorResIds) {
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	// A downward drag longer than the touch slop, starting while the child is scrolled to its top,
	// starts a refresh.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing || getChildCount() == 0 || getChildAt(0).canScrollVertically(-1)) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4) {
			refreshing = true;
			if (listener != null) {
				listener.onRefresh();
			}
		}
		return false;
	}
}
