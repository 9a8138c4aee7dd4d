/*
 * Lays out first-level categories as square tiles, three to a row. Tapping a tile inserts one
 * shared second-level GridView directly below that tile's row, listing its cached sub-categories.
 * While that grid is shown, tapping any tile removes it. onFinishInflate must run before the build
 * that setData posts, because it computes the tile sizes and creates the grid and adapter. Tapping
 * a second-level item opens another category screen or a recipe list, depending on its parentId.
 */
package com.solvalor.widget;

import app.category.db.Category;
import app.category.db.CategoryDao;
import app.request.ApiClient;
import app.ui.util.DimensionUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solvalor.activity.ClassifyAllActivity;
import com.solvalor.activity.RecipeListActivity;
import com.solvalor.sprite.R;

import java.util.ArrayList;

public class ClassifyAllLayout extends LinearLayout {

    /**
     * Indexed by a tile's position in firstLevelItems, not by category id, so the order of the
     * list given to setData must match this order.
     */
    int[] categoryIcons = new int[]{
            R.drawable.classify_layout_tablerow_caishi,
            R.drawable.classify_layout_tablerow_zhushi,
            R.drawable.classify_layout_tablerow_changjianshicai,
            R.drawable.classify_layout_tablerow_jiankang,
            R.drawable.classify_layout_tablerow_zhongguocaixi,
            R.drawable.classify_layout_tablerow_huanqiu,
            R.drawable.classify_layout_tablerow_tiandian,
            R.drawable.classify_layout_tablerow_renqun,
            R.drawable.classify_layout_tablerow_changjing,
            R.drawable.classify_layout_tablerow_kouwei,
            R.drawable.classify_layout_tablerow_fangshi,
            R.drawable.classify_layout_tablerow_time};

    //第一级分类
    ArrayList<Category> firstLevelItems = new ArrayList<Category>();
    //第二级分类
    ArrayList<Category> secondLevelItems = new ArrayList<Category>();
    /**
     * One grid and adapter are reused for every expansion. The adapter reads secondLevelItems
     * directly, so replacing that list and calling notifyDataSetChanged refreshes the grid.
     */
    SecondLevelAdapter secondLevelAdapter;
    GridView secondLevelGrid;
    Activity activity;
    int screenWidth;
    private int firstItemWidth = 0;
    private int firstItemHeight = 0;
    private int secondItemWidth = 0;
    private int secondItemHeight = 0;

    public ClassifyAllLayout(Context context) {
        this(context, null);
    }

    public ClassifyAllLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflater, window manager and startActivity all go through this field, so the view
        // must be created with an Activity context; any other Context fails this cast.
        activity = (Activity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Screen width in pixels drives every tile size computed below.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        new CategoryDao(activity);
        setBackgroundColor(Color.parseColor("#cccccc"));
        int space = DimensionUtils.dipToPx(activity, 2.0F);
        setPadding(space, space, space, space);
        setGravity(Gravity.CENTER);

        // Subtracts two 15dp side margins and four 2dp gaps, then splits the rest across three
        // columns with integer division. If dipToPx gave 45 and 6 on a 1080 px screen, (1080 - 90
        // - 24) / 3 = 322 px.
        firstItemWidth = (screenWidth - DimensionUtils.dipToPx(activity, 15.0F) * 2 - DimensionUtils.dipToPx(activity, 2.0F) * 4) / 3;
        firstItemHeight = firstItemWidth;

        secondItemWidth = (screenWidth - DimensionUtils.dipToPx(activity, 15.0F) * 2 - DimensionUtils.dipToPx(activity, 2.0F) * 4) / 3;
        // Same width as a first-level tile at 45% of its height, truncated: 322 * 0.45 = 144.9
        // becomes 144.
        secondItemHeight = (int) (secondItemWidth * 0.45f);

        // Inflated without a parent, so it gets layout params only when addView attaches it in
        // onCategoryClick.
        secondLevelGrid = (GridView) activity.getLayoutInflater().inflate(R.layout.classify_layout_second_level, null);
        secondLevelAdapter = new SecondLevelAdapter();
        secondLevelGrid.setAdapter(secondLevelAdapter);
    }

