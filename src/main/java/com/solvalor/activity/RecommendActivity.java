/*
 * Shows a random recipe hidden behind two cover panels that close and reopen each time the phone
 * is shaken or the update button is tapped. The accelerometer listener or the update button calls
 * TranslateImage(true) to close the panels. When closing ends, refreshData plays a sound and
 * requests a recipe, and refreshView fills in the text and loads the cover image. Once the image
 * loads, the panels slide open again. The isAnimating and isImageLoading flags stop a new cycle
 * from starting while one runs. Each shown recipe is saved to a local history, and the favourite
 * icon toggles the recipe on the server.
 */
package com.solvalor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalor.bean.ShakeDataBean;
import com.solvalor.core.MSCApp;
import com.solvalor.core.ResultCallback;
import com.solvalor.core.SpriteApi;
import com.solvalor.db.RecordRecommendDadabaseService;
import com.solvalor.image.UrlImageViewCallback;
import com.solvalor.image.UrlImageViewHelper;
import app.runtime.AppRuntime;
import app.ui.util.UiUtils;
import com.solvalor.sprite.R;

public class RecommendActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Plays the shake effect in refreshData; it is released in onDestroy.
	 */
	private SoundPool soudPool;
	private int soundId;

	private SensorManager mSensorManager;
	/**
	 * isSensorSupport is set once in onCreate from whether the sensor service exists.
	 * isAccelerometerSupport starts true and turns false after a failed registration, so later
	 * onResume calls stop trying.
	 */
	private boolean isSensorSupport = false;
	private boolean isAccelerometerSupport = true;

	MSCApp mApplication;
	RecordRecommendDadabaseService recommendService;

	private ImageView backButton;
	private ImageView homeRecipeImage;
	private View homeAnimImageLeft;
	private View homeAnimImageRight;

	private ImageView homeUpdateButton;
	private ImageView homeHistoryButton;

	private TextView homeRecipeName;
	private TextView homeRecipeDescription;
	private ImageView homeRecipeCollection;

	private ShakeDataBean shake_data;
	private String recipeId;

	/**
	 * Set at the start of each panel animation and cleared in the left panel's end callback; while
	 * set, shakes, update taps and the image callback do not start another slide.
	 */
	private boolean isAnimating = false;

	/**
	 * True from the recipe request in refreshData until the cover image has loaded or the request
	 * fails; while true, the end of closing does not reopen the panels.
	 */
	private boolean isImageLoading = false;

	boolean isRequestSuccess = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MSCApp) this.getApplication();

		// Up to ten streams at once, on the music stream.
		soudPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		soundId = soudPool.load(this, R.raw.eff, 1);

		recommendService = new RecordRecommendDadabaseService(this);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			isSensorSupport = true;
		} else {
			isSensorSupport = false;
		}

		initView();
		// Posted to the view so the first close runs after the view is attached, which also starts
		// the first recipe request.
		homeRecipeImage.post(new Runnable() {

			@Override
			public void run() {
				TranslateImage(true);
			}
		});
	}

	@Override
	protected boolean isBannerVisible() {
		return false;
	}

	@Override
	protected void onDestroy() {
		soudPool.release();
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.shake);

		backButton = (ImageView) findViewById(R.id.shake_recipe_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		homeRecipeImage = (ImageView) findViewById(R.id.shake_recipe_image);

		findViewById(R.id.shake_recipe_content_layout).setOnClickListener(this);

		// Makes the recipe image a square as wide as the screen; the cast requires its parent to
		// be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) homeRecipeImage.getLayoutParams();
		lp.width = screenWidth;
		lp.height = screenWidth;

		homeRecipeImage.setLayoutParams(lp);
		homeRecipeImage.requestLayout();

		initAnimImageView();

		homeUpdateButton = (ImageView) findViewById(R.id.shake_update_button);
		homeHistoryButton = (ImageView) findViewById(R.id.shake_history_button);

		homeRecipeName = (TextView) findViewById(R.id.shake_recipe_name);
		homeRecipeCollection = (ImageView) findViewById(R.id.shake_recipe_collection);
		homeRecipeDescription = (TextView) findViewById(R.id.shake_recipe_description);

		homeUpdateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps during a close, fetch or reopen are dropped rather than queued.
				if (!isAnimating && !isImageLoading) {
					TranslateImage(true);
				}
			}
		});

		homeHistoryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent historyIntent = new Intent(RecommendActivity.this,
						RecommendHistoryActivity.class);
				startActivity(historyIntent);
			}

		});

		homeRecipeCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Visible panels mean a cycle is in progress. The stored israting value picks
				// whether this tap removes or adds the favourite.
				if (homeAnimImageLeft.getVisibility() != View.VISIBLE) {
					if (shake_data.israting == 1) {
						deleteCollectRecipe();
					} else {
						doCollectRecipe();
					}
				}
			}
		});
	}

	private void initAnimImageView() {
		homeAnimImageLeft = findViewById(R.id.shake_anim_image_left);
		homeAnimImageRight = findViewById(R.id.shake_anim_image_right);
		homeAnimImageLeft.setVisibility(View.GONE);
		homeAnimImageRight.setVisibility(View.GONE);
	}

	private void refreshData() {
		SharedPreferences sp = getSharedPreferences(
				"com.solvalor.sprite.yaoyao", MODE_PRIVATE);
		// The preference defaults to true, so the sound plays unless it has been stored as false.
		boolean isPlay = sp.getBoolean("yaoyao", true);
		if (isPlay) {
			soudPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
		}

		isImageLoading = true;

		SpriteApi.requestRandRecipe(this, new ResultCallback() {
			@Override
			public void onSuccess(Object obj) {
				shake_data = (ShakeDataBean) obj;
				refreshView();
			}

			@Override
			public void onFailer(int error_code) {
				isImageLoading = false;
				// With no recipe shown yet the panels stay closed; a shake or the update button
				// tries again.
				if (!isAnimating && shake_data != null) {
					// Reopens only if the panels are still covering the image.
					if (homeAnimImageLeft.getVisibility() == View.VISIBLE) {
						TranslateImage(false);
					}
				}
			}
		});

	}

	/**
	 * Text, history and favourite icon update at once, while the image loads asynchronously; the
	 * panels reopen only from the image callback.
	 */
	private void refreshView() {
		if (shake_data != null) {
			UrlImageViewHelper.setUrlDrawable(homeRecipeImage,
					shake_data.fcover, R.drawable.placeholder_11_big,
					new UrlImageViewCallback() {
						@Override
						public void onLoaded(ImageView imageView,
								Bitmap loadedBitmap, String url,
								boolean loadedFromCache) {
							isImageLoading = false;
							// If a slide is still running, the image callback leaves the panels as
							// they are and does not start a reopen.
							if (!isAnimating) {
								if (homeAnimImageLeft.getVisibility() == View.VISIBLE) {
									TranslateImage(false);
								}
							}
						}
					});
			homeRecipeName.setText(shake_data.title);
			// Strips the "<br />" and "&nbsp;" markup from the description.
			homeRecipeDescription.setText(shake_data.subject.replace("<br />",
					"").replace("&nbsp;", ""));

			recipeId = shake_data.id;

			recordRecommend(recipeId, shake_data.title, shake_data.fcover);
			if (shake_data.israting == 1) {
				homeRecipeCollection.setImageResource(R.drawable.home_fav_select);
			} else {
				homeRecipeCollection.setImageResource(R.drawable.home_fav_normal);
			}
		}
	}

	public void recordRecommend(String recipeId, String recipeName,
			String coverPath) {
		// Keeps the history near ten entries: with 10 stored, one is removed through
		// deleteFirstRecommend and the new recipe is saved, leaving 10.
		int totalSize = recommendService.getTotalSize();
		if (totalSize >= 10) {
			recommendService.deleteFirstRecommend();
		}
		recommendService.saveRecommendRecipe(recipeId, recipeName, coverPath);
	}

	/**
	 * With isClose true, the panels slide from off-screen halves to cover the image; with false,
	 * they slide back out. For example, with screenWidth 1080 the left panel moves from -540 to 0
	 * when closing. Only the left animation has a listener, and both animations last 300 ms, so
	 * its end callback stands for both.
	 */
	private void TranslateImage(final boolean isClose) {
		if (homeAnimImageLeft.getVisibility() != View.VISIBLE) {
			homeAnimImageLeft.setVisibility(View.VISIBLE);
			homeAnimImageRight.setVisibility(View.VISIBLE);
		}
		// Cancels any slide still running so that two animations never act on the same panel.
		homeAnimImageLeft.clearAnimation();
		homeAnimImageRight.clearAnimation();

		isAnimating = true;

		TranslateAnimation translateLeft;
		TranslateAnimation translateRight;
		if (isClose) {
			translateLeft = new TranslateAnimation(-screenWidth / 2, 0, 0, 0);
			translateRight = new TranslateAnimation(screenWidth / 2, 0, 0, 0);
		} else {
			translateLeft = new TranslateAnimation(0, -screenWidth / 2, 0, 0);
			translateRight = new TranslateAnimation(0, screenWidth / 2, 0, 0);
		}

		// Keeps each panel where its animation ends; without it, the closed panels would jump back
		// to their layout position.
		translateLeft.setFillAfter(true);
		translateLeft.setDuration(300);
		translateLeft.setInterpolator(new DecelerateInterpolator());
		translateLeft.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After opening, the panels are hidden, which the click handlers read as "no cycle
				// running".
				if (!isClose) {
					homeAnimImageLeft.setVisibility(View.GONE);
					homeAnimImageRight.setVisibility(View.GONE);
				}
				isAnimating = false;

				// Each completed close triggers exactly one recipe request.
				if (isClose) {
					refreshData();
				}
				// refreshData has just set isImageLoading, so this reopens only if the image
				// callback already cleared it during that call.
				if (isClose && !isImageLoading) {
					TranslateImage(false);
				}
			}
		});

		translateRight.setFillAfter(true);
		translateRight.setDuration(300);
		translateRight.setInterpolator(new DecelerateInterpolator());

		homeAnimImageLeft.startAnimation(translateLeft);
		homeAnimImageRight.startAnimation(translateRight);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerGSensor();
	}

	@Override
	public void onPause() {
		super.onPause();
		unRegisterGSensor();
	}

	@Override
	public void onClick(View view) {
		// Taps on the content are ignored while the panels cover it.
		if (homeAnimImageLeft.getVisibility() == View.VISIBLE) {
			return;
		}
		switch (view.getId()) {
		case R.id.shake_recipe_content_layout:
			Intent intent = new Intent(RecommendActivity.this,
					RecipeDetailActivity.class);
			if (shake_data != null) {
				intent.putExtra("id", shake_data.id);
				startActivity(intent);
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 收藏
	private void doCollectRecipe() {
		// The session id is read before the login check; without a session the user is sent to
		// login instead.
		String uid = AppRuntime.getSessionId();
		if (!AppRuntime.hasSessionId()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			showProgressDialog();
			SpriteApi.addRecipeFav(RecommendActivity.this, recipeId, uid,
					new ResultCallback() {
						@Override
						public void onSuccess(Object obj) {
							// The response is parsed as an integer: 1 means success and 0 means
							// failure. A value that cannot be parsed stays -1 and shows the
							// timeout message.
							int result = -1;
							try {
								result = Integer.valueOf(obj.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (result == 1) {
								UiUtils.showToast(
										getApplicationContext(), "收藏成功");
								homeRecipeCollection
										.setImageResource(R.drawable.home_fav_select);
								// Keeps the stored flag in step with the icon so the next tap
								// removes the favourite.
								shake_data.israting = 1;
							} else if (result == 0) {
								UiUtils.showToast(
										getApplicationContext(), "收藏失败");
							} else {
								UiUtils.showToast(
										getApplicationContext(), "网络超时，请稍后再试...");
							}

							dismissProgressDialog();
						}

						@Override
						public void onFailer(int error_code) {
							UiUtils.showToast(getApplicationContext(),
									"网络超时，请稍后再试...");
							dismissProgressDialog();
						}
					});
		}
	}

	private void deleteCollectRecipe() {
		if (!AppRuntime.hasSessionId()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			String uid = AppRuntime.getSessionId();
			showProgressDialog();
			SpriteApi.delRecipeFav(RecommendActivity.this, recipeId, uid,
					new ResultCallback() {
						@Override
						public void onSuccess(Object obj) {
							// Same result codes as adding: 1 removed, 0 failed, anything
							// unparseable is -1.
							int result = -1;
							try {
								result = Integer.valueOf(obj.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (result == 1) {
								UiUtils.showToast(
										getApplicationContext(), "取消收藏成功");
								homeRecipeCollection
										.setImageResource(R.drawable.home_fav_normal);
								// Resets the flag so the next tap adds the favourite again.
								shake_data.israting = 0;
							} else if (result == 0) {
								UiUtils.showToast(
										getApplicationContext(), "取消收藏失败");
							} else {
								UiUtils.showToast(
										getApplicationContext(), "网络超时，请稍后再试...");
							}

							dismissProgressDialog();
						}

						@Override
						public void onFailer(int error_code) {
							UiUtils.showToast(getApplicationContext(),
									"网络超时，请稍后再试...");
							dismissProgressDialog();
						}
					});
		}
	}

	private void registerGSensor() {
		if (isSensorSupport && isAccelerometerSupport) {
			// registerListener returns false when registration fails, for example when no default
			// accelerometer exists; that result is kept so later calls skip registering.
			isAccelerometerSupport = mSensorManager.registerListener(
					mSensorListener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
			if (!isAccelerometerSupport) {
				mSensorManager.unregisterListener(mSensorListener);
			}
		}
	}

	private void unRegisterGSensor() {
		if (isAccelerometerSupport) {
			mSensorManager.unregisterListener(mSensorListener);
		}
	}

	private final SensorEventListener mSensorListener = new SensorEventListener() {

		// Marks that no reading has been stored yet, so the first event only records values.
		static final float INVALID_VAL = -999;

		float lastX = INVALID_VAL;
		float lastY = 0;
		float lastZ = 0;

		// Latches after a shake so that one continuous shake fires only once. It is released when
		// fewer than two axes change by more than 0.5 between readings.
		boolean histeresisExcited;

		// True when at least two axes changed by more than the threshold since the last reading
		boolean L0AccelerationIsShaking(SensorEvent event, double value) {
			// Example: previous reading (0, 9.8, 0) and new reading (7, 3, 1) give dx 7, dy 6.8
			// and dz 1. Two axes exceed 5.5, so this counts as a shake.
			float dx = Math.abs(lastX - event.values[0]);
			float dy = Math.abs(lastY - event.values[1]);
			float dz = Math.abs(lastZ - event.values[2]);

			return (dx > value && dy > value) || (dx > value && dz > value)
					|| (dy > value && dz > value);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				if (lastX != INVALID_VAL) {
					if (!histeresisExcited
							&& L0AccelerationIsShaking(event, 5.5)) {
						histeresisExcited = true;
						// The latch is set even when a cycle is already running, so a shake during
						// a cycle is dropped, not deferred.
						if (!isAnimating && !isImageLoading) {
							TranslateImage(true);
						}
					} else if (histeresisExcited
							&& !L0AccelerationIsShaking(event, 0.5)) {
						histeresisExcited = false;
					}
				}
				// Every reading is stored, so comparisons are always between consecutive events.
				lastX = event.values[0];
				lastY = event.values[1];
				lastZ = event.values[2];
			}
		}
	};

}
