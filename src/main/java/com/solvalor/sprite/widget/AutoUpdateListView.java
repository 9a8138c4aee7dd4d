/*
 * Adds a footer that loads more rows when the list is scrolled to its end. The footer's text
 * doubles as state: onScroll calls the listener's more() only while the text equals the "more"
 * string. Switching it to the loading string blocks repeat calls until the owner calls
 * finishFootView, noDataFootView or loadFailedFootView to show the outcome. The retry button from
 * loadFailedFootView calls more() again by hand.
 */
package com.solvalor.sprite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvalor.sprite.R;

public class AutoUpdateListView extends ListView implements AbsListView.OnScrollListener {

	private Button mFooterReloadButton;
	private LinearLayout mFooterLinearLayout = null;
	private TextView mFooterTextView = null;
	private ProgressBar mFooterProgressBar = null;

	private Context context;

	/**
	 * Without a listener, scrolling to the end does nothing.
	 */
	private RefreshListener mRefreshListener = null;

	public void setOnRefreshListener(RefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	public AutoUpdateListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	public AutoUpdateListView(Context context) {
		this(context, null);
	}

	public AutoUpdateListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	void init(Context context) {
		mFooterLinearLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.refresh_list_footer, null);
		// The footer is added during construction, so it is present before any adapter is set.
		addFooterView(mFooterLinearLayout);
		mFooterProgressBar = (ProgressBar) findViewById(R.id.refresh_list_footer_progressbar);
		mFooterTextView = (TextView) mFooterLinearLayout
				.findViewById(R.id.refresh_list_footer_text);
		mFooterReloadButton = (Button) mFooterLinearLayout
				.findViewById(R.id.refresh_list_footer_reload);
		setSelection(0);
		setOnScrollListener(this);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_UP:
			break;

		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible: for example a first visible row of 5 plus 10 visible
		// rows equals a total of 15. The total counts the footer row too. The text check makes
		// this fire once per cycle even though onScroll is called repeatedly.
		if (totalItemCount != 0
				&& (firstVisibleItem + visibleItemCount == totalItemCount)
				&& context.getString(R.string.app_list_footer_more).equals(
						mFooterTextView.getText())
				&& mRefreshListener != null) {

			mFooterTextView.setText(R.string.app_list_footer_loading);

			mFooterProgressBar.setVisibility(View.VISIBLE);

			// 加载更多~
			mRefreshListener.more();

		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Each new adapter starts the list at the top.
		setSelection(0);
	}

	public interface RefreshListener {

		public void more();
	}

	public void finishFootView() {
		// Returns the footer to its idle state so the next scroll to the end triggers another
		// load.
		mFooterReloadButton.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.app_list_footer_more);
	}

	public void addFootView() {
		// Counts every footer, so the footer is re-added only when none at all are present.
		if (getFooterViewsCount() == 0) {
			addFooterView(mFooterLinearLayout);
		}
	}

	public void noDataFootView() {
		mFooterReloadButton.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.GONE);
		// Any text other than the "more" string stops scroll-triggered loading until
		// finishFootView resets it.
		mFooterTextView.setText("没有数据");
	}

	public void removeFootView() {
		mFooterReloadButton.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.GONE);
		// Text is reset before removal so loading works again if addFootView puts the footer back.
		mFooterTextView.setText(R.string.app_list_footer_more);
		removeFooterView(mFooterLinearLayout);
	}

	public void loadFailedFootView() {
		mFooterReloadButton.setVisibility(View.VISIBLE);
		mFooterProgressBar.setVisibility(View.GONE);
		// Scroll loading stops here; only the reload button, which restores the loading state
		// before calling more(), retries.
		mFooterTextView.setText("连接超时");
		mFooterReloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFooterReloadButton.setVisibility(View.GONE);
				mFooterTextView
						.setText(R.string.app_list_footer_loading);
				mFooterProgressBar.setVisibility(View.VISIBLE);
				if (mRefreshListener != null) {
					mRefreshListener.more();
				}
			}
		});
	}
}
