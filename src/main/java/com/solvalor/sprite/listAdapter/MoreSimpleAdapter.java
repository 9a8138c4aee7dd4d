/*
 * Binds list rows through SimpleAdapter and then adjusts each row. The driver view is hidden only
 * on the last row. A SwitchButton appears only on the row whose "text" value contains the
 * sound-prompt label. That switch reads and writes the boolean "yaoyao" in a private
 * SharedPreferences file opened once in the constructor.
 */
package com.solvalor.sprite.listAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.solvalor.sprite.R;
import com.solvalor.sprite.widget.SwitchButton;

import java.util.List;
import java.util.Map;

public class MoreSimpleAdapter extends SimpleAdapter {

    /**
     * Same list handed to SimpleAdapter, kept here so getView can find the last position and read
     * each row's "text" entry.
     */
    List<? extends Map<String,?>>  data ;
    SharedPreferences sharef = null ;
	public MoreSimpleAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.data=data;
		sharef = context.getSharedPreferences("com.solvalor.sprite.yaoyao", Context.MODE_PRIVATE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		SwitchButton s_btn = (SwitchButton) view.findViewById(R.id.more_list_switch);
		
		// Only the final row (position size-1) hides the driver view. Other rows set VISIBLE
		// explicitly because row views are reused.
		if(position==data.size()-1){
			view.findViewById(R.id.more_list_item_driver_id).setVisibility(View.GONE);
		}else {
			view.findViewById(R.id.more_list_item_driver_id).setVisibility(View.VISIBLE);
		}
		//判断项名称，如果是声音提示，显示开关
		String strTxt = null;
		Object obj = data.get(position).get("text");
		if(obj != null && obj instanceof String) {
			strTxt = (String) data.get(position).get("text");
		}
		if ( strTxt != null && strTxt.contains("声音提示")) {
			s_btn.setVisibility(View.VISIBLE);
			// Defaults to true when the key was never stored. The change listener is set again on
			// every bind, and each toggle is committed to SharedPreferences.
			boolean chooseState = sharef.getBoolean("yaoyao", true);
			s_btn.setnowChoose(chooseState);
			s_btn.SetOnChangedListener(new SwitchButton.OnChangedListener() {
				@Override
				public void OnChanged(boolean CheckState) {
					SharedPreferences.Editor editor = sharef.edit();
					editor.putBoolean("yaoyao", CheckState);
					editor.commit();
				}
			});  
		} else {
			s_btn.setVisibility(View.GONE);
		}

		return view;
	}

}
