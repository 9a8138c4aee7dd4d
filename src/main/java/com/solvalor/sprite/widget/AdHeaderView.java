/*
 * Shows one advertisement as a ListView header. parserAdData turns an XML response into a field
 * map, and updataTopAd sizes the image, loads its picture and sets a click action chosen by the
 * ad's type. The close button hides the header and records in the application object that ads are
 * off, a flag updataTopAd reads. addListHeader must run after the layout's children exist, since
 * it looks them up by id, and before updataTopAd, which uses those views.
 */
package com.solvalor.sprite.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solvalor.sprite.R;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.app.AdWebViewActivity;
import com.solvalor.sprite.app.RecipeDetailActivity;
import com.solvalor.sprite.app.RecipeListActivity;
import com.solvalor.sprite.image.SpriteImageView;
import com.solvalor.sprite.util.BitmapUtils;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class AdHeaderView extends RelativeLayout {
	ImageView adCloseView;
	SpriteImageView adImage;
	SpriteApplication mApplication;
	/**
	 * Last parsed ad, or null when parsing failed or found no adlist element; the click listener
	 * reads it at click time.
	 */
	HashMap<String, String> adInfo;
	int screenWidth;

	public AdHeaderView(Context context) {
		this(context, null);
	}

	public AdHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Both casts require the context to be an Activity.
		mApplication = (SpriteApplication) ((Activity) context)
				.getApplication();
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
	}

	public void addListHeader(ListView listview) {
		adImage = (SpriteImageView) findViewById(R.id.ad_header_view_content_image);
		adCloseView = (ImageView) findViewById(R.id.ad_header_view_close_image);
		adCloseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
				// The layout height is also cut to 1, so the collapsed header takes almost no
				// space in the list.
				getLayoutParams().height = 1;

				// Later calls to updataTopAd read this flag and keep the header hidden.
				mApplication.setIsShowAd(false);
			}
		});

		// 将Header添加到ListView
		if (listview != null) {
			listview.addHeaderView(this);
		}
	}

	// 广告数据
	public HashMap<String, String> parserAdData(String content) {
		// Cleared first so a failed or empty parse never returns the previous ad.
		adInfo = null;
		try {
			// 解析器
			XmlPullParser parser = Xml.newPullParser();
			// 设置参数
			parser.setInput(new StringReader(content));

			// 事件
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT: // 文档开始
					break;
				case XmlPullParser.START_TAG: // 开始元素事件

					// Fields are stored only after an adlist start tag creates the map, so field
					// tags before it are skipped. A second adlist replaces the map, so the last
					// one wins, and a repeated field tag overwrites the earlier value.
					if ("adlist".equals(parser.getName())) {
						adInfo = new HashMap<String, String>();
					} else if ("adsubject".equals(parser.getName())
							&& adInfo != null) {
						// nextText reads the element's text and moves the parser to its end tag.
						adInfo.put("adsubject", parser.nextText().trim());
					} else if ("adtype".equals(parser.getName())
							&& adInfo != null) {
						adInfo.put("adtype", parser.nextText().trim());
					} else if ("adpic480".equals(parser.getName())
							&& adInfo != null) {
						adInfo.put("adpic480", parser.nextText().trim());
					} else if ("adpic320".equals(parser.getName())
							&& adInfo != null) {
						adInfo.put("adpic320", parser.nextText().trim());
					} else if ("adsubid".equals(parser.getName())
							&& adInfo != null) {
						adInfo.put("adsubid", parser.nextText().trim());
					} else if ("adurl".equals(parser.getName())
							&& adInfo != null) {
						adInfo.put("adurl", parser.nextText().trim());
					}
					break;
				case XmlPullParser.END_TAG: // 结束元素事件
					break;
				}
				event = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error discards partial results, so callers see null.
			adInfo = null;
		}
		return adInfo;
	}

	// 刷新顶部广告数据
	public void updataTopAd() {
		// Without a usable adtype there is no click action, so the header is hidden and nothing
		// else is set up.
		if (adInfo == null || adInfo.get("adtype") == null
				|| adInfo.get("adtype").equals("")) {
			this.setVisibility(View.GONE);
			return;
		}

		// When the user has closed ads the header stays hidden, though the image and click
		// listener below are still set.
		if (!mApplication.getIsShowAd()) {
			this.setVisibility(View.GONE);

		} else {
			this.setVisibility(View.VISIBLE);
			adImage.getLayoutParams().width = screenWidth;
			// The image spans the screen width at a fixed height of 50 dp.
			adImage.getLayoutParams().height = BitmapUtils.dip2px(getContext(),
					50);
			adCloseView.setImageResource(R.drawable.ad_colse_icon);
		}

		// Always loads the adpic480 picture; the same drawable is passed for both trailing
		// arguments.
		adImage.setImageUrl(adInfo.get("adpic480"),
				R.drawable.placeholder_43_big, R.drawable.placeholder_43_big);

		adImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 菜谱详情
				if (adInfo != null && "recipe".equals(adInfo.get("adtype"))) {
					// Types are matched exactly; any adtype other than recipe, collect, url1 or
					// url2 makes the click do nothing.
					Intent intent = new Intent(getContext(),
							RecipeDetailActivity.class);
					intent.putExtra("id", adInfo.get("adsubid"));
					getContext().startActivity(intent);
				}
				// 菜谱列表页
				else if (adInfo != null
						&& "collect".equals(adInfo.get("adtype"))) {
					Intent intent = new Intent(getContext(),
							RecipeListActivity.class);
					// -1 is sent when adsubid is missing or empty.
					int reqId = -1;
					String reqIdtext = adInfo.get("adsubid");
					if (reqIdtext != null && !reqIdtext.equals("")) {
						reqId = Integer.valueOf(reqIdtext);
					}
					intent.putExtra("category", 3);
					intent.putExtra("req_id", reqId);
					intent.putExtra("display_name", adInfo.get("adsubject"));
					getContext().startActivity(intent);
				}
				// 打开其他浏览器
				else if (adInfo != null
						&& "url1".equals(adInfo.get("adtype"))) {
					// A null adurl, or an intent no app can handle, throws here and is caught, so
					// the click does nothing.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(adInfo.get("adurl")));
						getContext().startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 打开APP内置Webview
				else if (adInfo != null
						&& "url2".equals(adInfo.get("adtype"))) {
					Intent intent = new Intent(getContext(),
							AdWebViewActivity.class);
					intent.putExtra("url", adInfo.get("adurl"));
					intent.putExtra("display_name", adInfo.get("adsubject"));

					getContext().startActivity(intent);
				}
			}
		});
	}

}
