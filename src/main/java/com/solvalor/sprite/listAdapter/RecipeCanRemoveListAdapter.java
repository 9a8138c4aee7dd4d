/*
 * Lists recipes from string maps with cover, title and main ingredient, each row carrying a remove
 * button. After setIsDownLoad(true), covers are given a local file path under the external storage
 * download folder; otherwise no cache name is passed. deleteCollectRecipe sends a delfav request
 * for one row and reads error_code and error_descr from the XML reply. A positive code broadcasts
 * the deletion, removes the row and decrements a counter TextView. A -10 code logs in again and
 * retries the request.
 */
package com.solvalor.sprite.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvalor.sprite.BaseActivity;
import com.solvalor.sprite.R;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.app.LoginActivity;
import com.solvalor.sprite.http.AsyncHttpClient;
import com.solvalor.sprite.http.AsyncHttpResponseHandler;
import com.solvalor.sprite.image.SpriteImageView;
import com.solvalor.sprite.util.HttpUtils;
import com.solvalor.sprite.util.StringUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class RecipeCanRemoveListAdapter extends PersonalAdapter {

	ArrayList<HashMap<String, String>> data;
	BaseActivity mActivity;
	LayoutInflater mlayoutInflater;
	/**
	 * Read in getView at bind time, so changing it affects only rows bound afterwards.
	 */
	boolean isDownload = false;
	
	public RecipeCanRemoveListAdapter(Context context) {
		mActivity = (BaseActivity) context;
		mlayoutInflater = mActivity.getLayoutInflater();
	}
	@Override
	public void setData(ArrayList<HashMap<String, String>> data , boolean isOriginal){
		this.data = data;
	}
	
	public void setIsDownLoad(boolean flag){
		isDownload = flag;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Removes from the caller's list itself, so later positions shift down by one.
	 * notifyDataSetChanged triggers a rebind.
	 */
	public void removeItem(int position) {
		data.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler;
		// View-holder pattern: child views are found once per inflated row and reused through the
		// view's tag.
		if(convertView == null) {
			viewHodler = new ViewHolder();
			convertView  = (View) mlayoutInflater.inflate(R.layout.recipe_can_remove_item, null);
			viewHodler.recipeCoverView = (SpriteImageView) convertView.findViewById(R.id.recipe_cover);
			viewHodler.recipeNameView = (TextView) convertView.findViewById(R.id.recipe_name);
			viewHodler.ingredientsView = (TextView) convertView.findViewById(R.id.recipe_ingredients);
			viewHodler.removeButton = (Button) convertView.findViewById(R.id.recipe_remove);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		
		// Folder of the form <external storage>/recipeapp/sprite/download/<MD5 of recipe id>/, one
		// per recipe.
		String downLoadDir = Environment.getExternalStorageDirectory() + "/recipeapp/sprite/download/" + StringUtil.getMD5String(data.get(position).get("id")) + "/";
		String coverCacheName = null;
		// In download mode, the last argument is the folder plus the MD5 of the cover URL.
		// Otherwise it is null.
		viewHodler.recipeCoverView.setImageUrl(data.get(position).get("cover"), Integer.valueOf(R.drawable.placeholder_43_small), Integer.valueOf(R.drawable.placeholder_43_small), isDownload?downLoadDir + StringUtil.getMD5String(data.get(position).get("cover")):coverCacheName);
		viewHodler.recipeNameView.setText(data.get(position).get("recipetitle"));
		viewHodler.ingredientsView.setText(data.get(position).get("mainingredient"));
		//remove Button
		viewHodler.removeButton.setTag(position);
		viewHodler.removeButton.setVisibility(View.VISIBLE);
		viewHodler.removeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View v) {
				v.setVisibility(View.GONE);
			}
		});
		
		// A final copy lets the posted Runnable read the row's height after layout. The Runnable
		// only logs it.
		final View itemView = convertView;
		convertView.post(new Runnable() {
			@Override
			public void run() {
				Log.i("listadapter","v colloct  height = " + itemView.getHeight());
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		SpriteImageView recipeCoverView;
		TextView recipeNameView;
		TextView ingredientsView;
		Button removeButton;
	}

	public void deleteCollectRecipe(final int position , final TextView v) {
		// Stays empty when the user info has no user id, so the request then carries an empty sid.
		String sId = "";
		final SpriteApplication application = (SpriteApplication) mActivity.getApplication();
		if (application.getUserInfo().getuId() != null) {
			sId = application.getUserInfo().getSid();
		}
		// Request combines the delfav operation, the session id, the row's id and the shared query
		// parameters from HttpUtils.commentParams.
		String collectDelete ="https://mapi.recipes.example/client/sprite/ic.php?ac=recipe&op=delfav&sid=" + sId + "&id="
				+ data.get(position).get("id") + HttpUtils.commentParams(mActivity.getApplicationContext());
		AsyncHttpClient client = new AsyncHttpClient();
		mActivity.showProgressDialog();
		client.get(mActivity, collectDelete, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				String codetext = null;
				String codedescr = null;
				try {
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(new StringReader(content));
					
					// 获取事件类型
					int eventType = parser.getEventType();
					// 通过循环遍历事件，读取xml文件
					while (eventType != XmlPullParser.END_DOCUMENT) {
						// Keeps the text of error_code and error_descr elements wherever they
						// appear. A later element with the same name overwrites an earlier one.
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							if ("error_code".equals(parser.getName())) {
								codetext = (String) parser.nextText().trim();
							} else if ("error_descr".equals(parser.getName())) {
								codedescr = (String) parser.nextText().trim();
							}
							break;
						}
						eventType = parser.next();
					}
				} catch (Exception e) {
					// Malformed or unreadable replies close the progress dialog and show a network
					// error toast.
					e.printStackTrace();
					mActivity.dismissProgressDialog();
					Toast.makeText(mActivity, "网络异常。", Toast.LENGTH_SHORT).show();
					return;
				}
				if (codetext != null && !codetext.equals("")) {
					int code = Integer.valueOf(codetext);
					// A positive code means the server removed the favourite.
					if (code > 0) {
						// Broadcast before removeItem, while position still refers to the removed
						// row and its id can be read.
						Intent intentBordecaster = new Intent("com.solvalor.sprite.collect.delete.action");
						intentBordecaster.putExtra("recipeId",data.get(position).get("id"));
						mActivity.sendBroadcast(intentBordecaster);
						removeItem(position);
						// v holds a counter: for example, "3" becomes "2", while "0" or empty text
						// stays as is.
						String num = v.getText().toString();
						if (num != null && !num.equals("")) {
							int numInt = Integer.valueOf(num);
							if(numInt > 0) {
								v.setText(numInt-1 + "");
							}
						}
						Toast.makeText(mActivity, codedescr, Toast.LENGTH_SHORT).show();
						mActivity.dismissProgressDialog();
					} else if (code == -10) {/* 失败,服务器返回提示信息，返回-10自动登录 */
						// Code -10 makes the application log in again. A positive msg.what reruns
						// this deletion with the same position and view, -100 shows a timeout
						// toast, and other negative values open LoginActivity.
						application.login(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what > 0) {
									deleteCollectRecipe(position,v);
								} else if (msg.what == -100) {
									Toast.makeText(mActivity, "网络超时",Toast.LENGTH_SHORT).show();
								} else if (msg.what < 0) {
									Intent intent = new Intent(mActivity,LoginActivity.class);
									mActivity.startActivity(intent);
								}
							}
						});
					} else {
						mActivity.dismissProgressDialog();
						Toast.makeText(mActivity, codedescr, Toast.LENGTH_SHORT).show();
					}
				} else {
					// A missing or empty error_code is handled like a network error.
					mActivity.dismissProgressDialog();
					Toast.makeText(mActivity, "网络异常。", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Transport failure: close the progress dialog and show a toast.
				mActivity.dismissProgressDialog();
				Toast.makeText(mActivity, "网络异常。", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
