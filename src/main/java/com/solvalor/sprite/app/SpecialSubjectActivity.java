/*
 * Shows a paged list of recipe collections parsed from XML, with a large top image and an optional
 * ad header above the rows. onCreate builds the views, then initData loads the top layout and page
 * 1, using CacheConfig's stored response for a URL when one exists and otherwise AsyncHttpClient.
 * The RefreshListView drives paging through callbacks: refreshing fetches page 1 with a
 * SyncHttpClient, refreshed clears and reparses it, and more advances pageIndex and loads the next
 * page. showRecipeInfoList appends parsed rows to the shared data list, recomputes total and
 * pageNum, and sets the footer state. Tapping the top image or a row opens RecipeListActivity with
 * that entry's id.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvalor.sprite.BaseActivity;
import com.solvalor.sprite.R;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.cache.CacheConfig;
import com.solvalor.sprite.domain.RecipeListInfo;
import com.solvalor.sprite.http.AsyncHttpClient;
import com.solvalor.sprite.http.AsyncHttpResponseHandler;
import com.solvalor.sprite.http.SyncHttpClient;
import com.solvalor.sprite.image.SpriteImageView;
import com.solvalor.sprite.listAdapter.SpecialSubjectListAdapter;
import com.solvalor.sprite.util.HttpUtils;
import com.solvalor.sprite.widget.AdHeaderView;
import com.solvalor.sprite.widget.RefreshListView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Rows accumulate in data across pages and are cleared only in refreshed, so pageIndex, pageNum
 * and data must stay in step.
 */
public class SpecialSubjectActivity extends BaseActivity implements RefreshListView.RefreshListener,AdapterView.OnItemClickListener{
	
