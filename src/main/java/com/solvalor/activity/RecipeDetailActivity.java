/*
 * Shows one recipe on a portrait screen. onCreate finds the views and reads the recipe id from a
 * view-URI query or an intent extra. loadDetail then fetches the bean through ApiService; on
 * success, bindData fills the cover, author, description, tools grid, ingredient grid, steps, tips
 * and comment count, and loadRecommend fetches the recommended recipes. Every network callback
 * first checks the destroyed flag, which onDestroy sets. Clicks on most controls go through the
 * single onClick switch, which hands off to the favourite, shopping-list, share and navigation
 * helpers. Favourite state lives in recipe.israting and changes only when the server answers 1.
 */
package com.solvalor.activity;

import app.media.ImageLoader;
import app.media.JsonUtil;
import app.telrolor.RecipeMaterialStore;
import app.runtime.AppRuntime;
import app.request.util.StringUtil;
import app.ui.util.DimensionUtils;
import app.ui.util.UiUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ThirdPlatformUtils;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solvalor.bean.RecipeDetailBean;
import com.solvalor.bean.RecipeListItemBean;
import com.solvalor.core.ApiService;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;
import com.solvalor.widget.EllipsizeEndTextView;
import com.solvalor.widget.RecipeDetailScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 *
 * 竖版菜谱详情界面
 */
public class RecipeDetailActivity extends BaseActivity implements OnClickListener {

	// 类加载时创建 Handler
	static {
		new Handler();
	}

	/**
	 * Set by parseIntent. It stays null when the intent has neither a view URI with an id nor an
	 * id extra, and is then passed as it is to the API calls, the material store and the share
	 * URL.
	 */
	private String recipeId;
	/**
	 * Never null after parseIntent. Only the value "download" changes behaviour: the step click
	 * handler forwards it to the landscape step screen.
	 */
	private String fromSource = ""; // 来源，当前支持 download

	ThirdPlatformUtils shareUtils;
	RecipeMaterialStore shoppingListDb;

	/**
	 * Set in onDestroy and read first by each ApiService callback. Once it is true, callbacks
	 * return without touching views, toasts or the progress dialog.
	 */
	private boolean destroyed = false;

	// ---------------------------- 页面元控件 ------------------------------
	RecipeDetailScrollView scrollView;
	ImageView topImage;
	/**
	 * Cover size fixed in initViews (full screen width, half the screen height). bindData hands it
	 * to the scroll view once the cover image is ready.
	 */
	int coverWidth, coverHeight;
	ImageView userCover;
	TextView userName, titleText;

	RelativeLayout ellipsizeLayout;
	EllipsizeEndTextView descrView;
	TextView descrSwitcher;
	LinearLayout toolsLayout, materialLayout, stepsLayout;
	LinearLayout materialButton;
	ImageView materialIcon;
	TextView materialText;
	LinearLayout tipsLayout; TextView tipsText;
	LinearLayout commentButton; TextView commentNum;
	RelativeLayout recommendTitleLayout; TextView recommendTitle, recommendMore;
	RelativeLayout recommendLayout;

	// 标题栏
	ImageView bannerBack, bannerShare;

	// 收藏相关组件
	LinearLayout collectButton;
	TextView collectText;
	ImageView collectIcon;

	// ---------------------------- 页面数据 ------------------------------
	RecipeDetailBean recipe;
	/**
	 * Merged ingredient map built by showIngredients. It is null until the recipe has loaded, and
	 * addToShoppingList treats that the same as an empty map.
	 */
	HashMap<String, String> ingredients;

	// ----------------------------- 实用函数 -------------------------------

