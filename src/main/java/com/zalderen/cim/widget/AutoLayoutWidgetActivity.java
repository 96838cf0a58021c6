package com.zalderen.cim.widget;

import com.zhy.autolayout.AutoLayoutActivity;

/**
 * Base of the app's activities (through BaseActivity): an AppCompatActivity whose layouts are
 * scaled by AutoLayoutActivity from the design screen (360 dp wide) to this one. The activities need
 * nothing more from it.
 */
public class AutoLayoutWidgetActivity extends AutoLayoutActivity {
}
