/*
 * Binds RecipeListInfo objects to rows showing cover, name, ingredients, favourite count and read
 * count. In download mode, set by setIsDownLoad, the cover gets a local path built from MD5 hashes
 * of the recipe id and cover URL, and both counts are hidden. Otherwise the counts are shown with
 * labels and no cache path is passed.
 */
package com.solvalor.sprite.listAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.domain.RecipeListInfo;
import com.solvalor.sprite.image.SpriteImageView;
import com.solvalor.sprite.util.StringUtil;

import java.util.ArrayList;

public class RecipeListAdapter extends BaseAdapter {

	/**
	 * Caller's list, stored by reference. setData must run before the adapter is used, since
	 * getCount reads data.size().
	 */
	ArrayList<RecipeListInfo> data;
	Activity mActivity;
	LayoutInflater mlayoutInflater;
	boolean isDownload = false;
	int categoryType;
	
	public RecipeListAdapter(Context context , int categoryType) {
		mActivity = (Activity) context;
		mlayoutInflater = mActivity.getLayoutInflater();
		this.categoryType = categoryType;
	}
	public void setData(ArrayList<RecipeListInfo> data ){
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler;
		// View-holder pattern: views are found once per inflated row and cached in the tag for
		// recycled rows.
		if(convertView == null) {
			viewHodler = new ViewHolder();
			convertView  = (View) mlayoutInflater.inflate(R.layout.recipe_item, null);
			viewHodler.recipeCoverView = (SpriteImageView) convertView.findViewById(R.id.recipe_cover);
			viewHodler.recipeNameView = (TextView) convertView.findViewById(R.id.recipe_name);
			viewHodler.ingredientsView = (TextView) convertView.findViewById(R.id.recipe_ingredients);
			viewHodler.collectNumView = (TextView) convertView.findViewById(R.id.recipe_collect_num);
			viewHodler.viewNumView = (TextView) convertView.findViewById(R.id.recipe_view_num);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		// Folder of the form <external storage>/recipeapp/sprite/download/<MD5 of recipe id>/. The
		// cover file inside it is named by the MD5 of the cover URL.
		String downLoadDir = Environment.getExternalStorageDirectory() + "/recipeapp/sprite/download/" + StringUtil.getMD5String(data.get(position).getId()) + "/";
		String coverCacheName = null;
		// The final argument is that local path only in download mode. Otherwise it is null.
		viewHodler.recipeCoverView.setImageUrl(data.get(position).getRecipeCover(), Integer.valueOf(R.drawable.placeholder_43_small), Integer.valueOf(R.drawable.placeholder_43_small), isDownload?downLoadDir + StringUtil.getMD5String(data.get(position).getRecipeCover()):coverCacheName);
		viewHodler.recipeNameView.setText(data.get(position).getRecipeName());
		viewHodler.ingredientsView.setText(data.get(position).getIngredients());
		// Download mode hides both counts. Otherwise a favourite count of 12 shows as "收藏:12" and
		// a read count of 40 as "阅读:40".
		if (isDownload == true) {
			viewHodler.collectNumView.setVisibility(View.GONE);
			viewHodler.viewNumView.setVisibility(View.GONE);
		} else {
			
			
			viewHodler.collectNumView.setText("收藏:" + data.get(position).getCollectNum());
			viewHodler.viewNumView.setText("阅读:" + data.get(position).getViewNum());
		}
		
		return convertView;
	}

	class ViewHolder {
		SpriteImageView recipeCoverView;
		TextView recipeNameView;
		TextView ingredientsView;
		TextView collectNumView;
		TextView viewNumView;
	}

}
