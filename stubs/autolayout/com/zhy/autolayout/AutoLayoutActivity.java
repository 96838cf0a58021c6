/*
 * Stand-in for the com.zhy.autolayout library, which no registry serves: only what this app calls,
 * written from its callers. The activity scales the layout it is given from the design screen
 * (see AutoUtils) to the real one.
 */
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.zhy.autolayout.utils.AutoUtils;

public class AutoLayoutActivity extends AppCompatActivity {

	/**
	 * Runs after every setContentView, before the subclass binds its views, so sizes that code
	 * sets later are left as they are.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			AutoUtils.autoSize(content.getChildAt(i));
		}
	}
}
