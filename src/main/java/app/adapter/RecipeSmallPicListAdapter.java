/*
 * Renders recipe beans as compact rows with a small cover, title, an ingredients line, collect
 * count and comment count, reusing rows through a tag-stored holder. The whole row is clickable
 * and opens the recipe detail screen for the bean's id. recipes stays null until setRecipes is
 * called, so data must be set before the list asks for a count.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.ImageLoader;

import com.solvalor.activity.RecipeDetailActivity;
import com.solvalor.bean.RecipeListItemBean;
import com.solvalor.sprite.R;

import java.util.ArrayList;

public class RecipeSmallPicListAdapter extends BaseAdapter {
	
	class RecipeSmallPicViewHolder {
		ImageView cover;
		TextView title;
		TextView material;
		TextView collectNum;
		TextView commentNum;
	}
	
	Activity activity;
	/**
	 * Set by setRecipes, which stores the caller's list by reference and does not notify the list.
	 */
	ArrayList<RecipeListItemBean> recipes;
	
	public RecipeSmallPicListAdapter(Context context) {
		// The context must be an Activity, since it is used for inflating rows and starting the
		// detail screen.
		activity = (Activity) context;
	}

	public void setRecipes(ArrayList<RecipeListItemBean> newrecipes) {
		recipes = newrecipes;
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

	public View getView(final int position, View view, ViewGroup parent) {
		RecipeSmallPicViewHolder viewHolder = null;
		/*
		 * 复用convertView
		 */
		if (view == null) {
			// No recycled row: inflate recipe_small_pic_list_item and cache its five views in a
			// new holder.
			viewHolder = new RecipeSmallPicViewHolder();
			view = activity.getLayoutInflater().inflate(R.layout.recipe_small_pic_list_item, null);
			viewHolder.cover = (ImageView) view.findViewById(R.id.recipe_small_pic_list_item_image);
			viewHolder.title = (TextView) view.findViewById(R.id.recipe_small_pic_list_item_recipe_title);
			viewHolder.material = (TextView) view.findViewById(R.id.recipe_small_pic_list_item_material);
			viewHolder.collectNum = (TextView) view.findViewById(R.id.recipe_small_pic_list_item_collect_num);
			viewHolder.commentNum = (TextView) view.findViewById(R.id.recipe_small_pic_list_item_comment_num);
			view.setTag(viewHolder);
		} else {
			viewHolder = (RecipeSmallPicViewHolder) view.getTag();
		}

		//show image
		ImageLoader.displayPlain(activity, recipes.get(position).cover, viewHolder.cover, R.drawable.placeholder_43_big);
		
		//set text
		viewHolder.title.setText(recipes.get(position).title);
		// The ingredients text gets the label "食材: " prepended, unlike RecipeListAdapter, which
		// shows mainingredient bare.
		viewHolder.material.setText("食材: " + recipes.get(position).mainingredient);
		viewHolder.collectNum.setText(recipes.get(position).collnum);
		viewHolder.commentNum.setText(recipes.get(position).replynum);
		
		//set onclick listener
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, RecipeDetailActivity.class);
				intent.putExtra("id", recipes.get(position).id);
				activity.startActivity(intent);
				// Called right after startActivity so the right-to-left slide applies to this
				// transition.
				activity.overridePendingTransition(R.anim.activity_in_right_left_anim, R.anim.activity_none_anim);
			}
		});

		return view;
	}
}
