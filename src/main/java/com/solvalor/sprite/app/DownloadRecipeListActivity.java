/*
 * Lists the recipes saved for offline reading, paging them out of the local download database, and
 * lets the user open one or delete it with a long press. onCreate builds the database service,
 * HTTP client and adapter, then refreshData shows page 1; the list's load-more callback calls
 * more(), which advances pageIndex and reloads. Sync asks the server which recipes the user keeps,
 * and doDownLoadRecipe stores each one missing locally: the detail text, its images and its
 * reports, copied from the cache or fetched with saveFileFromNet. The data list is shared by the
 * adapter, the click handlers, deletion and downloads, so every change to it is followed by an
 * adapter notify.
 */
package com.solvalor.sprite.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.solvalor.sprite.BaseActivity;
import com.solvalor.sprite.DBManager.DownloadDadabaseService;
import com.solvalor.sprite.R;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.cache.CacheConfig;
import com.solvalor.sprite.domain.RecipeDetailInfo;
import com.solvalor.sprite.domain.RecipeListInfo;
import com.solvalor.sprite.domain.RecipeReportInfo;
import com.solvalor.sprite.helper.RecipeHelper;
import com.solvalor.sprite.http.AsyncHttpClient;
import com.solvalor.sprite.http.AsyncHttpResponseHandler;
import com.solvalor.sprite.listAdapter.RecipeListAdapter;
import com.solvalor.sprite.util.Decryption;
import com.solvalor.sprite.util.FileUtils;
import com.solvalor.sprite.util.HttpUtils;
import com.solvalor.sprite.util.SpriteEnvironment;
import com.solvalor.sprite.util.StringUtil;
import com.solvalor.sprite.widget.AutoUpdateListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadRecipeListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AutoUpdateListView.RefreshListener, AdapterView.OnItemLongClickListener {

	private AutoUpdateListView listView;
	private RecipeListAdapter adapter;
	/**
	 * List backing the adapter; positions from list clicks index into it, and downloads insert new
	 * recipes at its head.
	 */
	private ArrayList<RecipeListInfo> data;
	/**
	 * 1-based page currently loaded; it only grows, through more().
	 */
	private int pageIndex = 1;
	private int pageSize = 15;
	/**
	 * Page count derived from total in refreshData; 0 when nothing is stored.
	 */
	private int pageNum = 0;
	private int total = 0;
	private DownloadDadabaseService dataBaseService;
	private SpriteApplication mApplication;
	private AsyncHttpClient client;
	private RecipeHelper mRecipeHelper;
	private Button btn_sync;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (SpriteApplication) getApplication();
		dataBaseService = new DownloadDadabaseService(this);
		client = new AsyncHttpClient();
		mRecipeHelper = new RecipeHelper(this);
		data = new ArrayList<RecipeListInfo>();
		adapter = new RecipeListAdapter(this, 7);
		adapter.setIsDownLoad(true);
		initView();
		// pageIndex starts at 1, so the first page is loaded and the adapter is attached here.
		refreshData();
	}

	private void initView() {
		setMainTabFrameLayout(R.layout.download_recipe_listview, R.layout.base_back_banner);
		((TextView) mainTabBanner.findViewById(R.id.titlebar)).setText("下载");
		mainTabBanner.findViewById(R.id.base_back_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadRecipeListActivity.this.finish();

			}
		});
		listView = (AutoUpdateListView) mainTabContainer.findViewById(R.id.download_recipe_listview_id);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Recomputes the page count from the stored total, then loads page pageIndex. For example,
	 * total 20 with pageSize 15 gives 2 pages, and total 15 or 30 gives 1 or 2 pages
	 * so no empty extra page is offered.
	 */
	private void refreshData() {
		total = dataBaseService.getTotalSize();
		pageNum = (total + pageSize - 1) / pageSize;
		if (total == 0) {
			pageNum = 0;
		} else if (total == pageSize) {
			pageNum = 1;
		}
		// The current list is handed to the database service and the list it returns replaces data
		// before the adapter is given it.
		data = dataBaseService.getPageData(data, pageIndex, pageSize);
		adapter.setData(data);
		// Only the first page attaches the adapter; later pages just notify. An empty store
		// replaces the screen with the empty view and returns before any footer handling.
		if (pageIndex == 1) {
			if (total == 0) {
				showEmptyView("没有下载的菜谱，赶快去下载吧！");
				return;
			}
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The load-more footer stays only while pages remain: with total 20, page 1 of 2 calls
		// finishFootView and page 2 removes the footer.
		if (pageNum == 0) {
			listView.removeFootView();
		} else if (pageIndex == pageNum) {
			listView.removeFootView();
		} else {
			listView.finishFootView();
		}
	}

	@Override
	protected boolean hasBanner() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, RecipeDetailActivity.class);
		// The detail screen gets the recipe id and a "download" source marker as extras.
		intent.putExtra("id", data.get(position).getId());
		intent.putExtra("from", "download");
		startActivity(intent);
	}

	@Override
	public void more() {
		// Requests past the last page only remove the footer, so pageIndex never exceeds pageNum.
		if (pageIndex < pageNum) {
			pageIndex++;
			refreshData();
		} else {
			listView.removeFootView();
		}
	}

	/**
	 * Removes the directory named by the MD5 of the recipe id, the same path doDownLoadRecipe
	 * writes to, then the database row. The id is read before the entry is removed from data.
	 */
	private void deleteDownloadRecipde(int position) {
		String fileDirPath = Environment.getExternalStorageDirectory() + "/recipeapp/sprite/download/"
				+ StringUtil.getMD5String(data.get(position).getId());
		FileUtils.deleteDirectory(fileDirPath);
		dataBaseService.deleteDownLoadRecipe(data.get(position).getId());
		data.remove(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
		// Rows with id -1 or no view are ignored, and the dialog opens only when the sdcard status
		// equals 11; the method returns false in every case.
		if (id == -1 || view == null) {

		} else {
			if (SpriteEnvironment.mCurrentSdcardStatus == 11) {
				// When this activity is embedded in a parent, the dialog is built on the parent.
				AlertDialog.Builder builder = new AlertDialog.Builder(getParent() == null ? this : getParent());
				builder.setMessage("确定删除吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteDownloadRecipde((int) id);
						showTextToast("删除成功！");
					}
				});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		}
		return false;

	}

	private void showEmptyView(String msg) {
		// Every child of the container is removed, including the list, before the empty layout is
		// inflated into it.
		mainTabContainer.removeAllViews();
		mLayoutInflater.inflate(R.layout.listview_empty_view, mainTabContainer);
		TextView view = (TextView) mainTabContainer.findViewById(R.id.empty_text_view);
		if (view != null && msg != null) {
			view.setText(msg);
		}
	}

	/**
	 * Exceptions propagate to the caller, so a failure part way through skips the database save
	 * and the list update below.
	 */
	private void doDownLoadRecipe(String recipeId) throws Exception {
		String downLoadDir = Environment.getExternalStorageDirectory() + "/recipeapp/sprite/download/"
				+ StringUtil.getMD5String(recipeId) + "/";
		File dir = new File(downLoadDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String url = "http://mapi.recipeapp.example/client/sprite/ic.php?ac=recipe&op=detail&id=" + recipeId;
		// The detail file is named by the MD5 of its request URL.
		String fileName = StringUtil.getMD5String(url);

		// With a cache hit the text is copied into the download directory but still read from the
		// cache file; otherwise it is fetched to the directory and read from there.
		File file = CacheConfig.getCacheFile(url);
		if (file == null) {
			saveFileFromNet(true, url, downLoadDir + fileName);
			file = new File(downLoadDir + fileName);
		} else {
			FileUtils.copyFile(file, new File(downLoadDir + fileName));
		}
		String content = FileUtils.readTextFile(file);
		RecipeDetailInfo detailInfo = mRecipeHelper.parserData(content);
		// Each image is copied from the image cache under its cached name, or fetched and saved
		// under the MD5 of its URL; the cover, avatar, small cover, step pictures and report
		// covers are all handled this way.
		File bigImageFile = CacheConfig.getImageCacheFile(detailInfo.getCover());
		if (bigImageFile != null && bigImageFile.exists()) {
			FileUtils.copyFile(bigImageFile, new File(downLoadDir + bigImageFile.getName()));
		} else {
			saveFileFromNet(false, detailInfo.getCover(), downLoadDir + StringUtil.getMD5String(detailInfo.getCover()));
		}

		File userImageFile = CacheConfig.getImageCacheFile(detailInfo.getAvatar());
		if (userImageFile != null && userImageFile.exists()) {
			FileUtils.copyFile(userImageFile, new File(downLoadDir + userImageFile.getName()));
		} else {
			saveFileFromNet(false, detailInfo.getAvatar(), downLoadDir + StringUtil.getMD5String(detailInfo.getAvatar()));
		}

		File smallImageFile = CacheConfig.getImageCacheFile(detailInfo.getmCover());
		if (smallImageFile != null && smallImageFile.exists()) {
			FileUtils.copyFile(smallImageFile, new File(downLoadDir + smallImageFile.getName()));
		} else {
			saveFileFromNet(false, detailInfo.getmCover(), downLoadDir + StringUtil.getMD5String(detailInfo.getmCover()));
		}

		ArrayList<HashMap<String, String>> stepList = detailInfo.getStepsList();
		for (int i = 0; i < stepList.size(); i++) {
			File stepImage = CacheConfig.getImageCacheFile(stepList.get(i).get("pic"));
			if (stepImage != null && stepImage.exists()) {
				FileUtils.copyFile(stepImage, new File(downLoadDir + stepImage.getName()));
			} else {
				saveFileFromNet(false, stepList.get(i).get("pic"),
						downLoadDir + StringUtil.getMD5String(stepList.get(i).get("pic")));
			}
		}

		RecipeReportInfo reportInfo = new RecipeReportInfo();
		// Reports are parsed out of the same detail content as the recipe itself.
		reportInfo.parserData(content);
		for (int i = 0; i < reportInfo.getData().size(); i++) {
			HashMap<String, String> item = (HashMap<String, String>) reportInfo.getData().get(i);
			if (item != null) {
				String reportUrl = "http://mapi.recipeapp.example/client/sprite/ic.php?ac=recipe&op=reports&id=" + recipeId
						+ "&idx=1&size=4" + HttpUtils.commentParams(getApplicationContext());

				File reportFile = CacheConfig.getCacheFile(reportUrl);
				if (reportFile != null && reportFile.exists()) {
					FileUtils.copyFile(reportFile, new File(downLoadDir + StringUtil.getMD5String(reportUrl)));
				} else {
					saveFileFromNet(true, reportUrl, downLoadDir + StringUtil.getMD5String(reportUrl));
				}

				File reportImage = CacheConfig.getImageCacheFile(item.get("cover"));
				if (reportImage != null && reportImage.exists()) {
					FileUtils.copyFile(reportImage, new File(downLoadDir + reportImage.getName()));
				} else {
					saveFileFromNet(false, item.get("cover"), downLoadDir + StringUtil.getMD5String(item.get("cover")));
				}
			}
		}
		
		// The database row is written only after every file step has been reached, then the recipe
		// is put at the head of the list.
		dataBaseService.saveDownLoadRecipe(recipeId, detailInfo.getTitle(), detailInfo.getMainingredient(),
				detailInfo.getmCover(), downLoadDir);
		RecipeListInfo listInfo = new RecipeListInfo();
		listInfo.setId(recipeId);
		listInfo.setRecipeName(detailInfo.getTitle());
		listInfo.setIngredients(detailInfo.getMainingredient());
		listInfo.setRecipeCover(detailInfo.getmCover());
		data.add(0,listInfo);
		adapter.notifyDataSetChanged();
	}

	public void syncServerUserRecipes(View v) {
		showProgressDialog();
		// All locally stored ids, as one string from the database, are sent with the session id so
		// the server can answer with the recipes the user keeps.
		String ids = dataBaseService.getAllData();
		String urlSyncServerUserRecipes = "https://mapi.recipeapp.example/client/sprite/ic.php?ac=newversion&op=keepdown&sid="
				+ mApplication.getUserInfo().getSid() + "&idarr=" + ids + HttpUtils.commentParams(getApplicationContext());
		client.get(this, urlSyncServerUserRecipes, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					JSONArray data = object.getJSONArray("list");
					// Each "rid" not yet stored is downloaded in turn inside this callback; an
					// exception stops the loop and skips the refresh message, but the progress
					// dialog is still dismissed.
					for (int i = 0; i < data.length(); i++) {
						String rid = data.getJSONObject(i).getString("rid");
						if(!dataBaseService.exsitRecipe(rid)){
							doDownLoadRecipe(rid);
						}
					}
					// The adapter is refreshed through refreshListViewHandler rather than by a
					// direct call.
					refreshListViewHandler.sendEmptyMessage(0);
				} catch (JSONException e) {

					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Failures are printed and not thrown, so the caller carries on with whatever file exists at
	 * filePath.
	 */
	private void saveFileFromNet(boolean isTxt, String netUrl, String filePath) {
		File file = new File(filePath);
		InputStream inStream = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(netUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Reads wait at most 5 seconds.
			conn.setReadTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			inStream = conn.getInputStream();
			fos = new FileOutputStream(file);
			// Only a 200 reply has its body copied, in 1024-byte chunks.
			if (conn.getResponseCode() == 200) {
				if (inStream != null) {
					byte[] buf = new byte[1024];
					int len = 0;
					while ((len = inStream.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Text files are then rewritten through Decryption.encrypt keyed by the file name.
		if (isTxt) {
			try {
				String content = FileUtils.readTextFile(file);
				content = Decryption.encrypt(file.getName(), content);
				FileUtils.writeTextFile(file, content);
			} catch (IOException e) {

				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created with the activity on its main thread, so handleMessage runs there; the message
	 * content is ignored.
	 */
	private Handler refreshListViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			adapter.notifyDataSetChanged();
		}
	};
}
