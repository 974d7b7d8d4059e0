/*
 * Declares an AndroidAnnotations activity that binds the activity_group_deatils layout and adds
 * nothing beyond its skeleton base activity.
 */
package com.wd.cosplay.ui.activity;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_group_deatils)
public class GroupDeatilsActivity extends SkeletonBaseActivity {
}
