/*
 * Base for the app's screens: it wraps every subclass layout in a shared frame with a title bar
 * and records the screen size, the inflater and the SpriteApplication in onCreate. It adds enter
 * and exit animations to starting and finishing activities. It also switches the base layout
 * between loading, content, error and empty views, and shows or hides a full-screen progress
 * dialog. Pause and resume are reported to Baidu statistics, and resume to JPush. Subclasses must
 * call super.onCreate before setContentView, which uses the inflater set there.
 */
package com.solvalor.sprite.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.solvalor.sprite.R;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.util.DensityUtil;

//Activity基类
public abstract class BaseActivity extends Activity {

	// 全局Application
	protected SpriteApplication app;

	// 布局填充器
	protected LayoutInflater inflater;

	// 标题栏
	protected RelativeLayout titleBar;

	// 内容区域
	protected FrameLayout contentContainer;

	// 进度对话框
	ProgressDialog progressDialog;

	// 屏幕宽度
	public int screenWidth;

	// 屏幕高度
	public int screenHeight;

	// 加载公共标题栏和内容区域，再把子类布局加载到内容区域
	@Override
	public void setContentView(int layoutResID) {
		// The subclass layout is never set directly; it is inflated into base_content below, so
		// findViewById reaches both the frame and the subclass views.
		super.setContentView(R.layout.layout_base_activity);

		// 加载新的布局
		this.inflater.inflate(layoutResID, (ViewGroup) this
				.findViewById(R.id.base_content));

		this.titleBar = (RelativeLayout) this.findViewById(R.id.title_bar);
		this.contentContainer = (FrameLayout) this
				.findViewById(R.id.base_content_container);

		this.titleBar.setVisibility(this.hasTitleBar() ? View.VISIBLE
				: View.GONE);
		this.titleBar.setBackgroundResource(R.drawable.layout_border);
		// Title bar height and content top padding both become 50dp when hasTitleBar is true and 0
		// otherwise, so content starts just below a visible bar.
		this.titleBar.getLayoutParams().height = this.hasTitleBar() ? DensityUtil
				.dip2px(this, 50.0F) : 0;

		int top = this.hasTitleBar() ? DensityUtil.dip2px(this, 50.0F) : 0;
		this.contentContainer.setPadding(0, top, 0, 0);
	}

	// 是否显示标题栏，由子类实现
	protected abstract boolean hasTitleBar();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 首先获取屏幕的高度和宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;

		// 布局填充器
		this.inflater = this.getLayoutInflater();

		// 全局application
		this.app = (SpriteApplication) this.getApplication();
	}

	// 获取titleBar栏高度
	public final int getTitleBarHeight() {
		// Before layout the measured height is 0, so 50dp, the height setContentView assigns, is
		// returned instead; a hidden bar of height 0 also yields 50dp.
		return this.titleBar.getHeight() == 0 ? DensityUtil.dip2px(getApplicationContext(), 50.0F) : this.titleBar.getHeight();
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is set after super.finish so it applies to this exit.
		overridePendingTransition(R.anim.blow_up_out, R.anim.blow_up_exit);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The same enter animation is applied after each start, here and in
		// startActivityForResult.
		overridePendingTransition(R.anim.blow_up_in, R.anim.blow_up_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.blow_up_in, R.anim.blow_up_out);
	}

	// 显示加载进度
	public final void showLoading() {
		// One dialog is created and reused; a call while it is showing returns early, so it is
		// never shown twice.
		if (progressDialog == null) {
			// 创建进度对话框
			progressDialog = new ProgressDialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
		} else if (progressDialog.isShowing()) {
			return;
		}

		try {
			progressDialog.show();
			// The layout is set after show so it replaces the dialog's default progress view;
			// failures, e.g. from a closing window, are only printed.
			progressDialog.setContentView(R.layout.layout_loading_data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 隐藏加载进度
	public final void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// 显示内容区域
	public final void showContentState() {
		// 获取布局控件
		View vLoading = this.findViewById(R.id.layout_loading);
		View vBaseContent = this.findViewById(R.id.base_content);
		View vLoadError = this.findViewById(R.id.layout_reload);
		View vEmptyData = this.findViewById(R.id.layout_empty);

		// Nothing changes unless the layout holds layout_loading; each other state view is
		// switched only if present.
		if (vLoading != null) {
			vLoading.setVisibility(View.GONE);

			if (vBaseContent != null) {
				vBaseContent.setVisibility(View.VISIBLE);
			}

			if (vLoadError != null) {
				vLoadError.setVisibility(View.GONE);
			}

			if (vEmptyData != null) {
				vEmptyData.setVisibility(View.GONE);
			}
		}
	}

	// 显示加载中界面
	public final void showLoadingState() {
		View vLoading = this.findViewById(R.id.layout_loading);
		View vBaseContent = this.findViewById(R.id.base_content);
		View vLoadError = this.findViewById(R.id.layout_reload);
		View vEmptyData = this.findViewById(R.id.layout_empty);

		if (vLoading != null) {
			vLoading.setVisibility(View.VISIBLE);

			if (vBaseContent != null) {
				vBaseContent.setVisibility(View.GONE);
			}

			if (vLoadError != null) {
				vLoadError.setVisibility(View.GONE);
			}

			if (vEmptyData != null) {
				vEmptyData.setVisibility(View.GONE);
			}
		}
	}

	// 显示错误界面
	public final void showErrorState(View.OnClickListener listener) {
		View vLoading = this.findViewById(R.id.layout_loading);
		View vBaseContent = this.findViewById(R.id.base_content);
		View vLoadError = this.findViewById(R.id.layout_reload);
		View vEmptyData = this.findViewById(R.id.layout_empty);

		// The error state is keyed on layout_reload, which must contain btn_reload; the listener
		// is rebound on every call.
		if (vLoadError != null) {
			vLoadError.setVisibility(View.VISIBLE);

			if (vBaseContent != null) {
				vBaseContent.setVisibility(View.GONE);
			}

			if (vLoading != null) {
				vLoading.setVisibility(View.GONE);
			}

			if (vEmptyData != null) {
				vEmptyData.setVisibility(View.GONE);
			}

			// 重新加载按钮
			View reLoadbutton = vLoadError.findViewById(R.id.btn_reload);
			reLoadbutton.setOnClickListener(listener);
		}

	}

	// 显示数据为空界面
	public final void showEmptyState(String info) {
		View vLoading = this.findViewById(R.id.layout_loading);
		View vBaseContent = this.findViewById(R.id.base_content);
		View vLoadError = this.findViewById(R.id.layout_reload);
		View vEmptyData = this.findViewById(R.id.layout_empty);

		// The empty state is keyed on layout_empty, which must contain empty_tip.
		if (vEmptyData != null) {
			vEmptyData.setVisibility(View.VISIBLE);

			// 设置数据为空提示信息
			TextView tvTip = (TextView) vEmptyData.findViewById(R.id.empty_tip);
			tvTip.setText(info);

			if (vLoading != null) {
				vLoading.setVisibility(View.GONE);
			}

			if (vBaseContent != null) {
				vBaseContent.setVisibility(View.GONE);
			}

			if (vLoadError != null) {
				vLoadError.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		JPushInterface.onResume(this);
	}

}