    private void buildFirstLevel() {
        // Each row becomes a direct child of this layout, so child k is row k until the
        // second-level grid is inserted.
        for (int i = 0; i < firstLevelItems.size(); i += 3) {
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 3; j++) {
                // 在firstLevelItems中的下标, 同时用作按钮的id
                int current = i + j;
                // The last row may be short. For example, 7 items give rows of 3, 3 and 1.
                if (current > firstLevelItems.size() - 1)
                    break;
                LinearLayout uitem = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.classify_layout_first_level_item, null);
                ImageView iv = (ImageView) uitem.findViewById(R.id.classify_layout_first_level_item_image);
                TextView tv1 = (TextView) uitem.findViewById(R.id.classify_layout_first_level_item_tv);
                TextView tv2 = (TextView) uitem.findViewById(R.id.classify_layout_first_level_item_tv2);
                if (firstLevelItems.get(current).level == 1)
                    iv.setImageResource(categoryIcons[current]);

                tv1.setText(firstLevelItems.get(current).name);

                // Previews up to the first two sub-category names joined by "、"; an empty list
                // leaves the text empty.
                ArrayList<Category> subCategories = ApiClient.getCachedList(firstLevelItems.get(current).recordId);
                tv2.setText((subCategories.size() > 0 ? subCategories.get(0).name : "") + (subCategories.size() > 1 ? "、" + subCategories.get(1).name : ""));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(firstItemWidth, firstItemHeight);
                // Gives 2dp gaps between tiles. The first tile gets no margin, the rest of row 0 a
                // left margin, the first tile of later rows a top margin, and all others both.
                if (!(i == 0 && j == 0)) {
                    if (i == 0) {
                        lp.leftMargin = DimensionUtils.dipToPx(activity, 2.0F);
                    } else {
                        if (j == 0) {
                            lp.topMargin = DimensionUtils.dipToPx(activity, 2.0F);
                        } else {
                            lp.leftMargin = DimensionUtils.dipToPx(activity, 2.0F);
                            lp.topMargin = DimensionUtils.dipToPx(activity, 2.0F);
                        }
                    }
                }
                rowLayout.addView(uitem, lp);
                // The id is the tile's index in firstLevelItems. onCategoryClick reads it back,
                // and updateSelection compares against it.
                uitem.setId(current);
                uitem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCategoryClick(v);
                    }
                });
            }
            addView(rowLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, firstItemHeight));
        }
    }

    private void onCategoryClick(View v) {
        boolean shouldShow = true;
        int id = v.getId();
        // Row number plus one: tile 4 sits in row 1, so the grid goes in at child index 2, right
        // after its row. This holds only while no grid is attached, which is the only case where
        // it is added.
        int index = id / 3 + 1;
        // 已经展开第二级分类时, 再次点击则收起
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof GridView) {
                shouldShow = false;
                break;
            }
        }
        if (shouldShow) {
            StatService.onEvent(activity, "分类点击", String.format("%d级分类%s", firstLevelItems.get(id).level, firstLevelItems.get(id).recordId + firstLevelItems.get(id).name));

            // The list is replaced only when expanding; on collapse the previous list stays and
            // the height computed below is not used.
            secondLevelItems = ApiClient.getCachedList(firstLevelItems.get(id).recordId);
        }
        // Ceiling division by three: 7 items give 7/3 + 1 = 3 rows.
        int rows = secondLevelItems.size() % 3 == 0 ? secondLevelItems.size() / 3 : secondLevelItems.size() / 3 + 1;
        // Each row takes the item height plus 1dp, multiplied by the row count.
        int secondGridHeight = (secondItemHeight + DimensionUtils.dipToPx(activity, 1.0F)) * rows;
        if (shouldShow) {
            updateSelection(v);
            addView(secondLevelGrid, index);
            secondLevelAdapter.notifyDataSetChanged();
            // Must follow addView, because the grid has no layout params until it has a parent.
            secondLevelGrid.getLayoutParams().height = secondGridHeight;
            secondLevelGrid.requestLayout();
        } else {
            // Clears selection on every tile before detaching the grid.
            updateSelection(null);
            ((ViewGroup) secondLevelGrid.getParent()).removeView(secondLevelGrid);
        }
    }

    /**
     * Selects only the child whose id matches sv and clears all others; passing null clears every
     * child. Each child of this layout, rows or the grid, is treated as a ViewGroup.
     */
    private void updateSelection(View sv) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup row = (ViewGroup) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View v = row.getChildAt(j);
                if (sv == null || v.getId() != sv.getId())
                    v.setSelected(false);
                else
                    v.setSelected(true);
            }
        }
    }

    /**
     * Keeps the list by reference and queues the build on the view's message queue, so tiles
     * appear after this call returns. buildFirstLevel adds rows without removing existing ones.
     */
    public void setData(ArrayList<Category> categories) {
        firstLevelItems = categories;
        post(new Runnable() {
            @Override
            public void run() {
                buildFirstLevel();
            }
        });
    }

    class SecondLevelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return secondLevelItems.size();
        }

        @Override
        public Object getItem(int position) {
            return secondLevelItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh view on each call instead of reusing convertView, sized to the
            // second-level item dimensions.
            TextView v = (TextView) activity.getLayoutInflater().inflate(R.layout.classify_layout_second_level_item, null);
            v.setLayoutParams(new AbsListView.LayoutParams(secondItemWidth, secondItemHeight));
            v.setText(secondLevelItems.get(position).name);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatService.onEvent(activity, "分类点击", String.format("上级分类ID:%d 当前%d级分类%s", secondLevelItems.get(position).parentId, secondLevelItems.get(position).level, secondLevelItems.get(position).categoryId + secondLevelItems.get(position).name));
                    // Items whose parentId is 28 open another ClassifyAllActivity keyed by their
                    // recordId. All others open RecipeListActivity with categoryId as a string,
                    // the name as title, and the type.
                    if (secondLevelItems.get(position).parentId == 28) {
                        Intent intent = new Intent(activity, ClassifyAllActivity.class);
                        intent.putExtra("parentid", secondLevelItems.get(position).recordId);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, RecipeListActivity.class);
                        intent.putExtra("id", "" + secondLevelItems.get(position).categoryId);
                        intent.putExtra("title", secondLevelItems.get(position).name);
                        intent.putExtra("type", secondLevelItems.get(position).type);
                        activity.startActivity(intent);
                        // The slide-in transition is applied only on the recipe list branch.
                        activity.overridePendingTransition(R.anim.activity_in_right_left_anim, R.anim.activity_none_anim);
                    }
                }
            });
            return v;
        }
    }
}
