/*
 * Shows the user's profile page in a WebView with JavaScript on and GBK as the default text
 * encoding, loading a URL built from a base address plus the user's uid.
 */
package com.wd.cosplay.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.SplitUrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_info)
public class MyInfoActivity extends SkeletonBaseActivity {


    @ViewById
    WebView myWebview;
    @ViewById
    TitleView titleView;

    private String url = "http://api.service.example/Wap/user/userbase/";
    String newUrl = "";

    @AfterViews
    void Init() {

        titleView.setBackIsShow();
        titleView.setTitleText("我的资料");


        myWebview.getSettings().setJavaScriptEnabled(true);
        myWebview.getSettings().setDefaultTextEncodingName("gbk");
        newUrl = SplitUrlUtils.FinalHttpUrl(url) + "&uid=" + userInfo.getUid();
        myWebview.loadUrl(newUrl);

        myWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(newUrl);// 加载新的url
                return true;    // 返回true,代表事件已处理,事件流到此终止
            }
        });



    }

}
