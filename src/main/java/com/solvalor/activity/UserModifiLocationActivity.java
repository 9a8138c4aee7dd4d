/*
 * Lets the user choose a residence province and then a city from the bundled area.plist asset, and
 * sends that pair to the server as the user's address. The same activity serves both levels: with
 * no "parentid" extra it lists provinces, and a tapped province opens a second instance with that
 * province's index and name, which lists its cities. AreaLoadTask parses the asset off the main
 * thread into areaNames, AreaAdapter shows that list, and item clicks read back from it by index.
 * When the city level saves, it returns RESULT_OK, and the province level then finishes too, so
 * both screens close together.
 */
package com.solvalor.activity;

import app.request.util.StringUtil;
import app.runtime.AppRuntime;
import app.ui.util.DimensionUtils;
import app.ui.util.UiUtils;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.solvalor.core.ApiService;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;
import com.solvalor.widget.CornerListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public class UserModifiLocationActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    ImageView bannerBackButton;
    TextView bannerTitle;

    CornerListView areaListView;
    AreaAdapter areaAdapter;
    AreaLoadTask areaLoadTask;

    /**
     * Filled once by AreaLoadTask before the adapter is attached; list positions, adapter ids and
     * the indexes used in onItemClick all point into this list.
     */
    ArrayList<String> areaNames = new ArrayList<String>();

    /**
     * -1 marks the province level; at the city level it holds the chosen province's index, which
     * is also its key in the plist root as a decimal string.
     */
    int parentId = -1;
    /**
     * Province name shown to the city level; null at the province level, where it is not read.
     */
    String parentName = null;

    private void initBanner() {
        bannerBackButton = (ImageView) findViewById(R.id.base_banner_back_button);
        bannerTitle = (TextView) findViewById(R.id.base_banner_title_text);
        bannerBackButton.setVisibility(View.VISIBLE);
        bannerTitle.setVisibility(View.VISIBLE);
        bannerTitle.setText("修改位置");

        bannerBackButton.setOnClickListener(this);
    }

    @Override
    protected boolean isBannerVisible() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the city-level instance started from onItemClick, and it returns
        // RESULT_OK only after a successful save, so the province list closes as well; backing out
        // of the city list returns RESULT_CANCELED and leaves the province list open for another
        // pick.
        if (resultCode == RESULT_OK && requestCode == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_banner_back_button:
                // RESULT_CANCELED keeps a province-level parent from finishing itself.
                setResult(RESULT_CANCELED);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        // With no extra this is -1, so the first launch lists provinces.
        parentId = intent.getIntExtra("parentid", -1);
        parentName = intent.getStringExtra("parentname");

        setContentView(R.layout.user_modify_location);
        initBanner();
        areaListView = (CornerListView) findViewById(R.id.user_modify_location_listivew_id);
        areaListView.setOnItemClickListener(this);
        areaAdapter = new AreaAdapter();
        areaLoadTask = new AreaLoadTask();
        // The progress dialog opens in onPreExecute and closes in onPostExecute, once the adapter
        // is attached.
        areaLoadTask.execute(parentId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parentId == -1) {
            // Province chosen: open this screen again to pick one of its cities
            Intent intent = new Intent(UserModifiLocationActivity.this,
                    UserModifiLocationActivity.class);
            // id equals the row position because AreaAdapter.getItemId returns the position, so
            // the province in row 3 passes 3, which the child uses as the plist key "3".
            intent.putExtra("parentid", (int) id);
            intent.putExtra("parentname", areaNames.get((int) id));
            this.startActivityForResult(intent, 1);
        } else {
            // At the city level the province comes from the extra and the city from the tapped
            // row; a request is sent only if both are non-empty.
            final String v_province = parentName;
            final String v_city = areaNames.get((int) id);
            if (StringUtil.isEmpty(v_province) || StringUtil.isEmpty(v_city))
                return;

            showProgressDialog();
            ApiService.updateUserAddress(getApplicationContext(), AppRuntime.getSessionId(),
                    v_province, v_city, new ResultCallback() {

                        @Override
                        public void onFailer(int errorCode) {
                            UiUtils.showToast(getApplicationContext(), "网络超时，请稍后再试...");
                            dismissProgressDialog();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            dismissProgressDialog();
                            int resultInt = 0;
                            try {
                                // The reply is read as an integer, and only 1 counts as saved; a
                                // non-numeric reply, or a null one whose toString throws, leaves
                                // resultInt at 0 and shows the failure toast.
                                resultInt = Integer.valueOf(result.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (resultInt == 1) {
                                UiUtils.showToast(getApplicationContext(), "修改成功");
                                // The new values are cached in AppRuntime, the broadcast lets
                                // other screens refresh the user info, and RESULT_OK makes the
                                // province-level parent finish as well.
                                AppRuntime.setFieldValue("resideprovince", v_province);
                                AppRuntime.setFieldValue("residecity", v_city);
                                sendBroadcast(new Intent("com.solvalor.sprite.updateuserinfo"));
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                UiUtils.showToast(getApplicationContext(), "修改失败");
                            }
                        }
                    });
        }
    }

    class AreaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return areaNames.size();
        }

        @Override
        public Object getItem(int position) {
            return areaNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, which onItemClick uses both as an index into
            // areaNames and as the child's parentid.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Reuses a recycled row when one is given and inflates only for new rows.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.user_modify_location_item, null);
            } else {
                view = convertView;
            }
            TextView name = (TextView) view.findViewById(R.id.user_modify_location_item_name);
            View line = view.findViewById(R.id.user_modify_location_item_line);

            // Hides the divider under the last row only; with 5 names, position 4 gets GONE and
            // positions 0 to 3 keep it.
            line.setVisibility(position == areaNames.size() - 1 ? View.GONE : View.VISIBLE);
            name.setText(areaNames.get(position));
            // Every row is forced to 55dp tall, converted to pixels for the current screen.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    DimensionUtils.dipToPx(getApplicationContext(), 55)));
            return view;
        }

    }

    @SuppressWarnings("unchecked")
    class AreaLoadTask extends AsyncTask<Integer, Integer, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(Integer... params) {
            PListXMLParser parser = new PListXMLParser();
            parser.setHandler(new PListXMLHandler());
            InputStream areaStream = null;
            try {
                // Parse and read errors are only logged; the finally block closes the stream
                // whether parsing succeeded or not.
                areaStream = getAssets().open("area.plist");
                parser.parse(areaStream);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (areaStream != null) {
                    try {
                        areaStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The root is a dict keyed "0", "1", ... in display order, and each value is a dict
            // whose first key is the area's name.
            PListXMLHandler xmlHandler = (PListXMLHandler) parser.getHandler();
            final Dict dict = (Dict) xmlHandler.getPlist().getRootElement();
            final Map<String, PListObject> myAreaMap = dict.getConfigMap();

            // Without a parent the provinces are listed, otherwise the cities of that province
            if (parentId == -1) {
                // Keys are looked up by counting from 0 up to the map size, so they must be
                // consecutive decimal strings from "0"; for 34 entries, "0" to "33" are read in
                // order, which keeps each list position equal to its plist key.
                for (int i = 0; i < myAreaMap.keySet().size(); i++) {
                    String key = (String) ((Dict) myAreaMap.get(i + "")).getConfigMap().keySet()
                            .iterator().next();
                    areaNames.add(key);
                }
            } else {
                // For parentId 3, the entry under "3" is a dict whose first key is the province
                // name; that key's value is the city dict, keyed "0", "1", ... like the root, and
                // each city's name is again the first key of its entry.
                Map<String, PListObject> temp = ((Dict) myAreaMap.get(parentId + ""))
                        .getConfigMap();
                Map<String, PListObject> temp_2 = ((Dict) temp.get((String) (temp.keySet()
                        .iterator().next()))).getConfigMap();
                for (int i = 0; i < temp_2.keySet().size(); i++) {
                    String key = (String) ((Dict) temp_2.get(i + "")).getConfigMap().keySet()
                            .iterator().next();
                    areaNames.add(key);
                }
            }

            // Returns the shared field itself; onPostExecute ignores its argument and attaches the
            // adapter, which reads areaNames directly.
            return areaNames;
        }

        @Override
        protected void onPostExecute(ArrayList<String> list) {
            areaListView.setAdapter(areaAdapter);
            dismissProgressDialog();
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }
    }
}
