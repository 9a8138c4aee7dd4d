/*
 * Renders recipe beans as cards with a cover image, title, main ingredients, collect count and
 * comment count, reusing rows through a tag-stored holder. The screen width is read once in the
 * constructor. Every bind then sizes the card container to that width minus 20dp per side, with a
 * height of 0.7 of that inner width. recipes stays null until setRecipes is called, so the list
 * must not query the adapter before then.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.ImageLoader;
import app.ui.util.DimensionUtils;

import com.solvalor.bean.RecipeListItemBean;
import com.solvalor.sprite.R;

import java.util.ArrayList;

public class RecipeListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private ArrayList<RecipeListItemBean> recipes;

	/**
	 * The width is in pixels and is taken once at construction, so later width changes, such as a
	 * rotation, are not reflected.
	 */
	private int screenWidth;

	class RecipeViewHolder {
		public RelativeLayout container;
		public ImageView cover;
		public TextView title;
		public TextView material;
		public TextView collectNum;
		public TextView commentNum;
	}

	public void setRecipes(ArrayList<RecipeListItemBean> recipes) {
		this.recipes = recipes;
	}

	public RecipeListAdapter(Context context) {
		this.context = context;
		// Both the inflater and the display width come from the Activity, so the context must be
		// an Activity or the cast throws.
		inflater = ((Activity) context).getLayoutInflater();
		screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
	}

	public int getCount() {
		return recipes.size();
	}

	public Object getItem(int position) {
		return recipes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		RecipeViewHolder viewHolder = null;
		// No recycled row: inflate recipe_list_item and cache its six views in a new holder.
		if (view == null) {
			viewHolder = new RecipeViewHolder();
			view = inflater.inflate(R.layout.recipe_list_item, null);
			viewHolder.container = (RelativeLayout)view.findViewById(R.id.recipe_list_item_child);
			viewHolder.cover = (ImageView) view.findViewById(R.id.recipe_list_item_child_recipe);
			viewHolder.title = (TextView) view.findViewById(R.id.recipe_list_item_child_title_tv);
			viewHolder.material = (TextView) view.findViewById(R.id.recipe_list_item_child_content_tv);
			viewHolder.collectNum = (TextView) view.findViewById(R.id.recipe_list_item_attention_tv);
			viewHolder.commentNum = (TextView) view.findViewById(R.id.recipe_list_item_comment_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (RecipeViewHolder) view.getTag();
		}

		//show image
		ImageLoader.displayPlain(context, recipes.get(position).fcover, viewHolder.cover, R.drawable.placeholder_43_big);
		
		//set text
		viewHolder.title.setText(recipes.get(position).title);
		viewHolder.collectNum.setText(recipes.get(position).collnum);
		viewHolder.commentNum.setText(recipes.get(position).replynum);
		
		//show material
		String material = recipes.get(position).mainingredient;
		if(material != null && material.length() > 0) {
		}
		viewHolder.material.setText(material);
		// Example: with screenWidth 1080 and 20dp equal to 60px, the width is 1080-120=960 and the
		// height is (int)(960*0.7)=672. The existing layout params object is changed in place on
		// each bind.
		viewHolder.container.getLayoutParams().width = screenWidth - DimensionUtils.dipToPx(context, 20.0F) * 2;
		viewHolder.container.getLayoutParams().height = (int) ((screenWidth - DimensionUtils.dipToPx(context, 20.0F) * 2) * 0.7F);
		return view;
	}
}
