/*
 * Declares an empty fragment that inherits all behaviour from SkeletonBaseFragment.
 */
package com.wd.cosplay.ui.fragment;

import com.wd.cosplay.ui.base.SkeletonBaseFragment;

public class AudioFragment extends SkeletonBaseFragment {
}
