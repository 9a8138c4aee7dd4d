/*
 * Shake-to-recommend screen. An accelerometer listener, registered only while the activity is
 * resumed, leads to onShake, which plays a sound if the preference allows and requests a recipe.
 * The static helpers take the activity as a parameter, so the separate listener and callback
 * objects built here can act on it. showShakeData renders the fetched result and appends it to the
 * local history store. animatePanels slides the two side panels in or out. animating is set by
 * animatePanels and cleared by finishAnimation; shaking is set by onShake and cleared by
 * clearShaking.
 */
package com.solvalor.sprite.app;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.bean.ShakeDataBean;
import com.solvalor.sprite.db.RecommendHistoryDao;
import com.solvalor.sprite.image.ImageLoader;

public class RecommendActivity extends BaseActivity implements View.OnClickListener {

    private SensorManager sensorManager;
    private boolean sensorAvailable = false;
    /**
     * Starts true so the first onResume tries to register. Once a registration fails, the flag
     * stays false and later resumes do not retry.
     */
    private boolean sensorRegistered = true;

    // slides both panels in from the sides when entering, out to the sides otherwise
    static void animatePanels(RecommendActivity activity, boolean entering) {
        // Both panels start out GONE from onCreate, so the first call makes them visible before
        // animating.
        if (activity.leftPanel.getVisibility() != View.VISIBLE) {
            activity.leftPanel.setVisibility(View.VISIBLE);
            activity.rightPanel.setVisibility(View.VISIBLE);
        }
        activity.leftPanel.clearAnimation();
        activity.rightPanel.clearAnimation();
        activity.animating = true;
        TranslateAnimation leftAnimation;
        TranslateAnimation rightAnimation;
        if (entering) {
            // Offsets are half the screen width, computed by integer division. With screenWidth
            // 1080 the left panel moves from -540 to 0 and the right from 540 to 0; leaving
            // reverses this.
            leftAnimation = new TranslateAnimation(-activity.screenWidth / 2, 0.0F, 0.0F, 0.0F);
            rightAnimation = new TranslateAnimation(activity.screenWidth / 2, 0.0F, 0.0F, 0.0F);
        } else {
            leftAnimation = new TranslateAnimation(0.0F, -activity.screenWidth / 2, 0.0F, 0.0F);
            rightAnimation = new TranslateAnimation(0.0F, activity.screenWidth / 2, 0.0F, 0.0F);
        }
        // setFillAfter keeps each panel at its end offset after the 300 ms run. Only the left
        // animation carries the listener, which is given the entering flag. Both animations share
        // duration and interpolator, so they finish together.
        leftAnimation.setFillAfter(true);
        leftAnimation.setDuration(300L);
        leftAnimation.setInterpolator(new DecelerateInterpolator());
        leftAnimation.setAnimationListener(new PanelAnimationListener(activity, entering));
        rightAnimation.setFillAfter(true);
        rightAnimation.setDuration(300L);
        rightAnimation.setInterpolator(new DecelerateInterpolator());
        activity.leftPanel.startAnimation(leftAnimation);
        activity.rightPanel.startAnimation(rightAnimation);
    }

    static void submitLike(RecommendActivity activity) {
        String uid = activity.app4.user.uid;
        // Without a login, the login screen opens and no request is sent. Otherwise a progress
        // dialog is shown and the recipe id from the last shake result is sent.
        if (!activity.app4.isLoggedIn()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            activity.showProgressDialog();
            ApiClient.likeRecipe(activity, activity.recipeId, uid, new LikeRecipeCallback(activity));
        }
    }

    static void submitDislike(RecommendActivity activity) {
        String uid = activity.app4.user.uid;
        // Same flow as submitLike, but sends a dislike request.
        if (!activity.app4.isLoggedIn()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            activity.showProgressDialog();
            ApiClient.dislikeRecipe(activity, activity.recipeId, uid, new DislikeRecipeCallback(activity));
        }
    }

    // shows the current shake result and records it in the history, keeping at most ten entries
    static void showShakeData(RecommendActivity activity) {
        // Does nothing until a shake result has been stored in shakeData.
        if (activity.shakeData != null) {
            ImageLoader.loadImage(activity.shakeImage, activity.shakeData.fcover, 2130837690, new ShakeImageLoadCallback(activity));
            activity.titleView.setText(activity.shakeData.title);
            // Literal "<br />" and "&nbsp;" sequences are removed before the subject is shown as
            // plain text.
            activity.subjectView.setText(activity.shakeData.subject.replace("<br />", "").replace("&nbsp;", ""));
            activity.recipeId = activity.shakeData.id;
            String id = activity.recipeId;
            String title = activity.shakeData.title;
            String fcover = activity.shakeData.fcover;
            // One removal before each insert keeps the count from growing. With 10 records stored,
            // the oldest is dropped and the new one brings the count back to 10.
            if (activity.historyStore.getCount() >= 10) {
                activity.historyStore.removeOldest();
            }
            activity.historyStore.addRecord(id, title, fcover);
            // An israting of 1 selects one rating icon; any other value selects the other.
            if (activity.shakeData.israting == 1) {
                activity.ratingIcon.setImageResource(2130837641);
            } else {
                activity.ratingIcon.setImageResource(2130837640);
            }
        }
    }

