/*
 * Vertical container that stacks a header view above a ListView whose footer shows the load-more
 * state. It listens to the list's scrolling and calls onMore once the last items come into view,
 * then ignores further triggers until notifyDidMore resets the footer. Auto-fetching needs four
 * things: enableAutoFetchMore(true, n), a footer shown with setShowFooter, a listener, and at
 * least one data row.
 */
package cn.dornerix.android.e3544062.discount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dornerix.android.e3544062.R;

/**
 * 列表容器：头部（下拉刷新提示）、列表、底部（加载更多）。
 * 开启自动加载后，列表滚动到底部时调用 onMore()，直到 notifyDidMore()。
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private OnPullDownListener mOnPullDownListener;
	private ListView mListView;
	private View mHeaderView;
	private View mFooterView;
	private TextView mFooterTextView;
	private View mFooterLoadingView;

	private boolean mEnableAutoFetchMore;
	private int mAutoFetchIndex;
	/**
	 * Tracks whether the footer is shown, so onScroll can test it without reading the view's
	 * visibility.
	 */
	private boolean mFooterShown;
	/**
	 * Blocks repeat onMore calls while a load is running; onScroll sets it and only notifyDidMore
	 * clears it.
	 */
	private boolean mIsFetchMoreing;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.pull_down_head, this, false);
		addView(mHeaderView);
		mListView = new ListView(context);
		mListView.setOnScrollListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Inflated against the list so list layout params apply, but attached through
		// addFooterView rather than as a child view.
		mFooterView = inflater.inflate(R.layout.pulldown_footer, mListView, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoadingView = mFooterView.findViewById(R.id.pulldown_footer_loading);
		// The footer is added as not selectable and hidden straight away, so auto-fetch cannot
		// fire until setShowFooter is called.
		mListView.addFooterView(mFooterView, null, false);
		setHideFooter();
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * 设置释放加载更多：列表最后 index 项可见时加载
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mEnableAutoFetchMore = enable;
		mAutoFetchIndex = index;
	}

	public void setShowFooter() {
		mFooterShown = true;
		mFooterView.setVisibility(View.VISIBLE);
	}

	public void setHideFooter() {
		mFooterShown = false;
		mFooterView.setVisibility(View.GONE);
	}

	public void setHideHeader() {
		mHeaderView.setVisibility(View.GONE);
	}

	/**
	 * 加载更多完成
	 */
	public void notifyDidMore() {
		mIsFetchMoreing = false;
		mFooterTextView.setText(R.string.load_more);
		mFooterLoadingView.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes header and footer views, so they are subtracted to see whether
		// any real rows exist. Example: 20 rows plus one footer gives a total of 21 and dataCount
		// 20.
		int dataCount = totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
		// Fires when the position after the last visible one passes totalItemCount minus the
		// index. Example: total 21 and index 2 fire once the first visible position plus the
		// visible count exceeds 19, that is, when row 19, the last data row, is on screen.
		if (mEnableAutoFetchMore && mFooterShown && !mIsFetchMoreing && mOnPullDownListener != null && dataCount > 0
				&& firstVisibleItem + visibleItemCount > totalItemCount - mAutoFetchIndex) {
			// The flag is set before onMore runs, so scroll events that arrive during the callback
			// cannot fire a second load.
			mIsFetchMoreing = true;
			mFooterTextView.setText(R.string.loading_more);
			mFooterLoadingView.setVisibility(View.VISIBLE);
			mOnPullDownListener.onMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
