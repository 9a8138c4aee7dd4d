/*
 * A ListView with a pull-to-refresh header above its rows and a load-more footer below them. The
 * header is measured once and hidden by a negative top padding. onTouchEvent runs a small state
 * machine (pull, release, refreshing, done) that grows that padding by a third of the drag
 * distance. On a release past the header height it calls OnRefreshListener, and the caller must
 * then call onRefreshComplete to hide the header again. onScroll tracks the first visible row,
 * which gates pulling, and fires OnLoadListener when the last row shows; the footer text acts as
 * the busy flag until onLoadComplete or onLoadCompleteWithText resets it.
 */
package com.solvalor.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvalor.sprite.R;

import java.util.Date;

/**
 * Pull-to-refresh touch handling stays off until setonRefreshListener is called, while load-more
 * depends only on a listener set through setonLoadListener.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener
{
    /**
     * 下拉刷新的监听器
     */
    public interface OnRefreshListener {
        /**
         * Called once per release past the threshold, after the header has switched to its
         * refreshing look; the caller must later call onRefreshComplete to hide it.
         */
        void onRefresh();
    }

    /**
     * 滑到底部加载更多的监听器
     */
    public interface OnLoadListener {
        /**
         * Called from onScroll after the footer shows its loading text; until onLoadComplete or
         * onLoadCompleteWithText changes that text, no further call is made.
         */
        void onLoadMore();
    }

    /**
     * 列表第一个可见项变化的监听器
     */
    public interface RefreshListener {
        /**
         * Receives the first visible position on every onScroll callback, where position 0 is the
         * header row.
         */
        void setOffset(int offset);
    }

    /**
     * Header states held in state; the code uses the literal 2 for the refreshing state.
     */
    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int DONE = 3;
    
    private LayoutInflater inflater;
    private LinearLayout headerView;
    private ImageView arrowImage;
    private ProgressBar headerProgress;
    private TextView tipText;
    TextView lastUpdateText;
    
    /**
     * 下拉箭头的转180度动画
     */
    private RotateAnimation flipUpAnimation;
    
    /**
     * 下拉箭头的转0度动画
     */
    private RotateAnimation flipDownAnimation;
    /**
     * Measured once in init; it is both the hidden padding offset and the pull distance, in thirds
     * of finger travel, needed to reach release-to-refresh.
     */
    private int headerHeight;
    /**
     * Touch y where the current pull began; every drag distance in onTouchEvent is measured from
     * here.
     */
    private int startY;
    /**
     * Last first-visible position from onScroll; a pull can only start while it is 0, that is,
     * while the header row is at the top.
     */
    private int firstVisibleItem;
    /**
     * True from the start of a pull at the top until ACTION_UP or ACTION_CANCEL.
     */
    private boolean isPulling;
    
    /**
     * One of the constants above, or 2 while a refresh is running; starts as DONE.
     */
    int state;
    private boolean refreshEnabled;
    
    private OnRefreshListener refreshListener;
    private OnLoadListener loadMoreListener;
    /**
     * Static, so all instances share this handler for the delayed onRefreshComplete retries.
     */
    private static Handler handler = new Handler();
    /**
     * Time the last refresh started; while it is 0 the difference in onRefreshComplete is far
     * above 800, so an early completion is never delayed.
     */
    private long lastRefreshTime = 0;
    
    /**
     * Set on each intercepted event by comparing movement against the previous one, whose position
     * lastX and lastY hold.
     */
    private boolean isVerticalDrag = true;
    float lastX;
    float lastY;
    
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerText;
    /**
     * Set on entering release-to-refresh so the next switch back to pull-to-refresh turns the
     * arrow down again; cleared on up and cancel.
     */
    private boolean flipPending;
    private RefreshListener scrollListener;
    private int headerWidth;
    
    public RefreshListView(Context context){
        super(context);
        init(context);
    }
    
    public RefreshListView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context){
        inflater = LayoutInflater.from(context);
        headerView = (LinearLayout)inflater.inflate(R.layout.pull_to_refresh_header, null);
        arrowImage = (ImageView)headerView.findViewById(R.id.pull_to_refresh_image);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);
        headerProgress = (ProgressBar)headerView.findViewById(R.id.pull_to_refresh_progress);
        tipText = (TextView)headerView.findViewById(R.id.pull_to_refresh_text);
        lastUpdateText = (TextView)headerView.findViewById(R.id.pull_to_refresh_updated_at);

        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();
        // A negative top padding equal to the height pulls the header fully off screen;
        // onTouchEvent later shrinks it as the user drags.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();
        // Added as a non-selectable header, so it is list position 0 and firstVisibleItem 0 means
        // the list is at its top.
        addHeaderView(headerView, null, false);
        // onScroll feeds both firstVisibleItem and load-more, so replacing this listener through
        // setOnScrollListener would stop both.
        setOnScrollListener(this);
        
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        // fillAfter keeps the arrow turned after the animation ends, until clearAnimation or the
        // reverse animation runs.
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);
        
        state = DONE;
        refreshEnabled = false;
        
        footerView = LayoutInflater.from(context).inflate(R.layout.lsv_loadmore_footer, null);
        footerView.setVisibility(View.VISIBLE);
        footerProgress = (ProgressBar)footerView.findViewById(R.id.lsv_loadmore_progress);
        footerText = (TextView)footerView.findViewById(R.id.lsv_loadmore_text);
        // The footer row stays in the list; its text doubles as the load-more busy flag read in
        // onScroll.
        addFooterView(footerView);
    }

    /**
     * 更新刷新列表头的状态的更新显示：0：提示放开刷新，1：提示下拉刷新,2:正在刷新，3：刷新完成
     */
    final void updateHeaderState()
    {
        // Only the refreshing and done cases set the header padding; the two pull cases leave it
        // to onTouchEvent, which sets it on each move.
        switch (state)
        {
            case RELEASE_To_REFRESH:
            arrowImage.setVisibility(View.VISIBLE);
            headerProgress.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
            lastUpdateText.setVisibility(View.VISIBLE);
            arrowImage.clearAnimation();
            arrowImage.startAnimation(flipUpAnimation);
            tipText.setText("松开刷新");
            break;
            
            case PULL_To_REFRESH:
            headerProgress.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
            lastUpdateText.setVisibility(View.VISIBLE);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.VISIBLE);
            // The arrow turns back down only after release-to-refresh flipped it up, not when a
            // pull starts from done.
            if (flipPending)
            {
                flipPending = false;
                arrowImage.clearAnimation();
                arrowImage.startAnimation(flipDownAnimation);
                tipText.setText("下拉刷新");
            }
            else
            {
                tipText.setText("下拉刷新");
            }
            break;
            
            case 2:
            // Padding 0 shows the whole header while the progress bar takes the arrow's place.
            headerView.setPadding(0, 0, 0, 0);
            headerProgress.setVisibility(View.VISIBLE);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
            tipText.setText("正在刷新...");
            lastUpdateText.setVisibility(View.VISIBLE);
            break;
            
            case DONE:
            // Restores the hidden offset set in init.
            headerView.setPadding(0, -1 * headerHeight, 0, 0);
            headerProgress.setVisibility(View.GONE);
            arrowImage.clearAnimation();
            arrowImage.setImageResource(R.drawable.arrow);
            tipText.setText("下拉刷新");
            lastUpdateText.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * 加载完毕显示刷新上一次时间
     */
    public final void onRefreshComplete()
    {
        // 距开始刷新不足800毫秒时延后完成
        long now = System.currentTimeMillis();
        // Example: onRefresh at time T and completion at T+300 posts a retry 500 ms later; that
        // retry sees a difference of at least 800 and finishes.
        long diff = now - lastRefreshTime;
        if (diff < 800)
        {
            handler.postDelayed(this::onRefreshComplete, 800 - diff);
        }
        else
        {
            state = DONE;
            lastUpdateText.setText("最近更新:" + new Date().toLocaleString());
            
            updateHeaderState();
            // A load-more under way ends too, with the end text: the normal text would start it again at once.
            if (getResources().getString(R.string.lsv_loadmore_loadingtext).equals(footerText.getText()))
            {
                onLoadCompleteWithText(getResources().getString(R.string.list_no_data_text));
            }
        }
    }

    /**
     * 这个是用来显示刷新列表头的更新时间行的
     */
    public final void setAdapterWithUpdateTime(BaseAdapter adapter)
    {
        // Stamps the update time before attaching the adapter, so the header shows a time even
        // before the first refresh.
        lastUpdateText.setText("最近更新:" + new Date().toLocaleString());
        super.setAdapter(adapter);
    }
    public final void setFirstVisiableListener(RefreshListener listener) {
    	scrollListener = listener;
    }
    /**
     * 设置滑到底部时加载更多的监听器
     */
    public final void setonLoadListener(OnLoadListener loadMoreListener)
    {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 这个方法是用户下拉刷新要执行的操作！
     */
    public final void setonRefreshListener(OnRefreshListener refreshListener)
    {
        this.refreshListener = refreshListener;
        // This setter is what turns on the touch handling in onTouchEvent.
        refreshEnabled = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Stored for onTouchEvent, which only starts a pull while this is 0.
        this.firstVisibleItem = firstVisibleItem;
        if (scrollListener != null) {
        	scrollListener.setOffset(firstVisibleItem);
        }
        // Load-more fires only when the items overflow the screen and the last one is visible. The
        // footer text must still be the normal text. Switching it to the loading text blocks
        // repeat calls until onLoadComplete restores it.
        if (visibleItemCount < totalItemCount && (this.firstVisibleItem + visibleItemCount) == totalItemCount) {

            //说明滑到了最底部，我们就需要加载数据

            if (footerText != null && getResources().getString(R.string.lsv_loadmore_normaltext).equals(footerText.getText())) {

                // With 20 rows and 6 visible, the check above passes only at firstVisibleItem 14;
                // with 6 rows all visible it never passes, so a list that fits the screen never
                // loads more.
                if (loadMoreListener != null) {

                    footerProgress.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.lsv_loadmore_loadingtext);
                    footerView.requestLayout();

                    loadMoreListener.onLoadMore();

                }

            }

        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean result = false;

        float currentX = event.getX();

        float currentY = event.getY();

        float xDistance = Math.abs (currentX - lastX);

        float yDistance = Math.abs (currentY - lastY);

        // Equal movement counts as horizontal. Example: moving 10 px across and 4 px down sets
        // isVerticalDrag to false, so the list does not take the gesture and a child keeps
        // receiving it.
        if(yDistance > xDistance){

            isVerticalDrag = true;

        }else{

            isVerticalDrag = false;

        }

        lastX = currentX;

        lastY = currentY;

        // Interception needs both the ListView's own decision and a mostly vertical move.
        if(super.onInterceptTouchEvent(event) && isVerticalDrag){

            result = true;

        }
        return result;

    }
    
    /**
     * Any text other than the normal text keeps onScroll from loading again, so this also ends
     * load-more until onLoadComplete.
     */
    public final void onLoadCompleteWithText(String text){

        footerProgress.setVisibility(View.GONE);

        footerText.setText(text);

    }
    
    /**
     * Restoring the normal text re-arms load-more in onScroll.
     */
    public final void onLoadComplete(){

        footerProgress.setVisibility(View.GONE);

        footerText.setText(R.string.lsv_loadmore_normaltext);

    }
    
    
 //下拉刷新ListView最上面有个头部，默认是看不到的，

 //当接收到用户的下拉事件的时候，根据下拉的距离修改头部的上边距。
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a refresh listener set, every event goes straight to the ListView.
        if (refreshEnabled)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    // A pull begins on down only when the header row is the first visible item;
                    // otherwise ACTION_MOVE may begin it once scrolling reaches the top.
                    if ((firstVisibleItem == 0) && !isPulling)
                    {
                        isPulling = true;
                        startY = (int)event.getY();
                    }
                    break;
                }
                
                case MotionEvent.ACTION_CANCEL:
                {
                    // A gesture taken over by a parent hides the header without refreshing.
                    if (state != 2 && state != 4)
                    {
                        state = DONE;
                        updateHeaderState();
                    }
                    isPulling = false;
                    flipPending = false;
                    break;
                }
                
                case MotionEvent.ACTION_UP:
                {
                    // A release while refreshing changes nothing; otherwise pull-to-refresh
                    // collapses the header and release-to-refresh starts a refresh.
                    if (state != 2 && state != 4)
                    {
                        if (state == 1)
                        {
                            state = DONE;
                            updateHeaderState();
                        }
                        if (state == 0)
                        {
                            state = 2;
                            updateHeaderState();
                            if (refreshListener != null)
                            {
                                // This is set before onRefresh so that onRefreshComplete can measure
                                // how long the refresh indicator has been shown.
                                lastRefreshTime = System.currentTimeMillis();
                                refreshListener.onRefresh();
                            }
                        }
                    }
                    isPulling = false;
                    flipPending = false;
                    break;
                }
                
                case MotionEvent.ACTION_MOVE:
                {
                    int moveY = (int)event.getY();
                    // Starting here covers a gesture that began lower in the list and scrolled up
                    // to the top; startY then counts from this move, not from the down event.
                    if (!isPulling && (firstVisibleItem == 0))
                    {
                        isPulling = true;
                        startY = moveY;
                    }
                    // Moves are ignored while a refresh is running.
                    if (state != 2 && isPulling && state != 4)
                    {
                        if (state == 0)
                        {
                            // setSelection(0) keeps the list pinned at the top while the header is
                            // dragged.
                            setSelection(0);
                            // Distances are divided by 3, so the header moves a third as fast as
                            // the finger; integer division makes a 1 or 2 px drag count as 0.
                            if (((moveY - startY) / 3 < headerHeight) && (moveY - startY) > 0)
                            {
                                state = 1;
                                updateHeaderState();
                            }
                            else if (moveY - startY <= 0)
                            {
                                state = DONE;
                                updateHeaderState();
                            }
                        }
                        
                        if (state == 1)
                        {
                            setSelection(0);
                            // Example with headerHeight 60: a 180 px drag gives 60 and reaches
                            // release-to-refresh; a 150 px drag gives 50 and stays at pull.
                            if ((moveY - startY) / 3 >= headerHeight)
                            {
                                state = 0;
                                flipPending = true;
                                updateHeaderState();
                            }
                            else if (moveY - startY <= 0)
                            {
                                state = DONE;
                                updateHeaderState();
                            }
                        }
                        
                        // A pull back to done, or a fresh one, becomes pull-to-refresh on any
                        // downward drag; the release threshold is only checked from the next move.
                        if (state == DONE && (moveY - startY) > 0)
                        {
                            state = 1;
                            updateHeaderState();
                        }
                        
                        if (state == 1)
                        {
                            // Example with headerHeight 60 and a 90 px drag: padding is -60 + 30 =
                            // -30, so half the header shows.
                            headerView.setPadding(0, -1 * headerHeight + (moveY - startY) / 3, 0, 0);
                        }
                        
                        if (state == 0)
                        {
                            // Same formula as above; past the threshold the padding is zero or
                            // positive, e.g. a 240 px drag with headerHeight 60 gives 20, opening
                            // space above the header content.
                            headerView.setPadding(0, (moveY - startY) / 3 - headerHeight, 0, 0);
                        }
                    }
                    break;
                }
            }
        }
        // The ListView still gets every event, so the rows scroll normally alongside the header
        // handling.
        return super.onTouchEvent(event);
    }

    /**
     * 根据当前View的参数计算它的宽和高
     */
    private void measureView(View v)
    {
        // Used in init before the header is attached, so its size is known up front; a view
        // without layout params gets default ones here.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params == null)
        {
            params = new ViewGroup.LayoutParams(-1, -2);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int lpHeight = params.height;
        int heightSpec;
        int headerViewHeightS;
        if (lpHeight > 0)
        {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, 1073741824);
            headerViewHeightS = heightSpec;
        }
        else
        {
            headerViewHeightS = View.MeasureSpec.makeMeasureSpec(0, 0);
        }
        // The results land in getMeasuredHeight and getMeasuredWidth, which init reads right after
        // this call.
        v.measure(widthSpec, headerViewHeightS);
    }
}
