/*
 * Provides a comment input bar: a text field with an emoji panel, an image picker whose result is
 * previewed in the album icon, and a send button that posts through ApiClient. setTarget must
 * supply the target id, type and callback before sending. setReplyTarget switches between a plain
 * comment and a reply to a chosen comment. Clicks on the three icons all reach onClick, which
 * swaps the keyboard and the emoji panel, starts image picking, or checks and sends the text. The
 * child views are found only in onFinishInflate, so the other methods assume inflation has
 * finished.
 */
package com.solvalor.sprite.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvalor.sprite.R;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.app.BaseActivity;
import com.solvalor.sprite.app.LoginActivity;
import com.solvalor.sprite.bean.CommentListItemBean;
import com.solvalor.sprite.storage.ShareHelper;
import com.solvalor.sprite.util.DensityUtil;
import com.solvalor.sprite.util.ImagePicker;
import com.solvalor.sprite.util.InputUtil;
import com.solvalor.sprite.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.regex.Pattern;

public class CommentEditView extends RelativeLayout implements View.OnClickListener{
	SpriteApplication app;
	EditText inputEdit;
	ImageView imagePreview;
	File imageFile;
	ImageView emojiToggle;
	Button sendButton;
	
	ViewPager emojiPager;
	EmojiAdapter emojiAdapter;
	ShareHelper localStorage;
	
	
	BaseActivity activity;
	AssetManager assets;
	
	CommentCallback callback;
	ImagePicker imagePicker;
	
	String targetId;
	String targetType;
	CommentListItemBean replyTarget;

	static int columnCount = 6;
	static int rowCount = 4;
	static int emojiCount = 33;
	
	/**
	 * Matches the tags that insertEmoji writes, such as [em:5:].
	 */
	static Pattern emojiPattern = Pattern.compile("\\[em:\\d+:\\]");
	
