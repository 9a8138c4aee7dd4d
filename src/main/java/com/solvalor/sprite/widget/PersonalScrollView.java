/*
 * A ScrollView that shows the hosting PersonalActivity's pinned copy of the tab bar once the real
 * tab bar has scrolled above the top edge, and hides it otherwise. The Context must be a
 * PersonalActivity, or the constructor's cast throws.
 */
package com.solvalor.sprite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.solvalor.sprite.app.PersonalActivity;

public class PersonalScrollView extends ScrollView {

    RadioGroup tab;
    RadioGroup tabMock;

    PersonalActivity mPersonalActivity;

    public PersonalScrollView(Context context) {
        this(context, null);
    }

    public PersonalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPersonalActivity = (PersonalActivity) context;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        tab = mPersonalActivity.getTabLayout();
        tabMock = mPersonalActivity.getTabMockLayout();

        // t is the new vertical scroll offset; e.g. with the tab top at 400, offset 401 shows the
        // copy and 400 hides it.
        if (tab != null && t > tab.getTop()) {
            if (tabMock != null)
                tabMock.setVisibility(View.VISIBLE);
        } else {
            if (tabMock != null)
                tabMock.setVisibility(View.GONE);
        }
    }

}
