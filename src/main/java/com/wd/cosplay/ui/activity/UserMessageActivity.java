/*
 * Shows the user's basic profile as a set of EditText fields and sets up the title bar for it.
 * AndroidAnnotations binds each view field by its name and then calls Init. Title-bar taps come
 * back through the LeftRightClickListener callbacks.
 */
package com.wd.cosplay.ui.activity;

import android.widget.EditText;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.view.TitleView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_user_message)
public class UserMessageActivity extends SkeletonBaseActivity implements TitleView.LeftRightClickListener {

    @ViewById
    TitleView titleView;
    @ViewById
    EditText editId;
    @ViewById
    EditText editQq;
    @ViewById
    EditText editNickname;
    @ViewById
    EditText editUsername;
    @ViewById
    EditText editBirth;
    @ViewById
    EditText editEmail;
    @ViewById
    EditText editMoble;
    @ViewById
    EditText editConstruction;
    @ViewById
    EditText editLocation;
    @ViewById
    EditText editFavorite;
    @ViewById
    EditText editDes;
    @ViewById
    EditText editSex;

    /**
     * Runs only after the generated subclass has bound the views, so titleView is non-null here.
     * Registering this activity as the listener routes the right "编辑" label and the back control
     * to onRight and onLeft.
     */
    @AfterViews
    void Init() {
        titleView.setTitleText("基本资料");
        titleView.setBackIsShow();
        titleView.setRightText("编辑");
        titleView.getTvRight().setTextColor(getResources().getColor(R.color.main_blue));
        titleView.setListener(this);

    }

    @Override
    public void onRight() {

    }

    @Override
    public void onLeft() {

    }
}
