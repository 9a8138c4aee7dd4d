/*
 * Shows a cycling set of ad pages in a ViewFlipper, with a row of indicator dots, and reports taps
 * to a click listener. Pages advance every six seconds and on horizontal flings. buildPages
 * inflates one page per entry of ads and keeps the pages in pageViews in the flipper's child
 * order, so getCurrentPage can map the shown view back to the index that highlightDot uses. A
 * Timer started on attach posts showNext through the static handler, and the timer is cancelled on
 * detach. All touch handling runs in dispatchTouchEvent, which feeds the gesture detector and
 * turns short up events into clicks.
 */
package com.solvalor.sprite.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solvalor.sprite.R;
import com.solvalor.sprite.bean.HomeAdDataBean;
import com.solvalor.sprite.util.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页广告轮播控件,支持点击和左右滑动切换
 *
 */
public class HomeAdView extends RelativeLayout implements GestureDetector.OnGestureListener {
	/**
	 * Shared by every instance; the Timer task posts showNext here instead of calling it on the
	 * Timer's own thread.
	 */
	static Handler handler = new Handler();
	GestureDetector gestureDetector;
	Activity activity; //用于获取屏幕宽度
	LayoutInflater inflater;
	private ViewFlipper flipper;
	/**
	 * Holds one dot per ad, in page order. It is null when there are no ads, which highlightDot
	 * checks.
	 */
	ArrayList<ImageView> dots = null;
	LinearLayout dotsContainer;
	Timer timer;
	OnClickListener clickListener;

	ArrayList<HomeAdDataBean> ads = new ArrayList<HomeAdDataBean>();

	/**
	 * Keeps the pages in the same order they were added to the flipper, so a page's index here is
	 * also its dot index.
	 */
	ArrayList<View> pageViews;

	int screenWidth;
	/**
	 * The largest horizontal distance between down and up that dispatchTouchEvent still treats as
	 * a tap.
	 */
	private int touchSlop = 0;

	public HomeAdView(Context context) {
		this(context, null);
	}

	public HomeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, or this cast throws ClassCastException; the activity
		// also supplies the inflater and the finishing check.
		activity = (Activity) context;
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		//添加一个默认的AD
		HomeAdDataBean ad = new HomeAdDataBean();
		// One ad with no subject or description is added so the flipper has a page and a dot
		// before setAds replaces the list.
		ad.cover = "";
		ads.add(ad);
		
		gestureDetector = new GestureDetector(this);
		inflater = activity.getLayoutInflater();
		// Both views are looked up here, so buildPages can only run after inflation has finished.
		flipper = (ViewFlipper) findViewById(R.id.adflipper);
		dotsContainer = (LinearLayout) findViewById(R.id.ad_dots);

