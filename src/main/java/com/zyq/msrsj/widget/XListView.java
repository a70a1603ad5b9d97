/*
 * ListView with a non-selectable header row (the pull hint and the "no data" text) and a
 * clickable, non-selectable footer. Clicking the footer sets a loading flag and calls onLoadMore.
 * Touch handling adds up the downward drag while row 0 is visible and calls onRefresh on release
 * if the drag passed 50 dp. Each flag stays set until the owner calls stopRefresh or stopLoadMore,
 * which blocks repeat callbacks while a request is running.
 */
package com.zyq.msrsj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zyq.msrsj.R;

/**
 * 可下拉刷新、点击加载更多的列表。第 0 行是表头（刷新提示和“暂无数据”），末行是“加载更多”。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	// 下拉超过这个距离（dp）松开即刷新
	private static final int PULL_REFRESH_DELTA = 50;

	private IXListViewListener mListViewListener;
	private TextView mHeaderHint, mHeaderWsj, mFooterView;
	private boolean mEnablePullRefresh = true, mEnablePullLoad = true;
	private boolean mPullRefreshing = false, mPullLoading = false;
	/**
	 * mLastY is the raw Y of the previous event; mPulled is the net drag in pixels since the last
	 * down.
	 */
	private float mLastY = -1, mPulled = 0;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		mHeaderWsj = (TextView) header.findViewById(R.id.xlistview_header_wsj);
		addHeaderView(header, null, false);
		mFooterView = (TextView) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Further clicks are ignored until stopLoadMore clears mPullLoading; the text
				// changes even when no listener is set.
				if (mEnablePullLoad && !mPullLoading) {
					mPullLoading = true;
					mFooterView.setText("正在加载...");
					if (mListViewListener != null) {
						mListViewListener.onLoadMore();
					}
				}
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Turning refresh off hides the hint but leaves touch tracking running; onTouchEvent then
		// only skips the hint text and the callback.
		mHeaderHint.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	// 显示或隐藏“暂无数据”
	public void setwsjvisible(boolean visible) {
		mHeaderWsj.setVisibility(visible ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderHint.setText("下拉刷新");
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText("加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The threshold is in pixels: 50 dp at density 2 is 100 px.
		float delta = PULL_REFRESH_DELTA * getResources().getDisplayMetrics().density;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Dragging counts only while the header row is first on screen. Once mPulled is
			// positive, upward moves subtract, so pushing back below the threshold returns the
			// hint to "pull to refresh".
			if (getFirstVisiblePosition() == 0 && (mPulled > 0 || deltaY > 0)) {
				mPulled += deltaY;
				if (mEnablePullRefresh && !mPullRefreshing) {
					mHeaderHint.setText(mPulled > delta ? "松开刷新数据" : "下拉刷新");
				}
			}
			break;
		// UP, CANCEL and any other action end the gesture. For example, down at y=10 and move to
		// 300 gives mPulled=290, which passes a 50 px threshold and triggers onRefresh.
		default:
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& mPulled > delta) {
				mPullRefreshing = true;
				mHeaderHint.setText("正在刷新...");
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			// Reset so the next gesture starts from zero even if no DOWN arrives first.
			mLastY = -1;
			mPulled = 0;
			break;
		}
		// Events are always passed on, so normal scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}
}
