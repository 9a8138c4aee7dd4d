/*
 * Splash screen that runs startup chores. At most once per 24 hours, when NetworkUtil reports a
 * network, it records the time and starts a CleanCacheRunnable on a new thread. Then it either
 * posts an immediate message to the timeout handler when there is no active network, or requests
 * the start page through ApiClient with a StartPageCallback. shouldShowStartHelp decides from
 * stored preferences whether the start guide is due, and downloadBitmap fetches an image over
 * HTTP.
 */
package com.solvalor.sprite.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.util.NetworkUtil;
import com.solvalor.sprite.util.VersionChecker;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WelcomeActivity extends BaseActivity {
	
	/**
	 * Created in onCreate, so shouldShowStartHelp must not run before that.
	 */
	private VersionChecker versionChecker ;
	
	/*
	 * UI
	 */
	ImageView splashView;
	
	@Override
	protected final boolean hasTitleBar() {
		return false;
	}

	public final boolean shouldShowStartHelp() {

		boolean isFirstStart = true;
		int curVersionNumber = 0;
		
		// 获得SharedPreferences
		final SharedPreferences userSettings = this
				.getSharedPreferences("com.solvalor.sprite.starthelp", 0);

		// The defaults make a fresh install count as a first start with a stored version of 0.
		isFirstStart = userSettings.getBoolean("starthelp", true);
		curVersionNumber = userSettings.getInt("version", 0);

		// The guide is due on first start or after an upgrade. For example, a stored version of 5
		// and a current version code of 6 give true. The current code is then written back, so the
		// next launch returns false.
		if (isFirstStart || versionChecker.getVersionCode() > curVersionNumber) {

			int newVersionNumber = versionChecker.getVersionCode();
			final SharedPreferences shared = this
					.getSharedPreferences("com.solvalor.sprite.starthelp", 0);
			SharedPreferences.Editor editor = shared.edit();

			editor.putBoolean("starthelp", false);
			editor.putInt("version", newVersionNumber);
			editor.commit();
		}

		// The same test uses the values read before the write, so the result reflects the state
		// before this call updated it.
		if (isFirstStart || versionChecker.getVersionCode() > curVersionNumber) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		versionChecker = new VersionChecker(this);
		setContentView(R.layout.activity_welcome);
		splashView = (ImageView) findViewById(R.id.imageView_welcome_splash);
		
		// 每天清除一次缓存
		if (NetworkUtil.networkType != 0) {
			long time = System.currentTimeMillis();
			long lastTime = getApplicationContext().getSharedPreferences(
					"sprite_setting_params", MODE_PRIVATE).getLong(
					"com.solvalor.sprite.clean.cache.time", 0);
			
			// 86400000 ms is 24 hours. The new timestamp is committed before the cleaner thread
			// starts, so another launch within the day skips it.
			if (time > lastTime + 86400000L) {

				Context context = getApplicationContext();
				SharedPreferences sp = context.getSharedPreferences(
						"sprite_setting_params", Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = sp.edit();
				editor.putLong("com.solvalor.sprite.clean.cache.time", time);
				editor.commit();

				new Thread(new CleanCacheRunnable(this)).start();
			}
		}
		
		// 没有网络就不加载系统启动画面
		final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();
		// With no active network, the timeout handler gets message 0 with no delay, and the
		// start-page request is skipped.
		if (networkInfo == null) {
			timeoutHandler.sendEmptyMessageDelayed(0, 0);
		} else {
			ApiClient.getStartPage(getApplicationContext(), new StartPageCallback(this));
		}
	}
	
	/*
	 * 系统启动界面超时
	 */
	Handler timeoutHandler = new WelcomeTimeoutHandler(this);
	
	/*
	 * 系统启动
	 */
	Handler loadHandler = new WelcomeLoadHandler(this);
    
	/**
	 * 通过url下载bitmap
	 */
	public static Bitmap downloadBitmap(String url) throws IOException {
		URL imageUrl = new URL(url);
		HttpURLConnection con = (HttpURLConnection) imageUrl.openConnection();
		try {
			// The 3-second limit applies to connecting only; no read timeout is set here.
			con.setConnectTimeout(3000);
			// Any status other than 200 yields null, and so does a stream BitmapFactory cannot
			// decode. The finally blocks close the stream and disconnect whichever way the method
			// returns.
			if (con.getResponseCode() == 200) {
				InputStream in = con.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			return null;
		} finally {
			con.disconnect();
		}
	}
}