		buildPages();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// This does nothing if a timer is already running, for example one started by setAds.
		startAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			// Nulling the field lets startAutoScroll create a new timer if the view is attached
			// again, since a cancelled Timer cannot be reused.
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * dispatchTouchEvent ignores the return values of these detector callbacks and feeds the
	 * detector every event.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	// empty method
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	/**
	 * A horizontal travel of more than 50 pixels between the two events counts as a swipe.
	 * Anything shorter returns false and changes nothing.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向左滑动，显示下一个
		if (e1.getX() - e2.getX() > 50) {
			showNext();
			// 向右滑动，显示上一个
		} else if (e1.getX() - e2.getX() < -50) {
			if (!activity.isFinishing() && flipper != null) {
				// The index is read before showPrevious so the dot follows from the old page: with
				// 3 pages, page 0 moves the dot to 2 and page 2 moves it to 1.
				int currentPageIndex = getCurrentPage();

				// Animations are set on every swipe because showNext installs a different pair for
				// forward moves.
				flipper.setInAnimation(AnimationUtils.loadAnimation(activity, 2130968584));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(activity, 2130968587));

				flipper.showPrevious();

				if (currentPageIndex == 0) {
					highlightDot(flipper.getChildCount() - 1);
				} else {
					currentPageIndex -= 1;
					highlightDot(currentPageIndex);
				}
			}
		} else {
			return false;
		}
		return true;
	}

	private void buildPages() {
		// Pages are rebuilt from scratch on each call. The old children are removed first so that
		// the flipper's children and pageViews keep the same length and order.
		pageViews = new ArrayList<View>();

		flipper.removeAllViews();
		LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		for (int i = 0; i < ads.size(); i++) {
			View pageView = activity.getLayoutInflater().inflate(2130903074, null);

			ImageView cover = (ImageView) pageView.findViewById(R.id.ad_cover);
			TextView subject = (TextView) pageView.findViewById(R.id.ad_subject);
			TextView descr = (TextView) pageView.findViewById(R.id.ad_description);
			
			ImageLoader.loadImage(cover, ads.get(i).cover, 2130837691);
			subject.setText(ads.get(i).subject);
			descr.setText(ads.get(i).descr);

			flipper.addView(pageView, rp);
			pageViews.add(pageView);
		}

		// Dots are built only when there is at least one ad. Otherwise the old dots are cleared.
		if (ads.size() > 0) {
			// init dots
			buildDots();
			// set first ad
			highlightDot(0);
		} else {
			dots = null;
			dotsContainer.removeAllViews();
		}

	}

	private void buildDots() {
		// Each call starts a new list and empties the container, so dots never pile up across
		// setAds calls. Every dot gets a 5 pixel margin on each side.
		dots = new ArrayList<ImageView>();
		dotsContainer.removeAllViews();
		LinearLayout.LayoutParams lp;
		for (int i = 0; i < ads.size(); i++) {
			ImageView dot = new ImageView(activity);

			dot.setBackgroundResource(2130837512);

			lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			lp.leftMargin = 5;
			lp.rightMargin = 5;

			dotsContainer.addView(dot, lp);
			dots.add(dot);

		}

	}

	// 获取当前page的index, 返回0表示index=0,也表示flipper还没有准备好
	public final int getCurrentPage() {
		if (flipper != null && pageViews != null) {
			for (int i = 0; i < pageViews.size(); i++) {
				// An identity match works because pageViews holds the same View objects that were
				// added to the flipper.
				if (flipper.getCurrentView() == pageViews.get(i)) {
					return i;
				}
			}
		}

		return 0;
	}

	public final void setAds(ArrayList<HomeAdDataBean> ads) {
		// When a different list is passed, the old list is emptied before it is replaced. Passing
		// the same list again keeps its contents and only rebuilds the pages.
		if (this.ads != ads) {
			this.ads.clear();
		}
		this.ads = ads;
		buildPages();

		// With a single ad the dots are hidden but still take up space, and no timer is started
		// here. With no ads, visibility is left as it was.
		if (ads.size() > 0) {
			if (ads.size() > 1) {
				startAutoScroll();
				dotsContainer.setVisibility(View.VISIBLE);
			} else {
				dotsContainer.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void startAutoScroll() {
		if (timer == null) {
			timer = new Timer();
			// The first run comes after 6000 ms and then every 6000 ms; each run hands showNext to
			// the handler rather than touching the flipper from the Timer thread.
			timer.schedule(new TimerTask() {
				public void run() {
					handler.post(new Runnable() {
						public void run() {
							showNext(); 
						}
					});
				}
			}, 6000, 6000);
		}
	}

	public final void showNext() {
		// Returns without changing anything once the activity is finishing or before
		// onFinishInflate has found the flipper.
		if (activity.isFinishing() || flipper == null)
			return;

		int currentPageIndex = getCurrentPage();

		// set animation
		flipper.setInAnimation(AnimationUtils.loadAnimation(activity, 2130968586));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(activity, 2130968585));

		// set image
		flipper.showNext();

		// The index is taken before flipper.showNext, so the last page wraps the dot to 0: with 3
		// pages, page 2 lights dot 0 and page 0 lights dot 1.
		if (currentPageIndex == flipper.getChildCount() - 1) {
			highlightDot(0);
		} else {
			currentPageIndex += 1;
			highlightDot(currentPageIndex);
		}
	}

	private void highlightDot(int position) {
		if (dots != null) {
			// Every dot is reset before one is set, so exactly one dot is marked. position must be
			// below dots.size(), which holds because dots and pages come from the same ads list.
			for (int i = 0; i < dots.size(); i++) {
				dots.get(i).setImageResource(2130837504);
			}
			dots.get(position).setImageResource(2130837505);
		}
	}

	/**
	 * The X of the last ACTION_DOWN, compared with the ACTION_UP position to tell a tap from a
	 * swipe.
	 */
	int downX = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// super.dispatchTouchEvent is never called and true is always returned, so children and
		// onTouchEvent receive no touches. This method is the only touch handling for the view.
		this.gestureDetector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 移动距离小于touchSlop时视为点击
			int offset = (int) Math.abs(ev.getX() - downX);
			// Only the horizontal distance is measured. The listener receives the page view
			// currently shown, not this HomeAdView.
			if (offset < touchSlop) {
				if (this.clickListener != null) {
					this.clickListener.onClick(flipper.getCurrentView());
				}
			}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// The listener is stored here and invoked from dispatchTouchEvent, so View's own click
		// handling never receives it.
		this.clickListener = listener;
	}
}
