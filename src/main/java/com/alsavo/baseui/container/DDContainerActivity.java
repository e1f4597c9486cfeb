/*
 * Creates the fragment named by the "page" extra and places it in the content area.
 */
package com.alsavo.baseui.container;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 详情页的宿主: extra "page" 为页面(DDContainerDetailBase子类)的类名, 其余extra作为页面参数
 */
public class DDContainerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the page itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            // All extras, including "page" itself, become the fragment's arguments.
            Fragment page = Fragment.instantiate(this, getIntent().getStringExtra("page"), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        }
    }
}