    static void clearShaking(RecommendActivity activity) {
        activity.shaking = false;
    }

    static void finishAnimation(RecommendActivity activity) {
        activity.animating = false;
    }

    static void onShake(RecommendActivity activity) {
        // The sound setting is read from private preferences and counts as on if it was never
        // stored. The sound plays at full volume on both channels, once, at normal rate.
        if (activity.getSharedPreferences("com.solvalor.sprite.yaoyao", 0).getBoolean("yaoyao", true)) {
            activity.soundPool.play(activity.soundId, 1.0F, 1.0F, 1, 0, 1.0F);
        }
        activity.shaking = true;
        ApiClient.getShakeRecipe(activity, new ShakeDataCallback(activity));
    }

    @Override
    protected final boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is tried only if the sensor service exists and no earlier attempt failed. A
        // failed registerListener clears sensorRegistered, and the listener is then unregistered.
        if (sensorAvailable && sensorRegistered) {
            sensorRegistered = sensorManager.registerListener(shakeListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
            if (!sensorRegistered)
                sensorManager.unregisterListener(shakeListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Shake detection stops while the screen is not in the foreground.
        if (sensorRegistered)
            sensorManager.unregisterListener(shakeListener);
    }

    private ImageView closeButton;
    private ImageView likeButton, dislikeButton;
    ImageView ratingIcon;
    View leftPanel, rightPanel;
    SpriteApplication app4;
    ShakeDataBean shakeData;
    RecommendHistoryDao historyStore;
    TextView subjectView;
    ImageView shakeImage;
    TextView titleView;
    String recipeId;
    SoundPool soundPool;
    int soundId;
    boolean animating = false;

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the side panels are showing.
        if (leftPanel.getVisibility() == View.VISIBLE)
            return;
        switch (v.getId()) {
            case R.id.layout_title:
                Intent intent = new Intent(this, RecipeDetailActivity.class);
                // Until a shake result arrives, tapping the title does nothing.
                if (shakeData != null) {
                    intent.putExtra("id", shakeData.id);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app4 = (SpriteApplication) getApplication();
        // Allows up to 10 streams at once on the music stream. load returns the id that onShake
        // passes to play.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        soundId = soundPool.load(this, R.raw.shake, 1);

        historyStore = new RecommendHistoryDao(this);

        sensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
        if (sensorManager != null) {
            sensorAvailable = true;
        } else {
            sensorAvailable = false;
        }

        setContentView(R.layout.activity_shake);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new CloseClickListener(this));
        shakeImage = (ImageView) findViewById(R.id.iv_shake);
        findViewById(R.id.layout_title).setOnClickListener(this);
        // Makes the shake image a square as wide as the screen.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shakeImage.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth;
        shakeImage.setLayoutParams(params);
        shakeImage.requestLayout();
        leftPanel = findViewById(R.id.panel_left);
        rightPanel = findViewById(R.id.panel_right);
        // The panels stay hidden until animatePanels first shows them.
        leftPanel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
        likeButton = (ImageView) findViewById(R.id.btn_like);
        dislikeButton = (ImageView) findViewById(R.id.btn_dislike);
        titleView = (TextView) findViewById(R.id.tv_shake_title);
        ratingIcon = (ImageView) findViewById(R.id.iv_icon_rating);
        subjectView = (TextView) findViewById(R.id.tv_subject);
        likeButton.setOnClickListener(new LikeClickListener(this));
        dislikeButton.setOnClickListener(new DislikeClickListener(this));
        ratingIcon.setOnClickListener(new ShakeInfoClickListener(this));
        // post puts the runnable on the view's message queue, so it runs after onCreate returns
        // rather than immediately.
        shakeImage.post(new LayoutSizeRunnable(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
    }

    boolean shaking = false;
    boolean shakeEnabled = true;

    @Override
    protected void onDestroy() {
        // Frees the sound pool's resources when the screen is destroyed.
        soundPool.release();
        super.onDestroy();
    }
    
    /**
     * Created with the instance, before onCreate, so onResume and onPause refer to the same
     * listener object.
     */
    private final SensorEventListener shakeListener = new ShakeSensorListener(this);

}