	public CommentEditView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		activity = (BaseActivity) ctx;
		app = (SpriteApplication) activity.getApplication();
		imagePicker = new ImagePicker(activity);
		assets = activity.getAssets();
		localStorage = new ShareHelper(activity.getApplicationContext());
	}
	
	public CommentEditView(Context ctx,AttributeSet attrs) {
		this(ctx,attrs,0);
	}
	
	public CommentEditView(Context context) {
		this(context,null);
	}

	//inserts the emoji tag at the cursor and moves the cursor behind it
	static void insertEmoji(CommentEditView view, int emojiId) {
		// The tag goes in at the selection start. With text abc, the cursor at 2 and id 5, the
		// text becomes ab[em:5:]c and the cursor moves to 9, just after the tag.
		int selectionStart = view.inputEdit.getSelectionStart();
		String text = view.inputEdit.getText().toString();
		String before = text.substring(0, selectionStart);
		String after = before.length() < text.length() ? text.substring(selectionStart, text.length()) : "";
		view.inputEdit.setText(before + "[em:" + emojiId + ":]" + after);
		view.inputEdit.setSelection((before + "[em:" + emojiId + ":]").length());
	}

	public final void handleImageResult(int requestCode, int resultCode, Intent data) {
		// The field takes whatever the picker resolves, null included. The preview changes only
		// for a file that exists, decoded at the preview's current width and height.
		this.imageFile = imagePicker.resolveResult(requestCode, resultCode, data);
		if(imageFile != null && imageFile.exists()){
			try {
				Bitmap bmp = DensityUtil.decodeSampledBitmap(imageFile.getPath(), imagePreview.getWidth(), imagePreview.getHeight());
				imagePreview.setImageBitmap(bmp);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public final void setReplyTarget(CommentListItemBean targetComment){
		inputEdit.requestFocus();
		String hint = "评论";
		InputUtil.showKeyboard(inputEdit,activity);
		// A null comment resets to a plain comment. A comment whose author matches the current
		// reply target clears the reply and hides the keyboard, so a second tap on the same author
		// turns the reply off. The text is cleared and the hint set on every call.
		if(targetComment == null){
			replyTarget = null;
			InputUtil.showKeyboard(inputEdit,activity);
		}else{
			if(replyTarget != null && targetComment.author != null && targetComment.author.equals(replyTarget.author)){
				replyTarget = null;
				InputUtil.hideKeyboard(inputEdit,activity);
			} else{
				replyTarget = targetComment;
				hint = "回复"+replyTarget.author;
				InputUtil.showKeyboard(inputEdit,activity);
			}
		}
		inputEdit.setText("");
		inputEdit.setHint(hint);
	}
	
	public final void setTarget(String targetId,String targetType,CommentCallback callback){
		this.targetId = targetId;
		this.targetType = targetType;
		this.callback = callback;
	}
	
	public final boolean hideEmojiPanel(){
		boolean hidden = false;
		// Returns true only when the panel was visible and is now hidden, so the caller can tell
		// whether anything changed.
		if(emojiPager.getVisibility() == View.VISIBLE){
			emojiPager.setVisibility(View.GONE);
			emojiToggle.setImageResource(R.drawable.ico_comment_face);
			hidden = true;
		}
		return hidden;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ico_comment_send:
			//send
			InputUtil.hideKeyboard(view,activity);
			if(emojiPager.getVisibility() == View.VISIBLE){
				emojiPager.setVisibility(View.GONE);
			}
			emojiToggle.setImageResource(R.drawable.ico_comment_face);
			String targetId = this.targetId;
			// Blank or whitespace-only text shows a toast and sends nothing.
			if(inputEdit == null || inputEdit.getText().toString().trim().equals("")){
				//toast
				ToastUtil.show(activity,"评论内容不能为空");
			}else{
				String target = targetId;
				String touid = app.userInfo.uid;
				// Without a login, the login screen opens and the method returns, leaving the
				// typed text and chosen image in place.
				if(!app.isLoggedIn()){
					//show login
					Intent loginIntent = new Intent(activity,LoginActivity.class);
					activity.startActivity(loginIntent);
					return ;
				}
				String username = app.userInfo.username;
				// The image is sent only if its file still exists. The reply fields stay empty
				// strings unless a reply target is set.
				File image = (imageFile == null||!imageFile.exists()) ? null : imageFile;
				String message = inputEdit.getText().toString().trim();
				String cid = "";
				String replyId = "";
				String replyKey = "";
				String replyContent = "";
				if(replyTarget != null){
					cid = replyTarget.cid;
					replyId = replyTarget.authorid;
					replyKey = replyTarget.author;
					replyContent = replyTarget.message;
				}
				// The loading indicator is shown before the request, and a SendCallback tied to
				// this view receives the result.
				activity.showLoading();
				SendCallback callback = new SendCallback(this);
				//sendRecipeComment
				if("recipe".equals(targetType)){
					// Only the type "recipe" uses the recipe call; any other type, null included,
					// goes to sendComment with the same arguments.
					ApiClient.sendRecipeComment(
						activity, 
						target, 
						touid, 
						username, 
						image, 
						message, 
						cid, 
						replyId, 
						replyKey, 
						replyContent, 
						"sprite_android", 
						callback
					);
				}else{
					ApiClient.sendComment(
						activity, 
						target, 
						touid, 
						username, 
						image, 
						message, 
						cid, 
						replyId, 
						replyKey, 
						replyContent,
						"sprite_android", 
						callback
					);
				}
			}
			break;
		case R.id.ico_comment_emoji:
			if(emojiPager.getVisibility() == View.VISIBLE){
				emojiPager.setVisibility(View.GONE);
				emojiToggle.setImageResource(R.drawable.ico_comment_face);
				InputUtil.showKeyboard(inputEdit,activity);
				inputEdit.requestFocus();
			}else{
				// The keyboard is hidden first and ShowEmojiTask is posted 100 ms later, so it
				// runs after the hide request.
				InputUtil.hideKeyboard(inputEdit,activity);
				emojiToggle.setImageResource(R.drawable.ico_comment_emoji_keyboard);
				new Handler().postDelayed(new ShowEmojiTask(this),100);
			}
			break;
		case R.id.ico_comment_album:
			//image icon
			InputUtil.hideKeyboard(view,activity);
			// Without an earlier image the picker gets no callback; once one is chosen, a
			// PickCallback for this view is passed.
			if(imageFile == null){
				imagePicker.pick(null,false);
			}else{
				imagePicker.pick(new PickCallback(this),false);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		// The album icon itself serves as the image preview.
		imagePreview = (ImageView) findViewById(R.id.ico_comment_album);
		emojiToggle = (ImageView) findViewById(R.id.ico_comment_emoji);
		sendButton = (Button) findViewById(R.id.ico_comment_send);
		inputEdit = (EditText) findViewById(R.id.text_comment_edit);
		emojiPager = (ViewPager) findViewById(R.id.emoji_grid);
		emojiToggle.setOnClickListener(this);
		imagePreview.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		inputEdit.setOnClickListener(new EditClickListener(this));
		inputEdit.addTextChangedListener(new EditTextWatcher(this));
	}
}