	// 显示推荐菜谱
	private void showRecommendList(final ArrayList<RecipeListItemBean> items) {
		// A null or empty list hides both the header and the card, so nothing half-filled is
		// shown.
		if (null == items || items.isEmpty()) {
			recommendTitleLayout.setVisibility(View.GONE);
			recommendLayout.setVisibility(View.GONE);
		} else {
			recommendTitle.setText("热门菜谱");
			recommendMore.setText("查看更多");
			// 按屏幕宽度设置推荐区域尺寸
			recommendLayout.getLayoutParams().width = screenWidth
					- DimensionUtils.dipToPx(this, 20.0F) * 2;
			// The card height is 70% of its width. For example, at density 3 the 20dp margins are
			// 60px each, so a 1080px screen gives a width of 960 and a height of 672.
			recommendLayout.getLayoutParams().height = (int) ((screenWidth
					- DimensionUtils.dipToPx(this, 20.0F) * 2) * 0.7f);
			ImageView recommend = (ImageView) recommendLayout
					.findViewById(R.id.recipe_list_item_child_recipe);
			TextView recommendTxt1 = (TextView) recommendLayout
					.findViewById(R.id.recipe_list_item_child_title_tv);
			TextView recommendTxt2 = (TextView) recommendLayout
					.findViewById(R.id.recipe_list_item_child_content_tv);
			// Only the first item is displayed and made clickable, although loadRecommend requests
			// up to ten.
			ImageLoader.displayPlain(RecipeDetailActivity.this,
					items.get(0).fcover, recommend,
					R.drawable.placeholder_43_big);
			recommendTxt1.setText(items.get(0).title);
			recommendTxt2.setText(items.get(0).mainingredient);
			recommend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					StatService.onEvent(getApplicationContext(), "详情页推荐菜谱点击", items.get(0).id);
					// Opens a new instance of this same activity for the recommended recipe. It
					// passes the id as the plain "id" extra, which parseIntent reads on the
					// non-view path.
					Intent intent = new Intent(RecipeDetailActivity.this,
							RecipeDetailActivity.class);
					intent.putExtra("id", items.get(0).id);
					startActivity(intent);
				}
			});
		}
	}

	// -------------------------- 收藏功能函数 ------------------------------

	// 收藏菜谱
	private void collectRecipe(final String sessionId) {
		/* 呼出等待界面 */
		showProgressDialog();
		// The success result is read as an integer code. 1 means favourited, 0 is shown as a
		// failure to favourite, and any other value is reported as a network timeout.
		ApiService.addRecipeFav(this, this.recipeId, sessionId,
				new ResultCallback() {
					@Override
					public void onFailer(final int code) {
						// Checked before any UI call, because the request can finish after the
						// activity has been destroyed.
						if (destroyed) {
							return;
						}

						// 收藏失败
						UiUtils.showToast(getApplicationContext(), "网络超时，请稍后再试...");

						/* 隐藏等待界面 */
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(final Object result) {
						if (destroyed) {
							return;
						}
						// Stays -1 when the result text is not an integer, or when result is null
						// (toString throws inside the try). Either way the user sees the timeout
						// message.
						int intCode = -1;
						try {
							intCode = Integer.valueOf(result.toString());
						} catch (final Exception e) {
							e.printStackTrace();
						}
						if (1 == intCode) {
							//  收藏成功
							collectText.setText("已收藏");
							collectIcon.setImageResource(R.drawable.collect_icon_pressed);
							// Updating israting here makes the next collect click go to
							// cancelCollect instead of favouriting again.
							recipe.israting = 1;
							StatService.onEvent(getApplicationContext(), "收藏菜谱", recipe.id + recipe.title);
						} else {
							// 收藏失败
							UiUtils.showToast(getApplicationContext(),
									0 == intCode ? "收藏失败，请稍后再试..."
											: "网络超时，请稍后再试...");
						}

						/* 隐藏等待界面 */
						dismissProgressDialog();
					}
				});
	}

	// 取消收藏
	private void cancelCollect(final String sessionId) {
		/* 呼出等待界面 */
		showProgressDialog();
		// Mirrors collectRecipe: code 1 clears the favourite, 0 reports a refused cancel, and
		// anything else is treated as a timeout.
		ApiService.delRecipeFav(this, this.recipeId, sessionId,
				new ResultCallback() {
					@Override
					public void onFailer(final int code) {
						if (destroyed) {
							return;
						}

						// 取消收藏失败
						UiUtils.showToast(getApplicationContext(), "网络超时，请稍后再试...");

						/* 隐藏等待界面 */
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(final Object result) {
						if (destroyed) {
							return;
						}
						int intCode = -1;
						try {
							intCode = Integer.valueOf(result.toString());
						} catch (final Exception e) {
							e.printStackTrace();
						}
						if (1 == intCode) {
							// 取消收藏成功
							collectText.setText("收藏");
							collectIcon
									.setImageResource(R.drawable.collect_icon_normal);
							// Resetting israting to 0 makes the next click favourite the recipe
							// again.
							recipe.israting = 0;
						} else {
							// 取消收藏失败
							UiUtils.showToast(getApplicationContext(),
									0 == intCode ? "取消收藏失败，请稍后再试..."
											: "网络超时，请稍后再试...");
						}

						/* 隐藏等待界面 */
						dismissProgressDialog();
					}
				});
	}

	// --------------------------- 标题栏相关按钮 -------------------------------

	// 点击封面显示大图
	private void previewCover() {
		ImagePreviewActivity.openSingle(this, recipe.fcover);
	}

	// 点击 [收藏] 按钮
	private void onCollectClick() {
		// The session id is read before the login check. Without a session, the value is unused
		// and the login screen opens; nothing here retries the favourite afterwards.
		final String sessionId = AppRuntime.getSessionId();
		// 前往登录
		if (!AppRuntime.hasSessionId()) {
			final Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		// Any non-zero israting counts as favourited, matching the test bindData uses to draw the
		// button.
		if (recipe.israting == 0) {
			// 尚未收藏
			collectRecipe(sessionId);
		} else {
			cancelCollect(sessionId);
		}
	}


	// 点击 [分享] 按钮
	private void shareRecipe() {
		// 设置分享内容
		final String name = recipe.title;
		// The recipe id appears twice, in the path and in the trailing tracking fragment. The same
		// url is appended to the share text and also passed separately as the link.
		final String url = "https://m.foodsite.example/recipe/"
				+ this.recipeId
				+ "/#hmsr=app&hmpl=msc_android&hmcu=share&hmkw=recipe&hmci="
				+ this.recipeId;
		final String text = "#好味厨房#【" + name + "】好东西要与大家一起分享，吃货们快来围观～" + url + "@好味厨房";
		final String fcover = recipe.fcover;
		// 分享
		shareUtils.share(null, name, text, fcover, null, url);
	}

	//打开评论列表
	private void openComments() {
		final Intent intent = new Intent(RecipeDetailActivity.this, CommentListActivity.class);
		// CommentListActivity receives the recipe id plus from=recipe, which marks the comments as
		// belonging to a recipe.
		intent.putExtra("id", this.recipeId);
		intent.putExtra("from", "recipe");
		startActivity(intent);
	}
	private void openRecommendList() {
		final Intent intent = new Intent(RecipeDetailActivity.this, RecipeDetailTuiJianListActivity.class);
		intent.putExtra("id", this.recipeId);
		// Type 2 and the title match the header text that showRecommendList sets.
		intent.putExtra("type", 2);
		intent.putExtra("title", "热门菜谱");
		startActivity(intent);
	}
	// 打开用户界面
	private void openUserCenter() {
		final Intent intent = new Intent(RecipeDetailActivity.this, UserCenterActivity.class);
		intent.putExtra("uid", recipe.uid);
		startActivity(intent);
	}

	// 加载推荐菜谱
	private void loadRecommend() {
		// Requests page "1" with "10" items for this recipe id. The success result is cast
		// directly to ArrayList<RecipeListItemBean>, so the API must deliver that type.
		ApiService.loadWeeklyRecipes(this, this.recipeId, "1", "10",
				new ResultCallback() {
					@Override
					public void onFailer(final int code) {
						if (destroyed) {
							return;
						}
						// A failed recommend request hides the section and is not retried.
						recommendTitleLayout.setVisibility(View.GONE);
						recommendLayout.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(final Object result) {
						if (destroyed) {
							return;
						}
						showRecommendList((ArrayList<RecipeListItemBean>) result);
					}
				});
	}

	// 初始化界面上的指定控件
	private void initViews() {
		final RelativeLayout bannerLayout = (RelativeLayout)findViewById(R.id.recipe_detail_port_banner_layout);
		bannerBack = (ImageView)findViewById(R.id.recipe_detail_port_banner_back);
		bannerShare = (ImageView)findViewById(R.id.recipe_detail_port_banner_share);

		// 收藏相关
		final View collectDivider = (View)findViewById(R.id.recipe_detail_port_collect_divider);
		final LinearLayout collectLayout = (LinearLayout)findViewById(R.id.recipe_detail_port_collect_ll);
		collectButton = (LinearLayout)findViewById(R.id.recipe_detail_port_collect_button);
		collectIcon = (ImageView)findViewById(R.id.recipe_detail_port_collect_icon);
		collectText = (TextView)findViewById(R.id.recipe_detail_port_collect_text);

		// 购物清单相关
		materialButton = (LinearLayout)findViewById(R.id.recipe_detail_port_baocun_material_button);
		materialIcon = (ImageView)findViewById(R.id.recipe_detail_port_baocun_material_icon);
		materialText = (TextView)findViewById(R.id.recipe_detail_port_baocun_material_txt);
		// The label is set in code rather than taken from the layout.
		materialText.setText("购物清单");

		// 菜谱正文
		scrollView = (RecipeDetailScrollView)findViewById(R.id.recipe_detail_port_scrollview);

		topImage = (ImageView)findViewById(R.id.recipe_detail_port_top_image);
		final LinearLayout contentLayout = (LinearLayout)findViewById(R.id.recipe_detail_port_content_layout);

		userCover = (ImageView)findViewById(R.id.recipe_detail_port_usercover);
		userName = (TextView)findViewById(R.id.recipe_detail_port_username);
		titleText = (TextView)findViewById(R.id.recipe_detail_port_title);

		ellipsizeLayout = (RelativeLayout)findViewById(R.id.lotEllipsize);
		descrView = (EllipsizeEndTextView)findViewById(R.id.recipe_detail_port_descr);
		descrSwitcher = (TextView)findViewById(R.id.recipe_detail_port_descr_switcher);

		toolsLayout = (LinearLayout)findViewById(R.id.recipe_detail_port_tools_layout);
		materialLayout = (LinearLayout)findViewById(R.id.recipe_detail_port_material_layout);
		stepsLayout = (LinearLayout)findViewById(R.id.recipe_detail_port_steps_layout);

		tipsLayout = (LinearLayout)findViewById(R.id.recipe_detail_port_tips_layout);
		tipsText =(TextView)findViewById(R.id.recipe_detail_port_tips_text);

		commentButton = (LinearLayout)findViewById(R.id.recipe_detail_port_all_comment_button);
		commentNum = (TextView)findViewById(R.id.recipe_detail_port_all_comment_num);

		recommendTitleLayout = (RelativeLayout)findViewById(R.id.recipe_detail_port_tuijian_recipe_title_layout);
		recommendTitle = (TextView)findViewById(R.id.recipe_detail_port_tuijian_text);
		recommendMore = (TextView)findViewById(R.id.recipe_detail_port_tuijian_num);
		recommendLayout = (RelativeLayout)findViewById(R.id.recipe_detail_port_tuijian_recipe_layout);

		// 调整一下封面尺寸
		topImage.getLayoutParams().width = screenWidth;
		// For example, a 1080x1920 screen gives a 1080x960 cover. These values are copied into
		// coverWidth and coverHeight for the scroll view.
		topImage.getLayoutParams().height = (int)(0.5f * screenHeight);
		coverWidth = topImage.getLayoutParams().width;
		coverHeight = topImage.getLayoutParams().height;

		// 绑定部分界面元素的事件
		descrSwitcher.setOnClickListener(this);
		// ellipsizeLayout is not registered here. bindData registers it only when the description
		// is measured as collapsed.
		bannerBack.setOnClickListener(this);
		bannerShare.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		materialButton.setOnClickListener(this);
		recommendTitleLayout.setOnClickListener(this);
		userCover.setOnClickListener(this);
		topImage.setOnClickListener(this);
		commentButton.setOnClickListener(this);
	}

	// 解析出启动当前页面的参数
	private void parseIntent() {
		final Intent intent = getIntent();
		if (null == intent) {
			return;
		}
		// A view intent carries the id as a query parameter of its data URI. For example,
		// "?id=123&src=abc" gives recipeId "123" and logs "abc" as the caller. Any other intent
		// supplies the id as a string extra.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			final Uri uri = intent.getData();
			if (null != uri) {
				recipeId = uri.getQueryParameter("id"); // 菜谱 ID
				final String src = uri.getQueryParameter("src"); // 来源（第三方app）
				if (null != src && 0 < src.length()) {
					StatService.onEvent(getApplicationContext(), "第三方APP调用", src);
				}
			}
		} else {
			recipeId = intent.getStringExtra("id");
		}
		// The from extra is read for both intent kinds.
		final String from = intent.getStringExtra("from");
		fromSource = (null == from) ? "" : from;
	}

	// 收藏购物清单
	private void addToShoppingList() {
		// Login is required only when there are ingredients to save. The no-ingredient case shows
		// its toast without checking the session.
		String message = "";

		if (null != ingredients && 0 < ingredients.size()) {
			if (!AppRuntime.hasSessionId()) {
				final Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			// 如果已经存在
			if (shoppingListDb.exists(recipeId)) {
				message = "您已经保存过了";
			} else {
				// Ingredients are saved as JSON under the recipe id, and exists() looks up that
				// same id on the next tap and in bindData.
				final String ings = JsonUtil.toJson2(ingredients);
				// 保存到购物清单
				shoppingListDb.saveMaterial(recipeId, recipe.title, ings);
				// 图标置亮
				materialIcon.setBackgroundResource(R.drawable.baocun_icon_pressed);
				// 显示成功
				message = "已添加至购物清单";
			}
		} else {
			// 没有发现食材信息，无法收藏食谱
			message = "未找到食材信息!";
		}
		// 显示收藏结果
		UiUtils.showToast((Context) this, message);
	}

	// 显示食材
	private void showIngredients() {
		// The three ingredient groups are merged into one map, so a name found in several groups
		// keeps the value from the later group. HashMap iteration order, not source order, decides
		// the display order.
		this.ingredients = new HashMap<String, String>();
		ingredients.putAll(recipe.ingredient1);
		ingredients.putAll(recipe.ingredient2);
		ingredients.putAll(recipe.ingredient3);
		final HashMap<String, String> map = ingredients;
		if (null==map || map.isEmpty()) {
			return;
		}
		final Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		View child;
		// Each inflated row holds two ingredients, so n entries need ceil(n/2) rows. With 5
		// entries, rows are built at i = 0, 2 and 4, and the last row fills only its left cell.
		for (int i = 0; i < map.size(); i += 2) {
			child = getLayoutInflater().inflate(R.layout.recipe_detail_port_ancillary_item, null);
			final LinearLayout al1 = (LinearLayout)child.findViewById(R.id.recipe_detail_port_ancillary_item_layout1);
			final LinearLayout al2 = (LinearLayout)child.findViewById(R.id.recipe_detail_port_ancillary_item_layout2);
			// Each cell gets half the width inside the 20dp side margins. For example, (1080 - 2 *
			// 60) / 2 = 480px at density 3.
			al1.getLayoutParams().width = (screenWidth - DimensionUtils.dipToPx(this, 20.0F) * 2) / 2;
            al2.getLayoutParams().width = (screenWidth - DimensionUtils.dipToPx(this, 20.0F) * 2) / 2;
			final TextView txt11 = (TextView)al1.findViewById(R.id.recipe_detail_port_ancillary_item_text11);
			final TextView txt12 = (TextView)al1.findViewById(R.id.recipe_detail_port_ancillary_item_text12);
			final TextView txt21 = (TextView)al2.findViewById(R.id.recipe_detail_port_ancillary_item_text21);
			final TextView txt22 = (TextView)al2.findViewById(R.id.recipe_detail_port_ancillary_item_text22);
			String key_1 = "";
			String value_1 = "";
			String key_2 = "";
			String value_2 = "";
			if (i < map.size()) {
				final Entry<String, String> entry = it.next();
				key_1 = entry.getKey();
				value_1 = entry.getValue();
				txt11.setText(key_1);
				txt12.setText(value_1);
			}
			// Guards the last row when the count is odd, where the iterator has no second entry to
			// give.
			if (i + 1 < map.size()) {
				final Entry<String, String> entry = it.next();
				key_2 = entry.getKey();
				value_2 = entry.getValue();
				txt21.setText(key_2);
				txt22.setText(value_2);
			}
			materialLayout.addView(child);
		}
	}

	// 显示步骤
	private void showSteps() {
		final int len = recipe.steps.size();
		// Cleared first so that binding again does not duplicate the steps.
		stepsLayout.removeAllViews();
		for (int i = 0; i < len; i++) {
			final int index = i;
			final View child = getLayoutInflater().inflate(
					R.layout.recipe_detail_port_step_item, null);
			child.setTag(index); // 记录序号
			final ImageView image = (ImageView) child.findViewById(R.id.recipe_detail_port_step_item_image);
			final TextView descr = (TextView) child.findViewById(R.id.recipe_detail_port_step_item_descr);
			final TextView step = (TextView) child.findViewById(R.id.recipe_detail_port_step_item_step_num);
			// A step without a pic hides its image, so the image click handler below can only be
			// reached for steps that have one.
			if (!StringUtil.isEmpty(recipe.steps.get(index).get("pic"))) {
				image.setVisibility(View.VISIBLE);
				ImageLoader.displayPlain(RecipeDetailActivity.this, recipe.steps.get(index).get("pic"), image, R.drawable.placeholder_43_big);
			}else{
				image.setVisibility(View.GONE);
			}
			descr.setText(StringUtil.formatText(recipe.steps.get(index).get("note")));
			// The step number plus a trailing space. Index 0 shows "1 ", and the bold-italic span
			// covers the whole string.
			final SpannableString spanStep = new SpannableString((index + 1) + " ");
			// 粗斜体显示
			spanStep.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, (index + 1 + " ").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			step.setText(spanStep);
			// A step with a non-empty activity_url opens that url in WebViewActivity. Otherwise
			// the whole recipe and the tapped index go to RecipeDetailLandActivity, with
			// "download" forwarded when this screen was opened from there.
			child.setOnClickListener(v -> {
				String url = "";
				if (recipe.steps.get(index).containsKey("activity_url")) {
					url = recipe.steps.get(index).get("activity_url");
				}
				if (url.length() > 0) {
					StatService.onEvent(RecipeDetailActivity.this, "菜谱详情步骤广告点击", url);
					Intent intent = new Intent(RecipeDetailActivity.this, WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "");
					startActivity(intent);
				} else {
					Intent intent = new Intent(RecipeDetailActivity.this, RecipeDetailLandActivity.class);
					intent.putExtra("recipeinfo", recipe);
					intent.putExtra("index", index);
					// 来自离线下载时透传来源
					if ("download".equals(fromSource)) {
						intent.putExtra("from", "download");
					}
					startActivity(intent);
				}
			});
			// Collects bigpic from every step, including steps without one, so list positions stay
			// aligned with step indices and index picks the tapped step's picture.
			image.setOnClickListener(v -> {
				// 收集所有步骤的大图
				final ArrayList<String> list = new ArrayList<>();
				for (int imgPosition = 0; imgPosition < recipe.steps.size(); imgPosition++) {
					list.add(recipe.steps.get(imgPosition).get("bigpic"));
				}
				ImagePreviewActivity.openAt(RecipeDetailActivity.this, list, index);
			});
			stepsLayout.addView(child);
		}
	}


	// 把 Bean 中的数据绑定到界面控件上
	private void bindData() {
		// ---------------------------- banner -----------------------------
		// 下载菜谱封面
		Glide.with(RecipeDetailActivity.this)
				.load(recipe.fcover)
				.apply(ImageLoader.overrideOptions(R.drawable.placeholder_11_big))
				.listener(new RequestListener<Drawable>() {
					// Returning false leaves failure handling to Glide itself, so the request
					// options decide what the cover shows on error.
					@Override
					public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
						return false;
					}

					@Override
					public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
						// The cover is handed to the scroll view only after it has loaded,
						// together with the size fixed in initViews. Returning false still lets
						// Glide set the drawable into topImage.
						scrollView.setImage(topImage, coverWidth, coverHeight);
						return false;
					}
				})
				.into(topImage);
		// 下载头像
		ImageLoader.displayRounded(this, recipe.avatar, userCover, R.drawable.avatar);

		//  ---------------------------- 收藏按钮初始化 ----------------------------
		if (0 != recipe.israting) {
			// 已经收藏
			collectText.setText("已收藏");
			// The same non-zero test as onCollectClick, so the icon matches the action the next
			// click will take.
			collectIcon.setImageResource(R.drawable.collect_icon_pressed);
		} else {
			collectText.setText("收藏");
			collectIcon.setImageResource(R.drawable.collect_icon_normal);
		}

		// ---------------------------- 购物清单按钮初始化 --------------------------
		if (shoppingListDb.exists(recipeId)) {
			// 设置收藏图标
			materialIcon.setBackgroundResource(R.drawable.baocun_icon_pressed);
		} else {
			// Reflects whether this recipe id was already saved to the local material store, even
			// if that happened on an earlier visit.
			materialIcon.setBackgroundResource(R.drawable.baocun_icon_normal);
		}

		// ---------------------------- 菜谱标题 -----------------------------
		userName.setText(recipe.username);
		titleText.setText(recipe.title);

		// ---------------------------- 菜谱简介 -----------------------------
		final String descrStr = StringUtil.formatText(null == recipe.message ? "" : recipe.message);
		// When formatText returns an empty string, both the description and its switcher are
		// hidden.
		if (0 == descrStr.length()) {
			// 简介为空
			descrView.setVisibility(View.GONE);
			descrSwitcher.setVisibility(View.GONE);
		} else {
			// Installed before setText so that it sees the first measure. If the text already
			// fits, the switcher is hidden. Otherwise the switcher is underlined and the
			// surrounding layout is made clickable, sharing the switcher's toggle action.
			descrView.setOnMeasureDoneListener(new EllipsizeEndTextView.OnMeasureDoneListener() {
				@Override
				public void onMeasureDone(final View v) {
					if (descrView.isExpanded()) {
						descrSwitcher.setVisibility(View.GONE);
					} else {
						descrSwitcher.getPaint().setFlags(descrSwitcher.getPaint().getFlags()
								| android.graphics.Paint.UNDERLINE_TEXT_FLAG);
						ellipsizeLayout.setOnClickListener(RecipeDetailActivity.this);
					}
					// Removes itself so later measures do not repeat this setup. onClick installs
					// its own listener for each toggle.
					descrView.setOnMeasureDoneListener(null);
				}
			});
			descrView.setText(descrStr);
		}

		// ---------------------------- 菜谱工具 ------------------------------
		if ((null == recipe.cuisine || recipe.cuisine.equals(""))
				&& recipe.technics.equals("")
				&& (null == recipe.cookers || 0 == recipe.cookers.size())
				&& recipe.level.equals("") && recipe.during.equals("")) {
			// 如果口味、做法、厨具、难度、时间都为空，则隐藏工具列表
			toolsLayout.setVisibility(View.GONE);
		} else {
			// Reached unless cuisine, technics, cookers, level and during are all empty. technics,
			// level and during are compared with equals directly, so the bean must supply them as
			// non-null.
			toolsLayout.setVisibility(View.VISIBLE);

			// 清除已有列表
			toolsLayout.removeAllViews();

			// 添加3项
			View child;
			// Three rows of two cells: taste and method, cookware and difficulty, and time alone
			// in the left cell of the last row.
			for (int i = 0; i < 3; i++) {
				child = getLayoutInflater().inflate(
						R.layout.recipe_detail_port_ancillary_item, null);
				final LinearLayout al1 = (LinearLayout) child.findViewById(R.id.recipe_detail_port_ancillary_item_layout1);
				final LinearLayout al2 = (LinearLayout) child.findViewById(R.id.recipe_detail_port_ancillary_item_layout2);
				al1.getLayoutParams().width = (screenWidth - DimensionUtils.dipToPx(this, 20.0F) * 2) / 2;
				al2.getLayoutParams().width = (screenWidth - DimensionUtils.dipToPx(this, 20.0F) * 2) / 2;

				final TextView txt11 = (TextView) al1.findViewById(R.id.recipe_detail_port_ancillary_item_text11);
				final TextView txt12 = (TextView) al1.findViewById(R.id.recipe_detail_port_ancillary_item_text12);
				final TextView txt21 = (TextView) al2.findViewById(R.id.recipe_detail_port_ancillary_item_text21);
				final TextView txt22 = (TextView) al2.findViewById(R.id.recipe_detail_port_ancillary_item_text22);
				switch (i) {
				case 0:
					txt11.setText("口味");
					txt12.setText(recipe.cuisine);
					txt21.setText("做法");
					txt22.setText(recipe.technics);
					break;
				case 1:
					txt11.setText("厨具");
					String cookers = "";
					if (null != recipe.cookers && !recipe.cookers.isEmpty()) {
						final Iterator<Entry<String, String>> it = recipe.cookers.entrySet().iterator();
						int index = 0;
						String key = "";
						String value = "";
						final StringBuffer sb = new StringBuffer("");
						while (it.hasNext()) {
							final Entry<String, String> entry = it.next();
							key = entry.getKey();
							value = entry.getValue();
							// The cookware map's values are joined with commas, and the position
							// check leaves the comma off the last entry. For example, values pan
							// and wok give "pan,wok". Entries with an empty key are left out.
							if (null != key && 0 < key.length()) {
								if (index != recipe.cookers.size() - 1) {
									value = value + ",";
								}
								sb.append(value);
							}
							index++;
						}
						cookers = sb.toString();
					} else {
						// A null or empty cookware map shows the fixed label instead of a blank
						// cell.
						cookers = "其他";
					}
					txt12.setText(cookers);
					txt21.setText("难度");
					txt22.setText(recipe.level);
					break;
				case 2:
					txt11.setText("时间");
					txt12.setText(recipe.during);
					break;
				default:
					break;
				}
				toolsLayout.addView(child);
			}
		}

		//  ---------------------------- 主要材料 ----------------------------
		showIngredients();

		// ----- 步骤 -----------------
		showSteps();

		// ---------------------------- 小窍门 ----------------------------
		if (recipe.tips.equals("")) {
			tipsLayout.setVisibility(View.GONE);
		} else {
			tipsLayout.setVisibility(View.VISIBLE);
			// Tips go through the same formatText call as the description and the steps.
			tipsText.setText(StringUtil.formatText(recipe.tips));
		}

		// -------------------------- 评论 -------------------------------
		commentNum.setText(StringUtil.isEmpty(recipe.replynum) ? "0" : recipe.replynum);

	}

	@Override
	protected boolean isBannerVisible() {
		// Returns false for this screen, which draws its own back and share buttons from the
		// layout banner.
		return false;
	}

	// 从远程网站上获取详情
	protected void loadDetail() {
		/* 显示加载界面 */
		showProgressLayout();

		// 下载详情
		ApiService.getRecipeById(this, recipeId, AppRuntime.getSessionId(), new ResultCallback() {
					@Override
					public void onFailer(final int code) {
						// On failure the reload view's click calls loadDetail again, which shows
						// the progress layout and starts a fresh request.
						if (destroyed) {
							return;
						}

						// 显示重新加载界面
						showReloadLayout(v -> loadDetail());
					}

					@Override
					public void onSuccess(final Object result) {
						if (destroyed) {
							return;
						}
						// A null bean is handled like a network failure and offers a reload.
						// bindData runs before showContentLayout so the content appears already
						// filled, and recommendations are requested only once a bean exists.
						recipe = (RecipeDetailBean) result;
						if (null != recipe) {
							StatService.onEvent(getApplicationContext(), "菜谱排行", recipe.id + recipe.title);
							// 下载数据成功
							bindData();

							// 加载推荐
							loadRecommend();

							/* 隐藏加载界面 */
							showContentLayout();

						} else {
							// 下载失败
							showReloadLayout(v -> loadDetail());
						}
					}
				});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// The switcher text and the surrounding ellipsize layout share this toggle. The layout
		// only receives clicks when the first measure found the text collapsed.
		case R.id.recipe_detail_port_descr_switcher:
		case R.id.lotEllipsize:
			// The listener is set before the toggle so the label is chosen from the state measured
			// after it: "收起" when isExpanded reports true, otherwise "显示全部".
			descrView.setOnMeasureDoneListener(new EllipsizeEndTextView.OnMeasureDoneListener() {
				@Override
				public void onMeasureDone(final View v) {
					final String text = RecipeDetailActivity.this.descrView.isExpanded() ? "收起" : "显示全部";
					RecipeDetailActivity.this.descrSwitcher.setText(text);
				}
			});
			descrView.toggleExpanded();
			break;
		case R.id.recipe_detail_port_banner_back:
			this.finish();
			break;
		case R.id.recipe_detail_port_banner_share:
			shareRecipe();
			break;
		case R.id.recipe_detail_port_baocun_material_button:
			addToShoppingList();
			break;
		case R.id.recipe_detail_port_collect_button:
			onCollectClick();
			break;
		case R.id.recipe_detail_port_tuijian_recipe_title_layout:
			openRecommendList();
			break;
		case R.id.recipe_detail_port_usercover:
			openUserCenter();
			break;
		case R.id.recipe_detail_port_top_image:
			previewCover();
			break;
		case R.id.recipe_detail_port_all_comment_button:
			openComments();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters here. Views must be found before loadDetail's callbacks write into
		// them, and recipeId is only known after parseIntent.
		setContentView(R.layout.recipe_detial_port_layout);
		shareUtils = new ThirdPlatformUtils(this.getApplicationContext());
		shoppingListDb = new RecipeMaterialStore(this);
		initViews();
		parseIntent();
		loadDetail();
		// Built after parseIntent so it includes the recipe id. With no id, Java string
		// concatenation puts "null" into the path.
		shareUtils.setWeChatAppUrl("pages/recipe_info/recipe_info?id=" + recipeId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// From here on, pending ApiService callbacks return without acting.
		destroyed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resets the speech play button to its play icon each time the screen pauses. The view is
		// looked up again on every pause rather than kept in a field.
		final ImageView readSpeechButton = (ImageView) findViewById(R.id.recipe_read_speech_play_button);
		readSpeechButton.setImageResource(R.drawable.recipe_read_speech_play);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
