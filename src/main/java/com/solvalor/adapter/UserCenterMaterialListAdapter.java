/*
 * Binds a list of saved recipe ingredient records to list rows. Each record is a string map with
 * "recipeName", "recipeId" and a JSON "material" map. getView reuses row views through a
 * ViewHolder, rebuilds the ingredient rows via updateView, and wires four actions: opening the
 * recipe detail, deleting after a confirm dialog, and sharing by email or by SMS. Both share
 * actions get their text from getShareContent, which parses the same "material" JSON that
 * updateView renders. Deletion removes the record from the database and from the shared list, then
 * calls the OnRemoveListener.
 */
package com.solvalor.adapter;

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
import com.solvalor.db.MaterialDatabaseService;
import app.media.JsonUtil;
import com.solvalor.sprite.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserCenterMaterialListAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> pList;
    private Activity mActivity;
    MaterialDatabaseService mDatabaseService;
    ThirdPlatformUtils mThirdPlatformUtils;
    public UserCenterMaterialListAdapter(Context context, ArrayList<HashMap<String, String>> listData) {
        // The cast requires an Activity context, because the detail screen is started with an
        // Activity transition; any other Context throws ClassCastException here.
        this.mActivity = (Activity) context;
        // The list is kept by reference, not copied, so the removal done by the delete action also
        // changes the caller's list.
        this.pList = listData;
        this.mDatabaseService = new MaterialDatabaseService(context);
        this.mThirdPlatformUtils = new ThirdPlatformUtils(context.getApplicationContext());
    }

    /**
     * Optional; it is checked for null before each call.
     */
    OnRemoveListener mOnRemoveListener;

    public static class ViewHolder {
        public LinearLayout rl_delete;
        public LinearLayout rl_senSms;
        public LinearLayout rl_sendEmail;
        public RelativeLayout titleLayout;
        public TextView titleTextView;
        public LinearLayout material_container;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.mOnRemoveListener = listener;
    }

    @Override
    public int getCount() {
        return this.pList.size();
    }

    @Override
    public Object getItem(int position) {
        return pList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A recycled row already carries its holder in the tag, so the view lookups happen only
        // once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.user_center_page_material_list_item, null);
            holder = new ViewHolder();
            holder.rl_delete = (LinearLayout) (convertView.findViewById(R.id.user_center_page_material_list_item_delete_button));
            holder.rl_sendEmail = (LinearLayout) (convertView.findViewById(R.id.user_center_page_material_list_item_email_button));
            holder.rl_senSms = (LinearLayout) (convertView.findViewById(R.id.user_center_page_material_list_item_sms_button));
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.user_center_page_material_list_item_top_rl);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.user_center_page_material_list_item_title);
            holder.material_container = (LinearLayout) convertView.findViewById(R.id.user_center_page_material_list_item_middle_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleTextView.setText(pList.get(position).get("recipeName"));

        updateView(holder.material_container, position);

        // Listeners are set again on every bind, replacing those from the row's previous position,
        // because each one captures the current position.
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, RecipeDetailActivity.class);
                intent.putExtra("id", pList.get(position).get("recipeId"));
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.activity_in_right_left_anim, R.anim.activity_none_anim);
            }
        });

        holder.rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("确定删除吗?");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The database delete goes first, keyed by the recipeId read before the
                        // list entry is removed; with the two calls reversed, get(position) would
                        // read the next record or go out of bounds.
                        mDatabaseService.deleteRecipeMaterial(pList.get(position).get("recipeId"));
                        pList.remove(position);
                        // The adapter does not call notifyDataSetChanged itself, so this callback
                        // is the only signal that a row is gone.
                        if (UserCenterMaterialListAdapter.this.mOnRemoveListener != null) {
                            UserCenterMaterialListAdapter.this.mOnRemoveListener.onRemove();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });

        holder.rl_sendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> content = getShareContent(position);
                mThirdPlatformUtils.share(Email.NAME, content.get("title"), content.get("content"), null, null, content.get("url"));
            }
        });

        holder.rl_senSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> content = getShareContent(position);
                mThirdPlatformUtils.share(ShortMessage.NAME, content.get("title"), content.get("content"), null, null, content.get("url"));
            }
        });

        return convertView;
    }

    public interface OnRemoveListener {
        public void onRemove();
    }

    /**
     * Builds the share payload with the keys "title", "url" and "content". The content is the
     * title plus a colon, then one "key: value" line per ingredient with CRLF endings, then the
     * recipe address line. For recipeName "Soup" and material {"egg":"2"} it reads
     * "Soup-所需食材:\r\negg: 2\r\n" followed by the address.
     */
    private HashMap<String, String> getShareContent(int position) {
        String ingredientStr = pList.get(position).get("material");

        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> ingredient = (HashMap<String, String>) JsonUtil.fromJson(ingredientStr, type);//json转object对象

        String title = pList.get(position).get("recipeName") + "-所需食材";
        String url = "http://home.recipehub.example/wap.php?ac=recipe&id=" + pList.get(position).get("recipeId") + "#utm_source=app_icate_android";
        StringBuffer sb = new StringBuffer();
        sb.append(title + ":\r\n");


        Iterator<Map.Entry<String, String>> iter = ingredient.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + ": " + value + "\r\n");
        }
        sb.append("菜谱地址：" + url);

        HashMap<String, String> content = new HashMap<String, String>();
        content.put("title", title);
        content.put("url", url);
        content.put("content", sb.toString());
        return content;
    }

    private void updateView(LinearLayout materialLayout,int position) {
        // Clearing is required because a recycled row still holds the previous record's ingredient
        // rows, which would otherwise pile up.
        materialLayout.removeAllViews();

        String ingredientStr = pList.get(position).get("material");

        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> ingredient = (HashMap<String, String>) JsonUtil.fromJson(ingredientStr, type);//json转object对象

        Iterator<Map.Entry<String, String>> iter = ingredient.entrySet().iterator();
        int index=0;
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String value = entry.getValue();
            RelativeLayout itemLayout = (RelativeLayout) (LayoutInflater.from(mActivity).inflate(R.layout.user_center_page_material_list_item_item, null));
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each ingredient row takes the full
            // width and its own height.
            materialLayout.addView(itemLayout,new LinearLayout.LayoutParams(-1,-2));
            TextView valueTextView = (TextView) (itemLayout.findViewById(R.id.user_center_page_material_item_item_value));
            valueTextView.setText(value);
            TextView nameTextView = (TextView) (itemLayout.findViewById(R.id.user_center_page_material_item_item_name));
            nameTextView.setText(key);
            // A 1-pixel, full-width divider goes after every row except the last. With 3 entries,
            // index 0 and index 1 each get one and index 2 does not, giving 2 dividers.
            View lineView=new View(mActivity);
            lineView.setBackgroundColor(Color.parseColor("#cccccc"));
            if(index!=ingredient.size()-1){
                materialLayout.addView(lineView,new LinearLayout.LayoutParams(-1,1));
            }
            index++;
        }
    }
}
