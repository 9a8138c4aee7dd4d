/*
 * Shows one recipe's detail screen. onCreate takes the recipe id and a source tag from the
 * launching intent, then loadRecipe either parses a downloaded JSON file (source "download") or
 * asks ApiClient for the recipe. Once a recipe bean is set, updateViews fills the header, info
 * rows, ingredients, steps, tips and counters. In offline mode, images come from the download
 * cache and network-only sections are hidden. The static showReports and showOtherPractices fill
 * further sections from otherData, and onClick dispatches every registered button.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solvalor.sprite.R;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.api.JsonUtil;
import com.solvalor.sprite.bean.RecipeDetailBean;
import com.solvalor.sprite.bean.RecipeListItemBean;
import com.solvalor.sprite.bean.RecipeOtherDataBean;
import com.solvalor.sprite.db.LocalDataManager;
import com.solvalor.sprite.image.ImageLoader;
import com.solvalor.sprite.share.ShareHelper;
import com.solvalor.sprite.imagewatch.WatchImageActivity;
import com.solvalor.sprite.util.DensityUtil;
import com.solvalor.sprite.util.DownloadHelper;
import com.solvalor.sprite.util.FileUtil;
import com.solvalor.sprite.util.ImagePicker;
import com.solvalor.sprite.util.NetworkUtil;
import com.solvalor.sprite.util.StringUtil;
import com.solvalor.sprite.util.ToastUtil;
import com.solvalor.sprite.widget.EllipsizeEndTextView;
import com.solvalor.sprite.widget.RecipeDetailScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RecipeDetailActivity extends BaseActivity implements View.OnClickListener {

	ImageView backButton, shareButton; 
	//header
	ImageView coverImage, avatarImage;
	TextView usernameText;

	//个人评论
	LinearLayout commentLayout;
	TextView replyCountText;
	//成品分享
	RelativeLayout reportLayout;
	TextView reportCountText;
	ViewPager reportPager;
	LinearLayout pageIndicator;
	/**
	 * Holds one horizontal page per two report items; showReports rebuilds it, and the pager
	 * adapter receives the activity.
	 */
	ArrayList<ViewGroup> pageViews;
	LinearLayout uploadLayout;
	//其他做法
	RelativeLayout otherPracticeLayout;
	TextView otherPracticeTitle, otherPracticeCountText;
	//推荐菜谱
	RelativeLayout recommendLayout;
	View divider;
	RelativeLayout tipsLayout;
	TextView tipsText;
	LinearLayout tipsContainer;
	//步骤
	LinearLayout stepsContainer;
	//口味，做法，厨具，难度，时间
	LinearLayout infoContainer;
	//用料
	LinearLayout ingredientContainer;

	//菜名
	TextView title;
	//简介
	EllipsizeEndTextView messageText;
	TextView expandButton;

	//收藏，下载，购物清单
	LinearLayout collectContainer, collectButton, downloadButton, cartButton;
	ImageView collectIcon, downloadIcon, cartIcon;
	TextView collectText, downloadText, cartText;

	RecipeDetailBean recipe;
	/**
	 * Merged ingredient name-to-amount map built by populateIngredients; it stays null until
	 * updateViews has run, which the cart button checks.
	 */
	HashMap<String, String> ingredients;
	ShareHelper shareHelper;
	/**
	 * Local store queried by recipe id to decide the cart icon and to reject a second add.
	 */
	LocalDataManager shoppingCart;
	ImagePicker photoPicker;
	DownloadHelper downloadHelper;
	/**
	 * Taken from the URI "id" query parameter or the "id" extra; stays null if neither is present.
	 */
	String recipeId;
	RelativeLayout titleBar2;
	RecipeDetailScrollView scrollView;
	LinearLayout header;
	/**
	 * Cover size set once in onCreate and reused when handing the offline header image to the
	 * scroll view.
	 */
	int imageWidth;
	int imageHeight;

	/**
	 * Not assigned in the shown code; showReports, showOtherPractices and the other-practices
	 * click read it, and the two static methods dereference it without a null check.
	 */
	RecipeOtherDataBean otherData;
	/**
	 * Defaults to "" and is never null after onCreate, so equals calls on it are safe from
	 * NullPointerException; the value "download" selects offline mode.
	 */
	String source = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipe_detail_2);


		// The share helper gets the application context rather than the activity.
		shareHelper = new ShareHelper(getApplicationContext());
		shoppingCart = new LocalDataManager(this);
		photoPicker = new ImagePicker(this);
        downloadHelper = new DownloadHelper(this);

		titleBar2 = (RelativeLayout)findViewById(R.id.pinned_widget);
		backButton = (ImageView) findViewById(R.id.pinned_back);
		shareButton = (ImageView) findViewById(R.id.pinned_share);
		divider = findViewById(R.id.recipe_info_actions_divider);
		collectContainer = (LinearLayout) findViewById(R.id.recipe_info_actions);
		collectButton = (LinearLayout) findViewById(R.id.recipe_info_action_1);
		collectIcon = (ImageView) findViewById(R.id.recipe_info_action_1_icon);
		collectText = (TextView) findViewById(R.id.recipe_info_action_1_text);
		downloadButton = (LinearLayout) findViewById(R.id.recipe_info_action_2);
		downloadIcon = (ImageView) findViewById(R.id.recipe_info_action_2_icon);
		downloadText = (TextView) findViewById(R.id.recipe_info_action_2_text);
		cartButton = (LinearLayout) findViewById(R.id.recipe_info_action_3);
		cartIcon = (ImageView) findViewById(R.id.recipe_info_action_3_icon);
		cartText = (TextView) findViewById(R.id.recipe_info_action_3_text);
		// Only the cart label is set in code; the collect and download labels are set later in
		// updateViews.
		cartText.setText("购物清单");

		scrollView = (RecipeDetailScrollView)findViewById(R.id.recipe_detail_scrollview);

		coverImage = (ImageView)findViewById(R.id.cover);
		header = (LinearLayout) findViewById(R.id.header);
		avatarImage = (ImageView)findViewById(R.id.avatar);
		usernameText = (TextView)findViewById(R.id.username);
		title =  (TextView)findViewById(R.id.recipe_title);
		tipsLayout = (RelativeLayout)findViewById(R.id.recipe_simple_explain);
		messageText = (EllipsizeEndTextView) findViewById(R.id.recipe_message);
		expandButton = (TextView)findViewById(R.id.expand_button);
		infoContainer = (LinearLayout)findViewById(R.id.recipe_info_container);
		ingredientContainer = (LinearLayout)findViewById(R.id.recipe_ingredients_container);
		stepsContainer = (LinearLayout)findViewById(R.id.recipe_steps_container);
		tipsContainer = (LinearLayout)findViewById(R.id.recipe_tips_container);
		tipsText = (TextView) findViewById(R.id.recipe_tips);
		commentLayout = (LinearLayout) findViewById(R.id.show_comment_layout);
		replyCountText = (TextView)findViewById(R.id.show_comment_count);
		reportLayout = (RelativeLayout)findViewById(R.id.show_report_layout);
		reportCountText = (TextView) findViewById(R.id.show_report_count);
		reportPager = (ViewPager)findViewById(R.id.report_pager);
		pageIndicator = (LinearLayout)findViewById(R.id.indicators);
		uploadLayout = (LinearLayout)findViewById(R.id.upload_report_layout);
		otherPracticeLayout = (RelativeLayout)findViewById(R.id.other_practices_layout);
		otherPracticeTitle = (TextView)findViewById(R.id.other_practices_title);
		otherPracticeCountText = (TextView) findViewById(R.id.other_practice_count);
		recommendLayout = (RelativeLayout)findViewById(R.id.recommend_recipe_layout);

		// Chained assignment: the cover spans the full screen width and half the screen height,
		// and the same numbers are kept in the fields. For example, a 1080x1920 screen gives
		// 1080x960.
		imageWidth = coverImage.getLayoutParams().width = screenWidth;
		imageHeight = coverImage.getLayoutParams().height = (int)(screenHeight * 0.5f);

		//点击事件
		expandButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		cartButton.setOnClickListener(this);
		otherPracticeLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		coverImage.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		uploadLayout.setOnClickListener(this);


		//通过schema启动
		Intent intent = getIntent();
		// A VIEW action means an external URI launch, and the id comes from its query string; any
		// other action reads the "id" extra instead.
		if(intent != null) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				Uri uri = intent.getData();
				if (uri != null) {
					//参数使用
					String id = uri.getQueryParameter("id");
					if (id != null) {
						this.recipeId = id;
					}
					//统计
					String src = uri.getQueryParameter("src");
					// An analytics event is recorded only when the caller passed a non-empty src
					// parameter.
					if (src != null && src.length() > 0) {
						StatService.onEvent(getApplicationContext(), "第三方APP调用", src);
					}
				}
			} else {
				recipeId = intent.getStringExtra("id");
			}

			source = intent.getStringExtra("from");
			// Normalised to "" so isOfflineMode and the equals checks in the static helpers never
			// see null.
			source = source == null ? "" : source;
		}

		// Runs only after all views and helpers are bound, because the offline path calls
		// updateViews synchronously.
		loadRecipe();//加载菜谱详情
	}

	/**
	 * Picks the data source. For a downloaded recipe it reads the saved file and renders at once.
	 * On any miss or parse failure it falls through to the network request, showing the loading
	 * state first.
	 */
	protected final void loadRecipe() {
		if (source.equals("download")) {
			String path = downloadHelper.getFilePath(recipeId);
			File f = new File(path);
			if (f.exists() && f.isFile()) {
				try {
					String str = FileUtil.readFile(f);
					JSONObject obj = new JSONObject(str);
					// The saved file is a JSON object whose "recipe_getRecipeById" value holds the
					// recipe. It is turned back into a string and then mapped onto
					// RecipeDetailBean.
					str = obj.get("recipe_getRecipeById").toString();
					recipe = (RecipeDetailBean) JsonUtil.fromJson(str, RecipeDetailBean.class);
					//统计,打开菜谱
					StatService.onEvent(getApplicationContext(), "菜谱排行", recipe.id + recipe.title);
				} catch (Exception e) {
					// A read or parse error is only logged; recipe keeps its previous value, which
					// is null on a first load, so the network path below takes over.
					e.printStackTrace();
				}
			} else {
				recipe = null;
			}

			// Returning here skips the network request; updateViews is the only render call on
			// this path.
			if (recipe != null) {
				updateViews();
				return;
			}
		}

		showLoadingState();
		// The result comes back through RecipeLoadCallback, which holds this activity; the current
		// user's uid is sent along with the recipe id.
		ApiClient.getRecipeDetail(this, recipeId, userManager.userInfo.uid, new RecipeLoadCallback(this));
		
	}

	final void loadComments() {
		// Requests page "1" with "10" items per page, passed as strings. It is called after a
		// report upload returns OK.
		ApiClient.getComments(this, recipeId, "1", "10", new CommentsLoadCallback(this));
	}

	/**
	 * Requires recipe to be non-null, and it reads many fields without null checks. It can be
	 * called more than once, so the info and step containers are cleared before being rebuilt.
	 */
	final void updateViews() {
		//封面
		if(isOfflineMode()) {
			// Offline mode tries the cached file first; only when that bitmap is null does it fall
			// back to loading the remote fcover URL with the offline listener.
			Bitmap bitmap = ImageLoader.getBitmap(this, downloadHelper.getCachePath(recipeId, recipe.fcover));
			if(bitmap != null) {
				coverImage.setImageBitmap(bitmap);
				// The scroll view gets the cover together with the size fixed in onCreate.
				scrollView.loadHeaderImage(coverImage, imageWidth, imageHeight);
			}else {
				ImageLoader.display(coverImage, recipe.fcover, R.drawable.loading_bg1, new OfflineCoverLoadListener(this));
			}
		} else {
			ImageLoader.display(coverImage, recipe.fcover, R.drawable.loading_bg1, new CoverLoadListener(this));
		}

		//头像
		if(isOfflineMode()) {
			Bitmap bitmap = ImageLoader.getBitmap(this, downloadHelper.getCachePath(recipeId, recipe.avatar));
			Bitmap roundBitmap = null;
			try {
				// Rounding may fail on a large or missing bitmap. Both Exception and
				// OutOfMemoryError are caught so that roundBitmap stays null and the default
				// avatar is shown instead.
				roundBitmap = DensityUtil.roundBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			if(roundBitmap != null) {
				avatarImage.setImageBitmap(roundBitmap);
			}else {
				avatarImage.setImageResource(R.drawable.default_avatar);
			}
		}else {
			ImageLoader.display(avatarImage, recipe.avatar, R.drawable.default_avatar, new AvatarLoadListener(this));
		}

		//是否收藏
		if (recipe.israting != 0) {
			collectText.setText("已收藏");
			collectIcon.setImageResource(R.drawable.btn_star_big_on_holo_light);
		} else {
			collectText.setText("收藏");
			collectIcon.setImageResource(R.drawable.btn_star_big_off_holo_light);
		}

		//是否下载
		if(downloadHelper.isDownloaded(recipeId)) {
			downloadIcon.setBackgroundResource(R.drawable.download_pressed);
			downloadText.setText("已下载");
		}else {
			downloadIcon.setBackgroundResource(R.drawable.download_normal);
			downloadText.setText("下载");
		}

		//是否加入购物清单
		if(shoppingCart.isInCart(recipeId)) {
			cartIcon.setBackgroundResource(R.drawable.icon_lable_add_shoping_pressed);
		}else {
			cartIcon.setBackgroundResource(R.drawable.icon_lable_add_shoping_normal);
		}

		// Sharing, collecting, reports, other practices and recommendations need the network, so
		// they are hidden for a downloaded recipe.
		if(isOfflineMode()) {
			uploadLayout.setVisibility(View.GONE);
			reportPager.setVisibility(View.GONE);	
			reportLayout.setVisibility(View.GONE);
			otherPracticeLayout.setVisibility(View.GONE);
			recommendLayout.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);	
			collectContainer.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}

		//用户名
		usernameText.setText(recipe.username);

		//菜名
		title.setText(recipe.title);

		//简介
		String message = recipe.message == null ? "" : recipe.message;
		message = StringUtil.formatText(message);
		// An empty formatted message hides both the text and its expand button; otherwise the
		// ellipsize listener is set before the text, so it is already in place when the text is
		// set.
		if(message.length() == 0) {
			messageText.setVisibility(View.GONE);
			expandButton.setVisibility(View.GONE);
		}else {
			messageText.setListener(new MessageEllipsizeListener(this));
			messageText.setText(message);
		}

		//口味，工艺，器具，难度
		if(
			((recipe.cuisine != null && !recipe.cuisine.equals("")) || !recipe.technics.equals(""))
			|| (recipe.cookers != null && recipe.cookers.size() > 0) 
			|| !recipe.level.equals("") || !recipe.during.equals("")
		)
		{
			infoContainer.setVisibility(View.VISIBLE);
			// Clearing first keeps repeated updateViews calls from stacking duplicate rows.
			infoContainer.removeAllViews();

			// There are three fixed rows: taste and method, then cookware and difficulty, then
			// time alone with the right half left empty.
			for(int i = 0; i < 3; i++) {
				//创建布局
				View view = getLayoutInflater().inflate(R.layout.item_layout_pair, null);
				LinearLayout leftLayout = (LinearLayout)view.findViewById(R.id.item_layout_left);
				LinearLayout rightLayout = (LinearLayout)view.findViewById(R.id.item_layout_right);
				// Each half is (screenWidth - 2 * 20dp) / 2. For example, with a 1080 px screen
				// and 20dp = 60 px, each half is (1080 - 120) / 2 = 480 px.
				leftLayout.getLayoutParams().width = rightLayout.getLayoutParams().width = (screenWidth - DensityUtil.dpToPx(this, 20.0f) * 2) / 2;
				TextView leftKeyText = (TextView)leftLayout.findViewById(R.id.item_left_key);	
				TextView leftValueText = (TextView)leftLayout.findViewById(R.id.item_left_value);	
				TextView rightKeyText = (TextView)rightLayout.findViewById(R.id.item_right_key);	
				TextView rightValueText = (TextView)rightLayout.findViewById(R.id.item_right_value);	
				if(i == 0) {
					//第一行
					leftKeyText.setText("口味");
					leftValueText.setText(recipe.cuisine);
					rightKeyText.setText("做法");
					rightValueText.setText(recipe.technics);
				}else if(i == 1) {
					//第2行
					leftKeyText.setText("厨具");
					// A null cookers map is replaced by an empty iterator, so the loop runs zero
					// times and the value text is empty.
					Iterator iter = recipe.cookers == null ? new HashMap<String, String>().entrySet().iterator() : recipe.cookers.entrySet().iterator();

					StringBuffer strBufer = new StringBuffer("");
					int j = 0;
					while (iter.hasNext()) {
						@SuppressWarnings("unchecked")
						Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
						String key = entry.getKey();
						String val = entry.getValue();
						if(key != null && key.length() > 0) {
							// A comma follows every value except the one at the last iteration
							// position. Entries with an empty key are skipped but still advance j;
							// for cookers a, b, c the text is "a,b,c".
							if(j == recipe.cookers.size() - 1) {
								strBufer.append(val);
							}else {
								strBufer.append(val + ",");
							}
						}
						j++;
					}
					leftValueText.setText(strBufer.toString());
					rightKeyText.setText("难度");
					rightValueText.setText(recipe.level);
				}else {
					//第3行
					leftKeyText.setText("时间");
					leftValueText.setText(recipe.during);
				}

				infoContainer.addView(view);
			}
		}else {
			infoContainer.setVisibility(View.GONE);
		}

		//用料
		populateIngredients();


		//步骤
		populateSteps();

		//小贴士
		if(recipe.tips.equals("")) {
			tipsContainer.setVisibility(View.GONE);
		}else {
			tipsContainer.setVisibility(View.VISIBLE);
			String tips = recipe.tips;
			tips = StringUtil.formatText(tips);
			tipsText.setText(tips);
		}

		//评论数
		replyCountText.setText(StringUtil.isEmpty(recipe.replynum) ? "0" : recipe.replynum);
	}

	/**
	 * Builds one view per step, in list order. Each step map is read for "pic" and "note". Both
	 * the row and its image carry the step index as a tag.
	 */
	private void populateSteps() {
		final int count = recipe.steps.size();
		stepsContainer.removeAllViews();
		for(int i = 0; i < count; i++)
		{
			//创建布局
			View view = getLayoutInflater().inflate(R.layout.item_recipe_step, null);
			view.setTag(i);

			ImageView layoutImage = (ImageView)view.findViewById(R.id.step_image);
			TextView layoutNote = (TextView)view.findViewById(R.id.step_note);
			TextView stepIndicator = (TextView)view.findViewById(R.id.step_indicator);
			//是否有图片
			if(!StringUtil.isEmpty(recipe.steps.get(i).get("pic"))) {
				layoutImage.setVisibility(View.VISIBLE);

				if(isOfflineMode())
				{
					// Offline step images are loaded through the download helper, keyed by the
					// picture URL and the recipe id.
					downloadHelper.loadImage(layoutImage, recipe.steps.get(i).get("pic"), recipeId);
				}
				else {
					ImageLoader.display(layoutImage, recipe.steps.get(i).get("pic"), R.drawable.loading_bg3);
				}
				layoutImage.setTag(i);
			}else {
				layoutImage.setVisibility(View.GONE);
			}

			layoutNote.setText(StringUtil.formatText(recipe.steps.get(i).get("note")));
			// The number is one-based and followed by a space, and the span covers the whole
			// string. For example, index 0 shows "1 " in bold italic.
			SpannableString ss = new SpannableString((i+1) + " ");
			ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, ((i+1) + " ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			stepIndicator.setText(ss);

			//点击事件
			view.setOnClickListener(new StepClickListener(this, i));
			layoutImage.setOnClickListener(new StepImageClickListener(this));

			//将子布局增加到父布局container
			stepsContainer.addView(view);
		} 
	}

	/**
	 * Merges the three ingredient maps into one map. A name present in more than one map keeps the
	 * value from the last putAll, ingredient3. Row order follows HashMap iteration, not the source
	 * order.
	 */
	private void populateIngredients() {
		ingredients = new HashMap<String, String>();
		ingredients.putAll(recipe.ingredient1);
		ingredients.putAll(recipe.ingredient2);
		ingredients.putAll(recipe.ingredient3);

		int count = ingredients.size();
		Iterator iter = ingredients.entrySet().iterator();
		// Two entries fit on each row. With 5 ingredients, i takes 0, 2 and 4, giving 3 rows whose
		// last right half stays blank.
		for(int i = 0; i < count; i+=2) {
			//创建布局
			View view = getLayoutInflater().inflate(R.layout.item_layout_pair, null);
			LinearLayout leftLayout = (LinearLayout)view.findViewById(R.id.item_layout_left);
			LinearLayout rightLayout = (LinearLayout)view.findViewById(R.id.item_layout_right);
			leftLayout.getLayoutParams().width = rightLayout.getLayoutParams().width = (screenWidth - DensityUtil.dpToPx(this, 20.0f) * 2) / 2;
			TextView leftKeyText = (TextView)leftLayout.findViewById(R.id.item_left_key);	
			TextView leftValueText = (TextView)leftLayout.findViewById(R.id.item_left_value);	
			TextView rightKeyText = (TextView)rightLayout.findViewById(R.id.item_right_key);	
			TextView rightValueText = (TextView)rightLayout.findViewById(R.id.item_right_value);	

			// The iterator is advanced only when an entry remains for that half, so next() is
			// called exactly count times.
			if(i < count) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
				String left_key = entry.getKey();
				String left_value = entry.getValue();
				leftKeyText.setText(left_key);
				leftValueText.setText(left_value);
			}

			if(i+1 < count) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
				String right_key = entry.getKey();
				String right_value = entry.getValue();
				rightKeyText.setText(right_key);
				rightValueText.setText(right_value);
			}

			//将childView增加到container
			ingredientContainer.addView(view);
		}
	}

	//成品分享：数量及分页展示
	static void showReports(RecipeDetailActivity activity) {
		// The count text is written even when the section ends up hidden.
		activity.reportCountText.setText("共" + activity.otherData.report_getRecipeReportNum + "人分享");
		// Reports are shown only with a positive count and never for a downloaded recipe.
		boolean show = activity.otherData.report_getRecipeReportNum > 0 && !activity.source.equals("download");
		if (!show) {
			activity.reportPager.setVisibility(View.GONE);
			activity.reportLayout.setVisibility(View.GONE);
			return;
		}

		activity.reportLayout.setVisibility(View.VISIBLE);
		activity.reportPager.setVisibility(View.VISIBLE);
		// The pager is the screen width minus 20dp wide, and 0.7 of the screen width tall.
		activity.reportPager.getLayoutParams().width = activity.screenWidth - DensityUtil.dpToPx(activity, 20.0f);
		activity.reportPager.getLayoutParams().height = (int)(activity.screenWidth * 0.7f);
		activity.pageViews = new ArrayList<ViewGroup>();

		//每页两个
		int size = activity.otherData.report_getRecipeReportList.size();
		// This is a ceiling division by two; for example, 5 reports give 2 + 1 = 3 pages.
		int pageCount = size % 2 == 0 ? size / 2 : size / 2 + 1;
		// INVISIBLE rather than GONE keeps the indicator's space in the layout when there is only
		// one page.
		if (pageCount == 1) {
			activity.pageIndicator.setVisibility(View.INVISIBLE);
		}
		for (int page = 0; page < pageCount; page++) {
			LinearLayout pageLayout = new LinearLayout(activity);
			pageLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Every page gets two items even when the list size is odd. Each item is half the
			// screen wide, and its id is set to its column index, 0 or 1.
			for (int col = 0; col < 2; col++) {
				View item = activity.inflater.inflate(2130903110, null);
				item.setId(col);
				pageLayout.addView(item, new LinearLayout.LayoutParams(activity.screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			activity.pageViews.add(pageLayout);

			//页面指示点，第一页选中
			ImageView dot = new ImageView(activity);
			// The first page's dot uses a different image from the others, matching the pager's
			// starting page.
			if (page == 0) {
				dot.setImageResource(2130837513);
			} else {
				dot.setImageResource(2130837512);
			}
			dot.setScaleType(ImageView.ScaleType.CENTER);
			dot.setPadding(5, 0, 5, 0);
			activity.pageIndicator.addView(dot);
		}
		// The adapter and the page listener both receive the activity and so share pageViews and
		// pageIndicator.
		activity.reportPager.setAdapter(new ReportPagerAdapter(activity));
		activity.reportPager.setOnPageChangeListener(new ReportPageChangeListener(activity));
	}

	//其他做法，没有时显示热门菜谱
	static void showOtherPractices(RecipeDetailActivity activity) {
		if (activity.otherData.recipe_getRecipeOtherPracticeNum > 0) {
			activity.otherPracticeTitle.setText("“" + activity.recipe.title + "” 的其他做法");
			activity.otherPracticeCountText.setText("共" + activity.otherData.recipe_getRecipeOtherPracticeNum + "篇");
		} else {
			activity.otherPracticeTitle.setText("热门菜谱");
			activity.otherPracticeCountText.setText("查看更多");
		}

		// When the other-practice count is 0 or less, a null or empty recipe_getWeekRecipeList
		// hides the section.
		if ((activity.otherData.recipe_getRecipeOtherPracticeNum <= 0 && (activity.otherData.recipe_getWeekRecipeList == null || activity.otherData.recipe_getWeekRecipeList.size() <= 0))
				|| activity.source.equals("download")) {
			activity.otherPracticeLayout.setVisibility(View.GONE);
			activity.recommendLayout.setVisibility(View.GONE);
			return;
		}

		// The card spans the screen width minus 20dp on each side, and its height is 0.7 of that
		// width.
		int width = activity.screenWidth - DensityUtil.dpToPx(activity, 20.0f) * 2;
		activity.recommendLayout.getLayoutParams().width = width;
		activity.recommendLayout.getLayoutParams().height = (int)(width * 0.7f);
		ImageView coverView = (ImageView) activity.recommendLayout.findViewById(2131362007);
		TextView titleView = (TextView) activity.recommendLayout.findViewById(2131362008);
		TextView ingredientView = (TextView) activity.recommendLayout.findViewById(2131362009);

		//优先取其他做法的第一个，否则取本周菜谱的第一个
		RecipeListItemBean item;
		// The first other-practice entry is preferred; the week list is the fallback. If both
		// lists are empty, it returns with the card left unfilled.
		if (activity.otherData.recipe_getRecipeOtherPracticeList != null
				&& activity.otherData.recipe_getRecipeOtherPracticeList.size() > 0) {
			item = activity.otherData.recipe_getRecipeOtherPracticeList.get(0);
		} else {
			if (activity.otherData.recipe_getWeekRecipeList == null || activity.otherData.recipe_getWeekRecipeList.size() <= 0) {
				return;
			}
			item = activity.otherData.recipe_getWeekRecipeList.get(0);
		}

		String id = item.id;
		ImageLoader.display(coverView, item.fcover, R.drawable.loading_bg3);
		titleView.setText(item.title);
		ingredientView.setText("食材: " + item.mainingredient);
		// The click listener keeps only the item id, so tapping the cover opens that recipe.
		coverView.setOnClickListener(new OtherRecipeClickListener(activity, id));
	}

	final boolean isOfflineMode() {
		// The constant is placed first in the comparison, so this check cannot throw even if
		// source were null.
		return "download".equals(source);
	}


	/**
	 * The picker is asked about every result. A picked, existing file opens ReportUploadActivity
	 * with request code 4096. When that activity later returns OK with no picked file, comments
	 * are reloaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File mfile = photoPicker.getPickedFile(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && mfile != null && mfile.exists()) {
			Intent intent = new Intent(this, ReportUploadActivity.class);
			intent.putExtra("id", this.recipeId);
			intent.putExtra("name", recipe.title);
			intent.putExtra("photo", mfile);
			startActivityForResult(intent, 4096);
		}else {
			if (resultCode == RESULT_OK && requestCode == 4096) {
				loadComments();  //加载评论
			}
		}
	}


	/**
	 * Dispatches on the clicked view's id. Several branches open LoginActivity and stop when no
	 * user is logged in.
	 */
	@Override
	public void onClick(View v) {	
		int viewId = v.getId();
		switch (viewId) {
		case R.id.pinned_back://后退
			finish();
			break;
		case R.id.upload_report_layout://添加成品
		{
			if (!userManager.isLoggedIn()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				break;
			}
			// Login is checked first, so the picker is started only for a logged-in user.
			photoPicker.pick(null, false);
		}
		break;
		case R.id.other_practices_layout://其他做法
		{
			Intent it = new Intent(this, RecipeDetailTuiJianListActivity.class);
			it.putExtra("id", this.recipeId);
			// The type is chosen by the list's size here, while showOtherPractices uses the count;
			// missing data or a missing list selects the hot recipes.
			if(otherData != null && otherData.recipe_getRecipeOtherPracticeList != null && otherData.recipe_getRecipeOtherPracticeList.size() > 0) {
				it.putExtra("type", 1);
				it.putExtra("title", "“" + recipe.title + "”的其他做法");
			}else {
				it.putExtra("type", 2);
				it.putExtra("title", "热门菜谱");
			}
			startActivity(it);
		}
		break;
		case R.id.pinned_share://分享
		{
			String title = recipe.title;
			// The message embeds the recipe title and the share URL; the cover URL and a local
			// file path are passed separately.
			String url = "http://home.recipes.example/wap.php?ac=recipe&id=" + this.recipeId + "#utm_source=app_recipe_android";
			String msg = "#厨房示例#" + "【" + title + "】" +  "好东西要与大家一起分享，吃货们快来围观～"  + url + "@厨房示例";
			String cover_url = recipe.fcover;

			//图片暂存缓存路径
			String path = ImageLoader.getImagePath(recipe.fcover);

			//重命名
			File coverFile = new File(path);
			File coverFile_new = new File(path + ".jpg");
			// The cached cover is renamed to a ".jpg" name once, and later shares reuse it. The
			// renamed path is passed even if no file exists, for example when the cover was never
			// cached.
			if (!coverFile_new.exists() && coverFile.exists()) {
				coverFile.renameTo(coverFile_new);
			}

			//分享
			shareHelper.share(false, null, title, msg, cover_url, coverFile_new.getPath(), url);
		}
		break;
		case R.id.recipe_info_action_1://收藏
		{
			// The uid is read before the login check, but it is used only after that check passes.
			String uid = userManager.userInfo.uid;
			if (!userManager.isLoggedIn()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				break;
			}

			// The request matches the current israting state, and the callback is expected to
			// update it and the icon.
			if (recipe.israting == 0) {
				showLoading();//等待...
				ApiClient.collectRecipe(this, recipeId, uid, new CollectCallback(this));
			} else {
				showLoading();//等待...
				ApiClient.cancelCollectRecipe(this, recipeId, uid, new CancelCollectCallback(this));
			}
		}
		break;
		case R.id.recipe_info_action_2://下载
			// The checks run in order: storage mounted, network state non-zero, not already
			// downloaded. Each failure shows a toast and stops.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "储存卡不存在.", Toast.LENGTH_SHORT).show();
				break;
			} 
			if(NetworkUtil.networkState == 0) {
				Toast.makeText(this, "请检测网络是否连接.", Toast.LENGTH_SHORT).show();
				break;
			}
			if(downloadHelper.isDownloaded(recipeId)) {
				Toast.makeText(this, "您已经下过这道菜了.", Toast.LENGTH_SHORT).show();
				break;
			}

			showLoading(); //等待...
			// The download runs on its own thread, which receives the activity, after the loading
			// indicator is shown.
			new RecipeDownloadThread(this).start();
			break;
		case R.id.recipe_info_action_3://添加购物清单
			// ingredients stays null until updateViews has run, so a tap before the recipe loads
			// only shows a toast.
			if(ingredients == null || ingredients.size() <= 0) {
				ToastUtil.show(this, "未找到食材信息!");
			}
			else {
				//判断是否登录
				if(userManager.isLoggedIn()) {
					//已经有保存过的记录
					if(shoppingCart.isInCart(recipeId)) {
						ToastUtil.show(this, "您已经保存过了");
					} else {
						// The merged map is stored as a JSON string under the recipe id and title.
						String ingredientString = JsonUtil.toJson(ingredients);
						shoppingCart.addToCart(recipeId, recipe.title, ingredientString);
						//修改图片
						cartIcon.setBackgroundResource(R.drawable.icon_lable_add_shoping_pressed);
						ToastUtil.show(this, "已添加至购物清单");
					}
				}else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.recipe_simple_explain:
		case R.id.expand_button:
			// The expand listener replaces the ellipsize listener set in updateViews before the
			// text toggles.
			messageText.setListener(new MessageExpandListener(this));
			messageText.toggleExpanded();
			break;
		case R.id.show_report_layout://成品列表
		{
			Intent it = new Intent(this, ReportListActivity.class);
			it.putExtra("id", this.recipeId);
			it.putExtra("name", recipe.title);
			startActivity(it);
		}
		break;
		case R.id.show_comment_layout://评论
		{
			Intent it = new Intent(this, CommentListActivity.class);
			it.putExtra("id", this.recipeId);
			it.putExtra("from", "recipe");
			startActivity(it);
		}
		break;
		case R.id.cover://大图浏览
		{
			Intent i = new Intent(this, WatchImageActivity.class);
			// The full-size cover and the small cover are both passed; the zoom animation is
			// applied to the entering screen only.
			i.putExtra("imagepath", this.recipe.fcover);
			i.putExtra("imagesmallpath", this.recipe.cover);
			startActivity(i);
			overridePendingTransition(R.anim.zoom_enter, 0);
		}
		break;
		case R.id.avatar://作者
		{
			Intent it = new Intent(this, UserCenterActivity.class);
			// The author's uid from the recipe selects whose profile opens.
			it.putExtra("uid", recipe.uid);
			startActivity(it);
		}
		break;
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// Each pause resets the download indicator image; the view is looked up again at that
		// point.
		ImageView downloadPoint = (ImageView)findViewById(R.id.download_point);
		downloadPoint.setImageResource(R.drawable.download_point);
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	protected final boolean hasTitleBar() {
		return false;
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that initialises this
	 * class; the field is static and shared by every instance.
	 */
	static Handler handler = new Handler();
	
	
}