	SpecialSubjectListAdapter mAdapter;
	RefreshListView listview;
	AsyncHttpClient client;
	SpriteImageView topBigImage;
	LinearLayout headerLayout;
	SpriteApplication mApplication;
	/**
	 * Backs the adapter and is indexed by onItemClick; each parsed page is appended to the end.
	 */
	ArrayList<RecipeListInfo> data = new ArrayList<RecipeListInfo>();
	/**
	 * pageIndex is the 1-based page last requested, and pageSize (10) is both the request size and
	 * the divisor for pageNum.
	 */
	int pageIndex = 1,pageSize = 10;
	/**
	 * pageNum is the page count, rounded up from total, and is 0 when total is 0.
	 */
	int pageNum = 0,total = 0;
	/**
	 * Stays null until parserTopImage meets a list tag; the click handler and updateTopImage both
	 * check for null.
	 */
	HashMap<String, String> topItemInfo;
	AdHeaderView adHeaderLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mApplication = (SpriteApplication) getApplication();
		client = new AsyncHttpClient();
		mAdapter = new SpecialSubjectListAdapter(this);
		initView();
		initData();
	}
	
	private void initView(){
		setMainTabFrameLayout(R.layout.special_subject_layout,R.layout.base_banner);	
		((TextView)mainTabBanner.findViewById(R.id.titlebar)).setText("美食专题");	
		listview = (RefreshListView)mainTabContainer.findViewById(R.id.special_subject_listview_id);
		adHeaderLayout = (AdHeaderView) mLayoutInflater.inflate(R.layout.ad_header_view, null);
		adHeaderLayout.addListHeader(listview);
		headerLayout = (LinearLayout)mLayoutInflater.inflate(R.layout.special_subject_header_layout, null);
		topBigImage = (SpriteImageView)headerLayout.findViewById(R.id.special_subject_header_image);
        topBigImage.getLayoutParams().width = screenWidth;
        // Gives a 4:3 image, dividing before multiplying: width 1080 gives 270*3 = 810, and 1081
        // also gives 810.
        topBigImage.getLayoutParams().height = screenWidth / 4 * 3;
		listview.addHeaderView(headerLayout);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		
		topBigImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the top item has not been loaded yet
				if(topItemInfo == null){
					return;
				}
				// reqId stays 0 when the id is missing or empty; non-numeric text makes
				// Integer.valueOf throw.
				int reqId = 0;
				String reqIdtext = topItemInfo.get("id");
				if(reqIdtext != null && !reqIdtext.equals("")){
					reqId = Integer.valueOf(reqIdtext);
				}
				Intent intent = new Intent(SpecialSubjectActivity.this,RecipeListActivity.class);
				intent.putExtra("category", 3);
				intent.putExtra("req_id",reqId );
				intent.putExtra("display_name", topItemInfo.get("title"));
				startActivity(intent);
			}
		});
	}

	private void initData(){
        // The top layout loads on its own path, and its network failure is silently ignored.
        updateTopLayout();
		String menuUrl = "http://mapi.recipes.example/client/sprite/ic.php?ac=recipe&op=collects&idx=" + pageIndex + "&size=" + pageSize
		+ HttpUtils.commentParams(getApplicationContext());
		// On a cache hit no request is made and no progress is shown; this path does not write
		// page responses to the cache.
		if(CacheConfig.getContentCache(menuUrl) != null){
			showRecipeInfoList(CacheConfig.getContentCache(menuUrl));
		}else {
			showContainerProgress();
			client.get(this,menuUrl, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					// An empty body counts as a load error, the same as a failed request.
					if(content != null && !content.equals("")){
						showRecipeInfoList(content);
						dismissContainerProgress();
					}else {
						showContainerLoadError();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					showContainerLoadError();
				}
			});
		}
		
	}
	
    private void updateTopLayout(){
        String imageUrl = "http://mapi.recipes.example/client/sprite/ic.php?ac=recipe&op=spread" + HttpUtils.commentParams(getApplicationContext());
        // One cached response feeds both the top image and, when ads are enabled, the ad header.
        if(CacheConfig.getContentCache(imageUrl) != null){
            parserTopImage(CacheConfig.getContentCache(imageUrl));
            updateTopImage();
            if(mApplication.getIsShowAd()){
                adHeaderLayout.parserAdData(CacheConfig.getContentCache(imageUrl));
                adHeaderLayout.updataTopAd();
            }
        }else {
            client.get(SpecialSubjectActivity.this,imageUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    int code = parserTopImage(content);
                    // Only a positive error_code counts as success, and only then is the response
                    // cached, so failed responses are fetched again next time.
                    if(code  > 0){
                        updateTopImage();
                        if(mApplication.getIsShowAd()){
                            adHeaderLayout.parserAdData(content);
                            adHeaderLayout.updataTopAd();
                        }
                        CacheConfig.setContentCache(content, imageUrl);
                    }
                }
                @Override
                public void onFailure(Throwable error, String content) {
                }
            });
        }
    }
	
	private void updateTopImage(){
		// Falls back to the placeholder when no list element has been parsed.
		if(topItemInfo!= null){
			topBigImage.setImageUrl(topItemInfo.get("cover"), R.drawable.placeholder_43_big, R.drawable.placeholder_43_big);
		}else {
			topBigImage.setImageResource(R.drawable.placeholder_43_big);
		}
	}
	
	@Override
	protected boolean hasBanner() {
		return true;
	}
	
	@Override
	protected void reloadData() {
		// Repeats the full initial load, including the top layout.
		initData();
	}
	
	/**
	 * Returns the error_code value, or 0 when the tag is absent, not numeric, or the XML fails to
	 * parse. Child tags are stored only after a list tag has created topItemInfo, and a later list
	 * tag replaces the map, so the last list wins.
	 */
	private int parserTopImage(String content){
		int code = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();

			while(event != XmlPullParser.END_DOCUMENT){
				switch (event) {
				case XmlPullParser.START_TAG:
					if("error_code".equals(parser.getName())){
						try {
							// A non-numeric code is caught here and leaves code at 0 while parsing
							// goes on.
							code = Integer.valueOf(parser.nextText().trim());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if("list".equals(parser.getName())){
						topItemInfo = new HashMap<String, String>();
					}else if("id".equals(parser.getName()) && topItemInfo != null){
						topItemInfo.put("id", parser.nextText().trim());
					}else if("uid".equals(parser.getName()) && topItemInfo != null){
						topItemInfo.put("uid", parser.nextText().trim());
					}else if("author".equals(parser.getName()) && topItemInfo != null){
						topItemInfo.put("author", parser.nextText().trim());
					}else if("title".equals(parser.getName()) && topItemInfo != null){
						topItemInfo.put("title", parser.nextText().trim());
					}else if("cover".equals(parser.getName()) && topItemInfo != null){
						topItemInfo.put("cover", parser.nextText().trim());
					}else if("message".equals(parser.getName()) && topItemInfo != null){
						topItemInfo.put("message", parser.nextText().trim());
					}else if("count".equals(parser.getName()) && topItemInfo != null){
						topItemInfo.put("count", parser.nextText().trim());
					}else if("viewnum".equals(parser.getName()) && topItemInfo != null){
						topItemInfo.put("viewnum", parser.nextText().trim());
					}else if("favnum".equals(parser.getName()) && topItemInfo != null){
						topItemInfo.put("favnum", parser.nextText().trim());
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return code;
	}
	
	/**
	 * On a parse exception the footer is reset and the method returns before touching the adapter,
	 * but items appended before the error stay in data.
	 */
	private void showRecipeInfoList(String content){
		RecipeListInfo info = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();

			while(event != XmlPullParser.END_DOCUMENT){
				switch (event) {	
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if("total".equals(parser.getName())){
						// nextText is not trimmed, so surrounding whitespace makes parseInt throw
						// into the outer catch.
						total = Integer.parseInt(parser.nextText());
						// Rounds up: total 25 gives 25/10+1 = 3; total 20 hits the exact-multiple
						// branch and gives 2; total 0 gives 0.
						pageNum = total /pageSize + 1;
						if(total == 0){
							pageNum = 0;
						}else if(total % pageSize == 0){
							pageNum = total / pageSize;
						}
					}else if("item".equals(parser.getName())){
						// Field tags met outside an item are ignored because info is null there.
						info = new RecipeListInfo();
					}else if ("id".equals(parser.getName()) && info != null) {
						info.setId(parser.nextText());
					}else if ("uid".equals(parser.getName()) && info != null) {
						info.setuId(parser.nextText());
					}else if ("title".equals(parser.getName()) && info != null) {
						info.setRecipeName(parser.nextText());
					}else if ("message".equals(parser.getName()) && info != null) {
						info.setIngredients(parser.nextText());
					}else if ("cover".equals(parser.getName()) && info != null) {
						info.setRecipeCover(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(parser.getName())){
						// An item joins data only at its end tag; resetting info stops stray
						// fields from changing it afterwards.
						data.add(info);
						info = null;
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			listview.finishFootView();
			return;
		} 
		
		mAdapter.setData(data);
		// Page 1 attaches the adapter, and later pages only notify it of the appended rows.
		if(pageIndex == 1){
			// A result that fits in one page and an empty result both call removeHeaderView; the
			// empty case also shows the no-data footer instead of attaching the adapter.
			if(total <= pageSize){
				listview.removeHeaderView();
			}
			if(total < 1){
				listview.removeHeaderView();
				listview.noDataFootView();
			}else {
				listview.setAdapter(mAdapter);
			}
		}else {
			mAdapter.notifyDataSetChanged();
		}
		// With no pages the footer is removed; on the last page it is marked complete, e.g. total
		// 25 and pageIndex 3 == pageNum 3; otherwise finishFootView leaves more loading possible.
		if(pageNum == 0){
			listview.removeFootView();
		}else {
			if(pageIndex == pageNum){
				listview.completeFootView();
			}else {
				listview.finishFootView();
			}
		}
		
	}

	/**
	 * Loads the pageIndex already advanced by more(). On an empty body or a failure pageIndex is
	 * stepped back, so the next more() requests the same page again.
	 */
	private void moreRecipeInfoList(){
		String menuUrl = "http://mapi.recipes.example/client/sprite/ic.php?ac=recipe&op=collects&idx=" + pageIndex + "&size=" + pageSize
		+ HttpUtils.commentParams(getApplicationContext());
		if(CacheConfig.getContentCache(menuUrl) != null){
			showRecipeInfoList(CacheConfig.getContentCache(menuUrl));
		}else {
			client.get(menuUrl, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					if(content != null && !content.equals("")){
						showRecipeInfoList(content);
						CacheConfig.setContentCache(content, menuUrl);
					}else {
						pageIndex--;
						listview.loadFailedFootView();
						Toast.makeText(SpecialSubjectActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					pageIndex--;
					listview.loadFailedFootView();
					Toast.makeText(SpecialSubjectActivity.this, "失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}

	public Object refreshing() {
		// Reset before the fetch so that showRecipeInfoList, called later from refreshed, treats
		// the result as the first page.
		pageIndex = 1;
		String menuUrl = "http://mapi.recipes.example/client/sprite/ic.php?ac=recipe&op=collects&idx=" + pageIndex + "&size=" + pageSize
		+ HttpUtils.commentParams(getApplicationContext());
		SyncHttpClient client = new SyncHttpClient(){

			@Override
			public String onRequestFailed(Throwable error, String content) {
				return null;
			}
			
		};
		// Returns the body, or null through the onRequestFailed override, which refreshed treats
		// as a network error.
		return client.get(menuUrl);
	}

	public void refreshed(Object obj) {
		if(obj!= null){
			// Cleared before parsing so the refreshed page replaces the old rows rather than
			// adding to them.
			data.clear();
			showRecipeInfoList((String) obj);
			updateTopLayout();
		}else {
			listview.finishFootView();
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		}
	}

	public void more() {
		// With pageNum 3, a call at pageIndex 2 loads page 3, and a call at pageIndex 3 only marks
		// the footer complete.
		if(pageIndex < pageNum){
			pageIndex++;
			moreRecipeInfoList();
		}else {
			listview.completeFootView();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// id is used as an index into data, so this relies on the adapter's item ids matching data
		// positions; rows with id -1 are skipped.
		if(id != -1){
			Intent intent = new Intent(this,RecipeListActivity.class);
			int reqId = -1;
			String reqIdtext = data.get((int)id).getId();
			if(reqIdtext != null && !reqIdtext.equals("")){
				reqId = Integer.valueOf(reqIdtext);
			}
			// A row with a missing or empty id keeps reqId at -1 and opens nothing.
			if(reqId != -1){
				intent.putExtra("category", 3);
				intent.putExtra("req_id",reqId );
				intent.putExtra("display_name", data.get((int)id).getRecipeName());
				intent.putExtra("from", "subject");
				startActivity(intent);
			}
		}
	}
}
