/*
 * Shows a recipe list for an id, title and type taken from the intent. For type 0 lists it also
 * lets a logged-in user favorite or unfavorite the list. onCreate sets up the title bar and search
 * header and requests the first page. For type 0 it also registers a login broadcast receiver,
 * wires the right button and asks the server whether the list is already a favorite. A click on
 * that button either opens login or sends an add or remove request whose callback receives this
 * activity. updateFavoriteButton restyles the button from favoriteState.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.api.ApiClient;

/**
 * 收藏、搜索列表
 */
public class RecipeListActivity extends RecipeListBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    String listId, listTitle;
    int listType;
    ImageView backButton;
    private LoginReceiver2 loginReceiver;
    Button favoriteButton;
    /**
     * Starts at 0, so a click before anything else sets it sends an add request.
     */
    int favoriteState = 0;
    TextView titleView;
    private TextView searchTypeView;
	TextView searchHintView;
    private LinearLayout searchHeader;
    boolean fromSearch = false;

    // 1 means the list is already favorited, 0 means it is not
    static void updateFavoriteButton(RecipeListActivity activity) {
        // Any value other than 0 or 1 leaves the button as it was.
        if (activity.favoriteState == 1) {
            activity.favoriteButton.setText("已收藏");
            activity.favoriteButton.setTextColor(-16777216);
            activity.favoriteButton.setBackgroundResource(2130837535);
        } else if (activity.favoriteState == 0) {
            activity.favoriteButton.setText("收藏");
            activity.favoriteButton.setTextColor(-1);
            activity.favoriteButton.setBackgroundResource(2130837544);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right:
                // Without a login, the click opens the login screen and sends nothing. With a
                // login, the current favoriteState decides between adding and removing.
                if (!UserManager.isLoggedIn()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    showProgressDialog();
                    if (favoriteState == 0) {
                        ApiClient.addFavorite(getApplicationContext(), listId, UserManager.user.uid, new FavoriteAddCallback(this));
                    } else {
                        ApiClient.removeFavorite(getApplicationContext(), listId, UserManager.user.uid, new FavoriteRemoveCallback(this));
                    }
                }
                break;
        }
    }

    final void checkFavorite() {
        ApiClient.checkFavorite(this, listId, UserManager.user.uid, new FavoriteCheckCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromSearch =  getIntent().getBooleanExtra("fromSearch", false);
        listId = getIntent().getStringExtra("id");
        listTitle = getIntent().getStringExtra("title");
        listType = getIntent().getIntExtra("type", 0);
        favoriteButton = (Button) findViewById(R.id.btn_title_right);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        searchHeader = (LinearLayout)findViewById(R.id.layout_search_header);
        if (fromSearch) {
        	titleView.setText(String.format("搜 “%s”", listTitle));
        	searchTypeView = (TextView)findViewById(R.id.tv_search_type);
        	searchHintView = (TextView)findViewById(R.id.tv_search_hint);
            // Only types 20 and 21 get a search type label; other types keep whatever the layout
            // shows.
            if (listType == 20) {
            	searchTypeView.setText("按食材搜菜谱");
            } else if (listType == 21) {
            	searchTypeView.setText("按菜名搜菜谱");
            }
        } else {
        	searchHeader.setVisibility(View.GONE);
        	titleView.setText(listTitle);
        }
        // The back button is wired here through this class's onClick. The right button is wired
        // below for type 0 lists.
        backButton = (ImageView) findViewById(R.id.btn_title_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        loadData(true);

        // Only type 0 lists get the favorite button listener, the login receiver and the initial
        // favorite check. For any other type, this class leaves the right button without a
        // listener.
        if (listType == 0) {
            loginReceiver = new LoginReceiver2(this);
            IntentFilter loginFilter = new IntentFilter();
            loginFilter.addAction("com.solvalor.sprite.login.receive");
            registerReceiver(loginReceiver, loginFilter);
            favoriteButton.setOnClickListener(this);
            checkFavorite();
        }
    }

    @Override
    public void onDestroy() {
        // loginReceiver is non-null only when onCreate registered it for a type 0 list, so this
        // check avoids unregistering a receiver that was never registered.
        if (loginReceiver != null)
            unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    @Override
    protected final void loadData(boolean showDialog) {
        if (showDialog) showLoadingView();
        RecipeListPageCallback cb = new RecipeListPageCallback(this, showDialog);
        // Page values go as ints here, together with the user id, the title and the list type.
        ApiClient.getRecipeList(this, listId, UserManager.user.uid, listTitle, pageIndex, pageSize, listType, cb);
    }

}
