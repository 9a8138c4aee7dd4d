/*
 * Shows a grid of saved recommendation records read from RecipeRecommendStore in onCreate, each
 * cell showing a cover image and a recipe name. Tapping a cell opens RecipeDetailActivity for that
 * record's recipe id. The grid adapter reads the activity's recommendList and inflater, so both
 * are set before setAdapter runs. The banner gets a visible title and a back button that finishes
 * the activity.
 */
package com.solvalor.activity;

import app.telrolor.RecipeRecommendStore;
import app.media.ImageLoader;
import app.ui.util.DimensionUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.bean.RecordRecommendInfo;
import com.solvalor.sprite.R;

import java.util.ArrayList;

public class RecommendHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	ImageView backButton;
	TextView titleText;
	GridView gridView;
	RecipeRecommendStore manager;
	LayoutInflater inflater;
	ArrayList<RecordRecommendInfo> recommendList = new ArrayList<RecordRecommendInfo>();

	@Override
	protected boolean isBannerVisible() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_recommend_gridview_layout);
		backButton = (ImageView) findViewById(R.id.base_banner_back_button);
		titleText = (TextView) findViewById(R.id.base_banner_title_text);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("摇一摇历史");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecommendHistoryActivity.this.finish();
			}
		});

		inflater = getLayoutInflater();
		manager = new RecipeRecommendStore(this);
		// The records are read only here; nothing in this class reloads them or notifies the
		// adapter afterwards.
		recommendList = manager.getAll();

		gridView = (GridView) findViewById(R.id.record_recommend_gridview);
		gridView.setAdapter(new RecommendGridAdapter());
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, RecipeDetailActivity.class);
		// getItemId returns the position, so id here indexes recommendList directly.
		intent.putExtra("id", recommendList.get((int) id).getRecipeId());
		startActivity(intent);
	}

	class RecommendGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recommendList.size();
		}

		@Override
		public Object getItem(int position) {
			return recommendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids equal positions, which onItemClick relies on to index recommendList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Cells are recycled: a new one is inflated and its ViewHolder stored as the tag,
			// while a reused one gets its holder back from the tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.record_recommend_gridview_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.record_recommend_item_image);
				holder.text = (TextView) convertView.findViewById(R.id.record_recommend_item_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.displayPlain(RecommendHistoryActivity.this,
			recommendList.get(position).getCoverPath(), holder.image,
					R.drawable.placeholder_11_big);
			holder.text.setText(recommendList.get(position).getRecipeName());
			// Alpha 140 out of 255 makes the label background partly see-through over the image.
			holder.text.getBackground().setAlpha(140);
			// Cell side length is the screen width minus 30dp, halved. For example, a 1080px
			// screen at density 3 gives (1080 - 90) / 2 = 495px.
			int maxHeight = (RecommendHistoryActivity.this.screenWidth -DimensionUtils.dipToPx(RecommendHistoryActivity.this, 30.0F)) / 2;
			ViewGroup.LayoutParams imageParams = holder.image.getLayoutParams();
			holder.image.getLayoutParams().height = maxHeight;
			imageParams.width = maxHeight;
			ViewGroup.LayoutParams textParams = holder.text.getLayoutParams();
			holder.image.getLayoutParams().height = maxHeight;
			// The label gets the same width as the image so it spans the cell.
			textParams.width = maxHeight;
			return convertView;
		}
		
		class ViewHolder {
			ImageView image;
			TextView text;
		}
	}
}
