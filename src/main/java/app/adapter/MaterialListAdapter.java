/*
 * Shows saved recipe ingredient lists, one row per map holding recipeName, recipeId and a JSON
 * object string under "material". Each bind sets the title and rebuilds a name/value table from
 * that JSON. It also wires four actions: opening the recipe detail, deleting after a confirmation
 * dialog, and sharing a text summary by email or SMS through ThirdPlatformUtils. A deletion
 * removes the entry from RecipeMaterialStore and from the shared items list, then calls the
 * optional OnDataChangedListener. The adapter itself never calls notifyDataSetChanged, so that
 * listener is how the owner learns to refresh.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ThirdPlatformUtils;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;

import com.google.gson.reflect.TypeToken;
import com.solvalor.activity.RecipeDetailActivity;
import com.solvalor.sprite.R;

import app.media.JsonUtil;
import app.telrolor.RecipeMaterialStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MaterialListAdapter extends BaseAdapter {
	
	/**
	 * Caches a row's views, is stored as the row's tag, and is read back when the row is recycled.
	 */
	public static class MaterialViewHolder {
		public LinearLayout deleteButton;
		public LinearLayout emailButton;
		public LinearLayout smsButton;
		
		public RelativeLayout topLayout;
		public TextView title;
		public LinearLayout middleContainer;
	}
	
	/**
	 * Called after a confirmed deletion has already changed both the store and the items list.
	 */
	public interface OnDataChangedListener {
		public void onDataChanged();
	}
	
	private Activity activity;
	/**
	 * The caller's list is held by reference, so the delete handler's removals also change the
	 * caller's list.
	 */
	private ArrayList<HashMap<String, String>> items;
	
	RecipeMaterialStore favoriteStore;
	
	OnDataChangedListener listener;
	
	ThirdPlatformUtils shareUtils;
	
	/**
	 * The context must be an Activity; it is cast for inflating rows, starting activities and
	 * showing dialogs.
	 */
	public MaterialListAdapter(Context context, ArrayList<HashMap<String, String>> items) {
		this.activity = (Activity) context;
		this.items = items;
		this.favoriteStore = new RecipeMaterialStore(context);
		
		this.shareUtils = new ThirdPlatformUtils(context.getApplicationContext());
	}
	
	public void setListener(OnDataChangedListener listener) {
		this.listener = listener;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Rebuilds the ingredient table for one row. removeAllViews comes first because a recycled row
	 * still holds the previous item's ingredient views. The JSON is parsed into a HashMap, so the
	 * display order follows the map's iteration order, not the order in the JSON text.
	 */
	private void fillMaterialTable(LinearLayout parent, int position) {
		parent.removeAllViews();
		
		String str = items.get(position).get("material");
		HashMap<String, String> map = (HashMap<String, String>) JsonUtil.fromJson(str, new TypeToken<HashMap<String, String>>(){}.getType());
		
		Set<Map.Entry<String, String>> entrys = map.entrySet();
		int i = 0;
		for(Map.Entry<String, String> entry : entrys) {
			String key = entry.getKey();
			String value = entry.getValue();
			
			RelativeLayout item = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.user_center_page_material_list_item_item, null);
			parent.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			TextView valueTextView = (TextView) item.findViewById(R.id.user_center_page_material_item_item_value);
			TextView nameTextView = (TextView) item.findViewById(R.id.user_center_page_material_item_item_name);
			
			valueTextView.setText(value);
			nameTextView.setText(key);
			
			// A 1px grey divider follows every entry except the last. For three ingredients, i=0
			// and i=1 get a line and i=2 does not, so the container ends with five children.
			View view = new View(activity);
			view.setBackgroundColor(Color.parseColor("#cccccc"));
			if(i != map.size() - 1) {
				parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}
			
			i++;
		}
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		MaterialViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.user_center_page_material_list_item, null);
			
			holder = new MaterialViewHolder();
			holder.deleteButton = (LinearLayout) convertView.findViewById(R.id.user_center_page_material_list_item_delete_button);
			holder.emailButton = (LinearLayout) convertView.findViewById(R.id.user_center_page_material_list_item_email_button);
			holder.smsButton = (LinearLayout) convertView.findViewById(R.id.user_center_page_material_list_item_sms_button);
			holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.user_center_page_material_list_item_top_rl);
			holder.title = (TextView) convertView.findViewById(R.id.user_center_page_material_list_item_title);
			holder.middleContainer = (LinearLayout) convertView.findViewById(R.id.user_center_page_material_list_item_middle_container);
			
			convertView.setTag(holder);
		} else {
			holder = (MaterialViewHolder) convertView.getTag();
		}
		
		holder.title.setText(items.get(position).get("recipeName"));
		// Runs on every bind, so scrolling re-parses the JSON and re-inflates the table each time
		// a row is shown.
		fillMaterialTable(holder.middleContainer, position);
		
		// Opens the recipe detail with recipeId as the "id" extra. The override right after
		// startActivity makes the slide-in animation apply to that transition.
		holder.topLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, RecipeDetailActivity.class);
				intent.putExtra("id", items.get(position).get("recipeId"));
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_in_right_left_anim, R.anim.activity_none_anim);
			}
		});
		
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog asks the user to confirm the deletion; only the confirm button
				// changes any data.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("确定删除吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// recipeId is read before items.remove(position), since after the removal
						// that index points at the next entry.
						favoriteStore.deleteByRecipeId(items.get(position).get("recipeId"));
						items.remove(position);
						// With no listener set, the store and list still shrink, but nothing
						// refreshes the ListView.
						if(null != listener) {
							listener.onDataChanged();
						}
					}
				});
				// Cancel does nothing; the dialog dismisses itself on a button click.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.create().show();
			}
		});
		
		holder.emailButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> content = buildShareContent(position);
				// Share arguments are platform, title, text body, two nulls and the recipe URL,
				// all taken from buildShareContent.
				shareUtils.share(Email.NAME, content.get("title"), content.get("content"), null, null, content.get("url"));
			}
		});
		
		holder.smsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> content = buildShareContent(position);
				shareUtils.share(ShortMessage.NAME, content.get("title"), content.get("content"), null, null, content.get("url"));
			}
		});
		
		return convertView;
	}
	
	/**
	 * Builds the share payload from the row's map. For recipeName "Soup" and material
	 * {"salt":"5g"}, the title is "Soup-所需食材" and the content is the title plus ":\r\n", then
	 * "salt: 5g\r\n", then "菜谱地址：" and a recipe web address built from recipeId. As in the table,
	 * the ingredient order follows HashMap iteration.
	 */
	private HashMap<String, String> buildShareContent(int position) {
		String str = items.get(position).get("material");
		HashMap<String, String> materialTable = (HashMap<String, String>) JsonUtil.fromJson(str, new TypeToken<HashMap<String, String>>(){}.getType());
		
		String title = items.get(position).get("recipeName") + "-所需食材";
		String url = "http://www.recipesite.example/wap.php?ac=recipe&id=" + items.get(position).get("recipeId") + "#utm_source=app_icate_android";
		StringBuffer content = new StringBuffer();
		content.append(title + ":\r\n");
		
		Set<Map.Entry<String, String>> entrys = materialTable.entrySet();
		for(Map.Entry<String, String> entry : entrys) {
			content.append(entry.getKey() + ": " + entry.getValue() + "\r\n");
		}
		
		content.append("菜谱地址：" + url);
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("url", url);
		map.put("content", content.toString());
		
		return map;
	}
}
