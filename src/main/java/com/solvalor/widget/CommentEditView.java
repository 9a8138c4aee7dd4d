/*
 * Comment input bar combining an EditText, an emoji pager, an image-attachment button and a send
 * button. All of these are looked up in onFinishInflate, so the view must be inflated from a
 * layout with those ids before any other method runs. Emojis live in the text as tokens like
 * [em:ab:]. insertEmoji and deleteLastEmoji edit these tokens at the cursor, and the TextWatcher
 * draws each token as an image from the emoji asset folder. The picked image comes back through
 * handleActivityResult. sendComment uploads the text, the image and the reply target chosen by
 * setReplyTo, using the arguments stored by setCommentArgs.
 */
package com.solvalor.widget;

import app.runtime.AppRuntime;
import app.request.util.StringUtil;
import app.ui.util.DimensionUtils;
import app.ui.util.UiUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.onekeyshare.ThirdPlatformUtils;

import com.solvalor.activity.BaseActivity;
import com.solvalor.activity.LoginActivity;
import com.solvalor.bean.CommentListItemBean;
import com.solvalor.core.ApiService;
import com.solvalor.core.MSCApp;
import com.solvalor.core.ResultCallback;
import com.solvalor.imageselector.util.ImageSelectorLauncher;
import com.solvalor.sprite.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentEditView extends RelativeLayout implements View.OnClickListener {

	BaseActivity activity;
	CommentSentListener sentListener;
	
	// 图片添加
	ImageView addImageView;
	/**
	 * Image picked through the selector; null means no attachment.
	 */
	File selectedImage;
	
	// 表情输入设置
	static int columns = 6;
	static int rows = 4;
	/**
	 * Total emoji assets, numbered 1 to 33; at 23 per page this fills two pages.
	 */
	static int emojiCount = 33;
	/**
	 * Matches a whole emoji token: the literal [em: prefix, one or more lowercase letters, then
	 * :]. The shortest possible match is 7 characters, which deleteLastEmoji relies on.
	 */
	static Pattern emoticonPattern = Pattern.compile("\\[em:[a-z]+:\\]");
	AssetManager assets;
	
	ImageView expressionButton;
	Button sendButton;
	ViewPager expressionPager;
	ExpressionPagerAdapter expressionAdapter;
	
	/**
	 * Splits the text at the cursor, inserts the token for the given emoji number and rewrites the
	 * whole text, so the TextWatcher redraws every token as an image. Example: text "hi" with the
	 * cursor at 2 and index 1 becomes "hi[em:a:]" with the cursor at 9.
	 */
	private void insertEmoji(int index) throws IOException {
		int position = editText.getSelectionStart();
		String result = editText.getText().toString();
		String left = result.substring(0, position);
		
		String right = "";
		if (left.length() < result.length()) {
			right = result.substring(position, result.length());
		}
		String text = "[em:"+emojiCode(index)+":]";
		editText.setText(left + text + right);
		// 光标移到插入的表情之后
		editText.setSelection((left+text).length());
	}
	
	/**
	 * Maps an emoji number to its token letters and asset name through index mod 26 on the lookup
	 * string. 1 gives "a", 25 gives "y" and 26 gives "z"; numbers above 26 get an "a" prefix, so
	 * 27 gives "aa" and 33 gives "ag". A negative index makes charAt throw, and the catch returns
	 * "a".
	 */
	static public String emojiCode(int index) {
		try {
			// 1-33
			// a-z
			String value = String.valueOf("zabcdefghijklmnopqrstuvwxy0".charAt(index % 26));
			if (index > 26) {
				return "a" + value;
			} else {
				return value;
			}
		} catch (Exception e){
			return "a";
		}
	}
	
	public CommentEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be a BaseActivity, which is used for inflation, dialogs, the keyboard
		// and starting activities; any other context makes this cast throw.
		activity = (BaseActivity) context;
		MSCApp app = (MSCApp) activity.getApplication();
		assets = activity.getAssets();
		new ThirdPlatformUtils(activity.getApplicationContext());
	}
	
	public CommentEditView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CommentEditView(Context context){
		this(context, null);
	}
	
	/**
	 * Pages of emoji grids for expressionPager; each page gets its own grid adapter, which is told
	 * its page number.
	 */
	class ExpressionPagerAdapter extends PagerAdapter {
		
		class ExpressionGridAdapter extends BaseAdapter {
			
			/**
			 * Zero-based page this grid shows; it offsets the emoji numbers by 23 per page.
			 */
			int pageIndex;
			public void setPageIndex(int index) {
				this.pageIndex = index;
			}
			
			@Override
			public int getCount() {
				// Always 24 cells, even on the last page, so cells past the last emoji are drawn
				// invisible rather than dropped.
				return columns * rows;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			/**
			 * Size of the most recently decoded emoji bitmap in this adapter, reused to size the
			 * delete cell and the blank cells.
			 */
			int itemWidth = 0;
			int itemHeight = 0;
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {			
				View view = activity.getLayoutInflater().inflate(R.layout.comment_expression_page_item, null);
				
				ImageView imageView = (ImageView) view.findViewById(R.id.expression_image);
				Bitmap bitmap = null;
				
				// Emoji number for this cell, counting from 1 at 23 per page. Example: page 1,
				// position 9 gives 23*1+9+1 = 33, the last emoji; positions 10 to 22 on that page
				// exceed 33 and fall to the invisible branch.
				int index = (columns * rows - 1) * pageIndex + position + 1;
				if (position < columns * rows - 1 && index > 0 && index <= emojiCount) {
					try {
						InputStream in = assets.open("emoji/" + emojiCode(index) + ".png");
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						itemWidth = bitmap.getWidth();
						itemHeight = bitmap.getHeight();
					} catch (IOException e) {
						e.printStackTrace();
					}
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageBitmap(bitmap);
					imageView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
					imageView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
					
				} else if (position == columns * rows - 1){		
					// 最后一个显示删除
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.drawable.comment_expression_delete);
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					// The delete cell is drawn square, using the emoji width for both sides.
					imageView.getLayoutParams().width = itemWidth;
					imageView.getLayoutParams().height = itemWidth;
				} else {
					// INVISIBLE rather than GONE, so empty cells keep their space in the grid.
					imageView.setVisibility(View.INVISIBLE);
					imageView.getLayoutParams().width = itemWidth;
					imageView.getLayoutParams().height = itemHeight;
				}
				return view;
			}
		}

		/**
		 * Deletes backwards from the cursor. If an emoji token ends exactly at the cursor, the
		 * whole token goes; otherwise a single character does. Example: "hi[em:ab:]" with the
		 * cursor at the end becomes "hi", while "hi" becomes "h". Nothing happens when the cursor
		 * is at 0.
		 */
		private void deleteLastEmoji() {	
			String text = editText.getText().toString();
			int index = editText.getSelectionStart();
			if (index <= 0)
				return;
			
			String left = text.substring(0, index);
			String right = text.substring(index, text.length());
			String resultText = null;
			
			// Text before the cursor shorter than 7 characters cannot hold a token, so the regex
			// scan is skipped.
			if (left.length() >= 7) {
				Matcher m = emoticonPattern.matcher(left);
				String lastMatcher = null;
				// Walks tokens left to right and acts only on one ending at the cursor; earlier
				// tokens are left alone.
				while (m.find()) {
					lastMatcher = m.group(0);
					if (m.end() == left.length()) {
						// 在表情结尾处
						resultText = left.substring(0, left.length() - lastMatcher.length());
						break;
					}
				}
			}
			// 删除一个字符
			if (resultText == null) {
				resultText = left.substring(0, left.length() - 1);
			}
			editText.setText(resultText + right);
			editText.setSelection(resultText.length());
		};
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeViewAt(position);
		}

		@Override
		public int getCount() {
			int count = emojiCount ;
			// Integer division plus one: 33 / 24 + 1 = 2 pages.
			int pages =  count / ((columns * rows)) + 1;
			return pages;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {			
			RelativeLayout basePage = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.comment_expression_page_layout, null); 
			GridView gv = (GridView) basePage.findViewById(R.id.pai_recipe_comment_expression_page_id);
			// Screens 480 pixels wide or less get a 5dp vertical gap between grid rows.
			if (activity.getWindowManager().getDefaultDisplay().getWidth() <= 480){
				gv.setVerticalSpacing(DimensionUtils.dipToPx(activity, 5.0F));
			}
			ExpressionGridAdapter adapter = this.new ExpressionGridAdapter();
			adapter.setPageIndex(position);
			gv.setAdapter(adapter);
			container.addView(basePage);
			
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int itemIndex, long id) {
					// Uses the same numbering as getView: cells 0 to 22 insert an emoji if their
					// number is within 1..33, and cell 23 deletes.
					if (itemIndex < columns * rows - 1) {
						int index = (columns * rows - 1) * position + itemIndex + 1;
						if (index > 0 && index <= emojiCount) {
							try {
								insertEmoji(index);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else if (itemIndex == columns * rows - 1) { 
						// 删除
						deleteLastEmoji();
					}
				}
				
			});
			return basePage;
		}
	}

	/**
	 * The pager adapter is created on first show only; later calls just make the pager visible.
	 */
	public void showExpressions() {
		expressionPager.setVisibility(View.VISIBLE);
		if (expressionPager.getAdapter() == null){
			expressionAdapter = new ExpressionPagerAdapter();
			expressionPager.setAdapter(expressionAdapter);
		}
	}
	
	/**
	 * Takes results forwarded from the host activity; request code 201 matches the one passed to
	 * the image selector in onClick. Only the first returned path is used. An empty or missing
	 * list returns early and leaves the current selection untouched. A null intent or a path that
	 * no longer exists clears the selection and restores the placeholder icon.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// 201: 选择图片的请求码
		if (requestCode == 201) {
			if (data != null) {
				ArrayList<String> selectedImages = data.getStringArrayListExtra("select_result");
				if (selectedImages == null || selectedImages.isEmpty())
					return;
				selectedImage = null;
				addImageView.setImageResource(R.drawable.comment_add_image_icon);
				String path = selectedImages.get(0);
				selectedImage = new File(path);
				if (selectedImage != null && selectedImage.exists()) {
					try {
						// The preview is decoded to the button's current width and height.
						Bitmap bitmap = DimensionUtils.decodeBitmap(selectedImage.getPath(), 
								addImageView.getWidth(), addImageView.getHeight());
						addImageView.setImageBitmap(bitmap);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					return;
				}
			}
			selectedImage = null;
			addImageView.setImageResource(R.drawable.comment_add_image_icon);
		}
	}
	
	/**
	 * Comment being replied to; null means a top-level comment.
	 */
	CommentListItemBean replyTarget; 
	EditText editText;
	/**
	 * Null targets the top level. An item whose author equals the current target's author toggles
	 * the reply off and hides the keyboard. Otherwise the item becomes the target and the hint
	 * names its author. In every case the typed text is cleared.
	 */
	public void setReplyTo(CommentListItemBean item) {
		String hint = "评论";
		editText.requestFocus();
		UiUtils.showKeyboard(editText, activity);
		
		if (item == null) {
			// 回复楼主
			replyTarget = null;
			UiUtils.showKeyboard(editText, activity);
			
		}else {
			if (replyTarget != null) {
				if (item.author != null
						&& item.author.equals(replyTarget.author)) {
					// 相同item，切换状态
					
					replyTarget = null;
					UiUtils.hideKeyboard(editText, activity);
					
				} else {
					// 回复指定评论
					replyTarget = item;
					hint = "回复" + replyTarget.author;
					UiUtils.showKeyboard(editText, activity);
				}
			} else {
				// 回复指定评论
				replyTarget = item;
				hint = "回复" + replyTarget.author;
				UiUtils.showKeyboard(editText, activity);
			}
		}
		editText.setText("");
		editText.setHint(hint);
	}
	
	String sourcePage;
	String commentType;
	/**
	 * Whitespace-only text is rejected with a toast. Without a session the login screen opens and
	 * nothing is sent. Reply fields go out as empty strings when there is no reply target, and the
	 * image only if its file still exists.
	 */
	public void sendComment(String sourcePage) {
		if (editText != null && !editText.getText().toString().trim().equals("")) {
			String sessionId = AppRuntime.getSessionId();
			if (!AppRuntime.hasSessionId()){
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
				return;
			}
			String author = AppRuntime.getSessionName();
			File image = null;
			if (selectedImage != null && selectedImage.exists()) {
				image = selectedImage;
			}
			// 回复人信息
			String message = editText.getText().toString().trim();
			String cid = "", authorId = "", authorName = "", floorMessage = "";
			if (replyTarget != null) {
				cid = replyTarget.cid;
				authorId = replyTarget.authorid;
				authorName = replyTarget.author;
				floorMessage = replyTarget.message;
			}
			activity.showProgressDialog();
			// Both callbacks dismiss the progress dialog shown above.
			ResultCallback callback = new ResultCallback() {

				@Override
				public void onFailer(int code) {
					UiUtils.showToast(activity, "网络超时，请稍后重试...");
					activity.dismissProgressDialog();
				}

				@Override
				public void onSuccess(Object data) {

					// Parsed as an int with 0 as the fallback, so only an explicit 1 counts as
					// success.
					int res = StringUtil.toInt(data, 0);
					if (res == 1) {
						UiUtils.showToast(activity, "评论成功");
						replyTarget = null;
						editText.setText("");
						editText.setHint("评论");
						addImageView.setImageResource(R.drawable.comment_add_image_icon);
						
						// clean data
						if (selectedImage != null && selectedImage.exists()) {
							addImageView.setImageResource(R.drawable.comment_add_image_icon);
							// The picked file is deleted from disk once the server accepts the
							// comment.
							selectedImage.delete();
							selectedImage = null;
						}
						// sentListener comes from setCommentArgs, which must have been called
						// before sending.
						sentListener.onSuccess();
						
					} else {
						UiUtils.showToast(activity, "评论失败");
					}
					activity.dismissProgressDialog();
				}
			};
			// Only commentType "recipe" goes to the recipe endpoint; any other value, including
			// null, uses the report endpoint.
			boolean isSingleRecipe = "recipe".equals(commentType);
			String platform = AppRuntime.getPlatform();
			if (isSingleRecipe) {
				ApiService.addRecipeComment(activity, sourcePage, sessionId, author, image, message, cid,
						authorId, authorName, floorMessage, platform, callback);
			} else {
				ApiService.addReportComment(activity, sourcePage, sessionId, author, image, message, cid, 
						authorId, authorName, floorMessage, platform, callback);
			}
		} else {
			UiUtils.showToast(activity, "评论内容不能为空");
		}
	}
	
	/**
	 * Must be called before sendComment: these values choose the endpoint and receive the success
	 * notice.
	 */
	public void setCommentArgs(String sourcePage, String commentType, CommentSentListener listener) {
		this.sourcePage = sourcePage;
		this.commentType = commentType;
		this.sentListener = listener;
	}
	
	/**
	 * Returns true only when a visible pager was closed; false means nothing changed.
	 */
	public boolean hideExpressions() {
		if (expressionPager.getVisibility() == View.VISIBLE) {
			expressionPager.setVisibility(View.GONE);
			expressionButton.setImageResource(R.drawable.comment_expression_button);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.comment_bottom_edit_button: // 提交回复按
			UiUtils.hideKeyboard(view, activity);
			if (expressionPager.getVisibility() == View.VISIBLE) {
				expressionPager.setVisibility(View.GONE);
			}
			expressionButton.setImageResource(R.drawable.comment_expression_button);
			// Passes the sourcePage stored by setCommentArgs.
			sendComment(this.sourcePage);
			break;
		case R.id.comment_bottom_edit_expression_button: // 表情按钮
		{
			// Toggles between the emoji pager and the keyboard, swapping the button icon to show
			// the other mode.
			if (expressionPager.getVisibility() == View.VISIBLE) {
				expressionPager.setVisibility(View.GONE);
				expressionButton.setImageResource(R.drawable.comment_expression_button);
				UiUtils.showKeyboard(editText, activity);
				editText.requestFocus();
			} else {
				UiUtils.hideKeyboard(editText, activity);
				expressionButton.setImageResource(R.drawable.comment_jianpan_button);
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						showExpressions();
					}
				};
				// The pager is shown 100 ms after the keyboard hide request instead of at once, so
				// the keyboard hide is handled before the pager appears.
				handler.postDelayed(runnable, 100);
			}
		}
			break;
		case R.id.comment_bottom_edit_image: // 添加图片按钮
			UiUtils.hideKeyboard(view, activity);
			// Request code 201 is what handleActivityResult checks; the current file path, or
			// null, is handed to the selector.
			ImageSelectorLauncher.startWithSelected(activity, 1, 
					true, 201, selectedImage == null ? null : selectedImage.getAbsolutePath());
			break;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addImageView = (ImageView) this.findViewById(R.id.comment_bottom_edit_image);
		expressionButton = (ImageView) this.findViewById(R.id.comment_bottom_edit_expression_button);
		sendButton = (Button) this.findViewById(R.id.comment_bottom_edit_button);
		editText = (EditText)this.findViewById(R.id.comment_bottom_edit_text);
		expressionPager = (ViewPager) this.findViewById(R.id.comment_bottom_expresstion_layout);
		
		expressionButton.setOnClickListener(this);
		addImageView.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// Tapping the text field closes the emoji pager and resets the expression button icon.
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expressionPager.setVisibility(View.GONE);
				expressionButton.setImageResource(R.drawable.comment_expression_button);
			}
		});
		
		// 将输入内容中的表情占位符显示为图片
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Rescans the whole text after every edit and puts an ImageSpan over each token
				// whose asset exists; tokens without an asset stay as plain text.
				Matcher m = emoticonPattern.matcher(s.toString());
		        while (m.find()) {
		        	String temp = m.group(0);
		            temp = temp.replace("[em:", "").replace(":]", "");
		            InputStream is = null;
		            try {
		                is = assets.open("emoji/" + temp + ".png");
		               
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		            if (is != null) {
		                Drawable d = Drawable.createFromStream(is, temp  + ".png");
		                try {
		                	is.close();
		                } catch (IOException e) {
		                	e.printStackTrace();
		                }
		                // Emojis are drawn 37 px square, or 50 px on displays wider than 480 px.
		                int WMPixel = 37;
		                int DW = activity.getWindowManager().getDefaultDisplay().getWidth();
		                if (DW > 480){
		                	WMPixel = 50;
		                }
		                d.setBounds(0, 0, WMPixel, WMPixel);
		                
		                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		                
		                int start = m.start();
		                int end = m.end();
		                // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the token
		                // outside the span.
		                s.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		            }
		        }
			}
		});
	}

	/**
	 * Notified after the server accepts a comment.
	 */
	public interface CommentSentListener{
		void onSuccess();
	}
}
