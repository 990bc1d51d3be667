/*
 * Extends ListView with a pull-down header whose height follows the finger and a footer that loads
 * the next page. onTouchEvent resizes the header through setHeaderHeight, and a release past its
 * natural height enters refreshing and calls onRefresh. A footer tap or an idle scroll at the
 * bottom goes through startLoadMore, which calls onLoadMore. mPullRefreshing and mPullLoading stay
 * set until the owner calls stopRefresh or stopLoadMore, and while they are set the matching
 * trigger is ignored. Scroll events reach this class first and are then passed to any listener
 * given to setOnScrollListener.
 */
package com.ralranor.autoparts.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralranor.autoparts.R;

/**
 * 带下拉刷新头部和加载更多尾部的 ListView。
 * 头部作为列表的第一个 header 加入，所以 onItemClick 的 position 比数据下标大 1。
 * 下拉超过头部高度后松手触发 onRefresh；点击尾部或滚动到底部触发 onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉距离与头部露出高度之比 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	/**
	 * Last raw Y of the finger; -1 means no gesture is being tracked, so the next event sets a
	 * fresh baseline and gives a delta of zero instead of a jump.
	 */
	private float mLastY = -1;

	// 头部
	private View mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	/**
	 * Natural height of the header content as set in its layout; pulling past it arms a refresh,
	 * and a refresh holds the header at exactly this height.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 尾部
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	private boolean mHasMore = true;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Registers this object with the parent class directly, because the overridden
		// setOnScrollListener only stores the caller's listener for forwarding.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		LinearLayout headerView = new LinearLayout(context);
		// The inflated header sits in a plain LinearLayout with height 0, so it is hidden until a
		// pull grows that height.
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, headerView, false);
		headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderArrow = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// Added as a non-selectable header, so taps on it produce no item click.
		addHeaderView(headerView, null, false);

		View footerView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否显示尾部、允许加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		updateFooter();
	}

	/**
	 * 是否还有下一页：false 时尾部显示没有更多数据，不再加载
	 */
	public void setLoadNodata(boolean hasMore) {
		mHasMore = hasMore;
		// While a load is running the footer keeps its loading text; the new value shows once
		// stopLoadMore redraws the footer.
		if (!mPullLoading) {
			updateFooter();
		}
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		mPullLoading = false;
		updateFooter();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the caller's listener instead of installing it, so this class stays the real
		// listener and forwards each callback.
		mScrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = mHeaderContainer.getLayoutParams().height;
			// Resizing only happens at the top of the list. A closed header ignores upward moves,
			// while an open one shrinks on them. Example: a 90 px downward move on a closed header
			// gives a height of 0 + 90 / 1.8 = 50 px.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (visible > 0 || deltaY > 0)) {
				setHeaderHeight((int) (visible + deltaY / OFFSET_RADIO));
				setSelection(0);
			}
			break;
		// Every action other than down and move lands here, including up and cancel, and ends the
		// gesture.
		default: // 松手
			mLastY = -1;
			// A release with the header taller than its natural height starts a refresh. The flag
			// is set before setHeaderHeight so the hint shows the refreshing text, and then
			// onRefresh runs. Any other release outside a refresh collapses the header to 0, and
			// during a refresh the header is left as it is.
			if (mEnablePullRefresh && !mPullRefreshing
					&& mHeaderContainer.getLayoutParams().height > mHeaderHeight) {
				mPullRefreshing = true;
				setHeaderHeight(mHeaderHeight);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在底部（尾部可见）且有数据时加载下一页
		if (scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			// The last visible position equals getCount() - 1 only when the footer row is on
			// screen; requiring more rows than headers plus footers keeps an empty list from
			// loading.
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void startLoadMore() {
		// Ignored while disabled, after the last page, during another load or during a refresh, so
		// a footer tap and a bottom scroll together still yield one onLoadMore.
		if (!mEnablePullLoad || !mHasMore || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		updateFooter();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/**
	 * 设置头部露出的高度，并按状态更新提示
	 */
	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		android.view.ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
		if (mPullRefreshing) {
			mHeaderHint.setText("正在刷新...");
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
		} else {
			// Past the natural height the hint and arrow ask the user to release; at or below it
			// they ask the user to keep pulling.
			mHeaderHint.setText(height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
			mHeaderArrow.setText(height > mHeaderHeight ? "↑" : "↓");
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
		}
	}

	private void updateFooter() {
		if (mPullLoading) {
			mFooterHint.setText("正在加载...");
			mFooterProgress.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setText(mHasMore ? "查看更多" : "没有更多数据了");
			mFooterProgress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		/**
		 * Called once per accepted trigger; further triggers are ignored until stopLoadMore.
		 */
		void onLoadMore();
	}
}
