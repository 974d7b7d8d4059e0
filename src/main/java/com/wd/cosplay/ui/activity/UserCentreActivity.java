/*
 * Shows the signed-in user's profile page: it fetches the user info, stores it in the DAO under
 * the key "userInfo", and renders name, VIP state, sex, rice balance and counts. Rows open
 * sub-pages, and the post, attention, fans and recharge pages are started for a result so that
 * returning from them reloads the profile. Changing the avatar goes from a source dialog to a
 * camera capture into photoTempPath or a gallery pick. The image is then cropped square, shrunk to
 * 200x200, saved and shown as a circle. Finally it is uploaded as base64, and the upload reply
 * triggers another profile fetch.
 */
package com.wd.cosplay.ui.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.wd.bean.UserInfo;
import com.wd.cosplay.R;
import com.wd.cosplay.config.Constants;
import com.wd.cosplay.config.MyApplication;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.UserData;
import com.wd.cosplay.ui.view.CircleTransform;
import com.wd.cosplay.ui.view.CircularImage;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;
import com.norrania.common.util.FileSizeUtils;
import com.norrania.common.util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 个人中心
 */
@EActivity(R.layout.activity_user_centre)
public class UserCentreActivity extends SkeletonBaseActivity implements TitleView.LeftRightClickListener {

    @ViewById
    TitleView titleView;
    @ViewById
    CircularImage userAvatar;
    @ViewById
    ImageView iconSex;
    @ViewById
    TextView userName;
    @ViewById
    TextView userDes;
    @ViewById
    TextView fantuanNum;
    @ViewById
    TextView invita;
    @ViewById
    TextView invitaCount;
    @ViewById
    TextView attention;
    @ViewById
    TextView attentionCount;
    @ViewById
    TextView fans;
    @ViewById
    TextView fansCount;
    @ViewById
    ImageView vertifyImg;
    @ViewById
    ImageView vipImg;
    @ViewById
    View line;
    @ViewById
    ImageView myBackimg;
    private boolean isEditAvatar = false;
    private boolean isEditNick = false;
    private boolean isEditIntro = false;
    private UserInfo userInfoData;
    private static final int SELECT_PICTURE = 1;
    /**
     * Request code for the camera capture, handled in onActivityResult.
     */
    private static final int SELECT_CAMER = 2;
    String photoTempPath = "";
    /**
     * File the camera writes into; onActivityResult rebuilds it at the same path if it is null.
     */
    File out;
    /**
     * bitmap holds the shrunk cropped avatar and must be set before GotoChangavatar, because
     * getParams(DataEDITAvatar) encodes it.
     */
    Bitmap bitmap, bitmapbck;
    /**
     * Data types for getParams and processData; ATTENTIONREQ and RECHARGEFANTUAN are request codes
     * whose return reloads the profile.
     */
    private static final int DataUserinfo = 1;
    private static final int DataEDITAvatar = 2;
    private static final int DataEDITNick = 3;
    private static final int DataEDITIntro = 4;
    private static final int ATTENTIONREQ = 5;
    public static final int ATTENTIONRES = 6;
    public static final int RECHARGEFANTUAN = 7;
    @AfterViews
    void Init() {
        titleView.setBackIsShow();
        titleView.setTitleText("我的");
        titleView.getTvRight().setTextColor(Color.WHITE);
        titleView.setRightText("编辑");
        titleView.setListener(this);
        invitaCount.setFocusable(true);
        invitaCount.setFocusableInTouchMode(true);
        invitaCount.requestFocus();
        invitaCount.requestFocusFromTouch();
        // The temporary camera path must be set before the avatar dialog can launch the camera.
        photoTempPath = Constants.CachePath + "userprofile.jpg";
        getData();
    }
    private void getData(){
        RequestManager.getRequestQueue().add(
                new MyJsonObjectRequest("http://www.api.example//index.php?m=User&a=uidUserInfo",
                        getParams(DataUserinfo), responseListener(DataUserinfo),
                        errorListener()));
    }

    @Click(R.id.ll_mes_my_info)
    void infoClic() {
        startActivity(new Intent(this, MyInfoActivity_.class));
    }

    @Click(R.id.ll_mes_my_like)
    void likeClic() {
        startActivity(new Intent(this, MyLikeActivity_.class));
    }

    @Click(R.id.ll_mes_vip)
    void vipClik() {
        startActivity(new Intent(this, VipCentreActivity_.class));
    }

    @Click(R.id.ll_mes_fantuan)
    void fantuanClik() {
        startActivity(new Intent(this, MyFanTuanActivity_.class));
    }

    @Click(R.id.ll_mes_my_gift)
    void myGiftClick() {
        startActivity(new Intent(this, MyGiftActivity_.class));
    }

    @Click(R.id.ll_mes_my_collection)
    void collectionClick() {
        startActivity(new Intent(this, MyCoolectionActivity_.class));
    }

    @Click(R.id.tv_user_post_count)
    void postClick() {
        // Started for a result with ATTENTIONREQ; onActivityResult reloads on return whatever the
        // result code.
        startActivityForResult(new Intent(this, MyPostActivity_.class), ATTENTIONREQ);
    }

    @Click(R.id.tv_user_attention_count)
    void attentionClick() {
        startActivityForResult(new Intent(this, MyAttentionActivity_.class), ATTENTIONREQ);
    }

    @Click(R.id.tv_user_fans_count)
    void fansClick() {
        startActivityForResult(new Intent(this, MyFansActivity_.class), ATTENTIONREQ);
    }


    @Click(R.id.user_avatar_img)
    void UserAvatarClik() {
        final CharSequence[] items = {"拍照上传", "从相册选择"};
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("选择图片来源")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Item 1 opens the gallery picker; item 0 starts the camera.
                        if (item == 1) {
                            Crop.pickImage(UserCentreActivity.this);
                        } else {
                            toGetCameraImage();
                        }
                    }
                }).create();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dlg.show();
    }

    @Click(R.id.user_name_ll)
    void UsernameClick() {
        // The request sends the fixed nick built in getParams; processData has no branch for
        // DataEDITNick, so the reply changes nothing on screen.
        isEditNick = true;
        RequestManager.getRequestQueue().add(
                new MyJsonObjectRequest("http://www.api.example//index.php?m=User&a=editUserInfo",
                        getParams(DataEDITNick),
                        responseListener(DataEDITNick), errorListener()));
    }

    @Click(R.id.user_message_layout)
    void userMessage() {
        startActivity(new Intent(this, MyTypeMessageActivity_.class));
    }
    @Click(R.id.my_fantuan_charge)
    void chargeBtn(){
        startActivityForResult(new Intent(this, RechargeFanTuanActivity_.class),RECHARGEFANTUAN);
    }
    @Click(R.id.exit_btn)
    void exitBtn() {
        MyApplication.getApplication().exit();
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        switch (dataType) {
            case DataUserinfo:
                if (response.optInt("status") == 1) {
                    // Gson maps the whole response into UserData; only its userinfo part is kept.
                    UserData data = new Gson().fromJson(response.toString(), UserData.class);
                    userInfoData = data.getUserinfo();
                    // An empty intro is shown as is; a non-empty one is wrapped in quote marks.
                    if ("".equals(userInfoData.getIntro())) {
                        userDes.setText(userInfoData.getIntro());
                    } else {
                        userDes.setText("“" + userInfoData.getIntro() + "”");
                    }
                    // Setting index_id to "userInfo" is what lets other screens load it with
                    // getDataById("userInfo"), as the rice task page does.
                    userInfoData.setIndex_id("userInfo");
                    userInfoDaoHelper.addData(userInfoData);
                    InitData();
                }
                break;
            case DataEDITAvatar:
                // 头像已上传: 重新取资料并存回 DAO, 侧栏等处显示新头像
                getData();
                break;
        }
    }

    /**
     * 模糊效果
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void blur(Bitmap bkg, View view) {
        // The overlay is sized to the view and the canvas is shifted by the view's position, so
        // only the part of bkg behind the view is drawn and blurred. The view must already be
        // measured, since a zero width or height makes createBitmap fail.
        float radius = 20;
        Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay); canvas.translate(-view.getLeft(), -view.getTop());
        canvas.drawBitmap(bkg, 0, 0, null);
        RenderScript rs = RenderScript.create(this);
        Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
        blur.setInput(overlayAlloc);
        blur.setRadius(radius);
        blur.forEach(overlayAlloc);
        // The blurred pixels are copied back into overlay before it becomes the background; the
        // RenderScript context is destroyed only after that.
        overlayAlloc.copyTo(overlay);
        view.setBackground(new BitmapDrawable(getResources(), overlay));
        rs.destroy();
    }

    //放大bitmap
    private Bitmap big(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Scales both sides by 5, e.g. 40x30 becomes 200x150.
        matrix.postScale(5, 5); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void InitData() {
        // Both images load only when the avatar URL is non-null and non-empty; the background
        // comes from the separate blur_avatar URL.
        if(userInfoData.getAvatar()!=null&&!userInfoData.getAvatar().equals("")){
            ImageLoader.getInstance().displayImage(userInfoData.getAvatar(), userAvatar);
            ImageLoader.getInstance().displayImage(userInfoData.getBlur_avatar(), myBackimg);
            // ImageView.setAlpha(int) takes 0–255, so 100 is about 39% opaque.
            myBackimg.setAlpha(100);
        }
        // "0" hides the verified badge; any other value shows it.
        if (userInfoData.getVerified().equals("0")) {
            vertifyImg.setVisibility(View.GONE);
        } else {
            vertifyImg.setVisibility(View.VISIBLE);
        }
        // Any level other than vip0 gets a red name; vip0 gets a white name and the grey VIP icon.
        if (!"vip0".equals(userInfoData.getViplevel())) {
            userName.setTextColor(Color.RED);
        } else {
            userName.setTextColor(Color.WHITE);
            Drawable drawable = getResources().getDrawable(R.mipmap.vip_gray);
            vipImg.setImageDrawable(drawable);
        }
        userName.setText(userInfoData.getNick());
        fantuanNum.setText("我的饭团: " + userInfoData.getRice());
        // Sex "0" hides the icon, "1" and "2" pick the male or female icon; other values leave the
        // icon as it was.
        if ("0".equals(userInfoData.getSex())) {
            iconSex.setVisibility(View.GONE);
        } else if ("1".equals(userInfoData.getSex())) {
            iconSex.setVisibility(View.VISIBLE);
            iconSex.setImageResource(R.mipmap.icon_male);
        } else if ("2".equals(userInfoData.getSex())) {
            iconSex.setVisibility(View.VISIBLE);
            iconSex.setImageResource(R.mipmap.icon_female);
        }
        if ("".equals(userInfoData.getIntro())) {
            userDes.setText(userInfoData.getIntro());
        } else {
            userDes.setText("“"+userInfoData.getIntro()+"”");
        }
        invitaCount.setText(userInfoData.getMypostcount());
        attentionCount.setText(userInfoData.getFollownum());
        fansCount.setText(userInfoData.getFansnum());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The camera result code is ignored; the file was created empty before capture, so a
            // size above zero is taken to mean a photo was written.
            case SELECT_CAMER:
                if (out == null) {
                    out = new File(Constants.CachePath + "userprofile.jpg");
                }
                try {
                    if (FileSizeUtils.getFileSize(out) > 0) {
                        beginCrop(Uri.fromFile(out));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Result of Crop.pickImage; a cancelled pick leaves data unused.
            case Crop.REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    beginCrop(data.getData());
                }
                break;
            // Result of the crop started in beginCrop.
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
            case ATTENTIONREQ:
                getData();
                break;
            case RECHARGEFANTUAN:
                getData();
                break;
        }
    }
    /**
     * The cropped image is read from Crop's output, shrunk to 200x200 through ImageUtil, saved as
     * CropProfile.jpg and loaded into the avatar as a circle.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {
                bitmap = ImageUtil.getSmallBitmap(ImageUtil.bitmapToBase64Byte(MediaStore.Images.Media.getBitmap(this.getContentResolver(), Crop.getOutput(result))), 200, 200);
                String path = Constants.CachePath + "CropProfile.jpg";
                ImageUtil.saveImage(bitmap, path);
                Picasso.with(this).load(new File(path)).transform(new CircleTransform()).into(userAvatar);
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException returns before the upload, so nothing is sent.
                return;
            }
            GotoChangavatar();
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.RESULT_ERROR carries the error, whose message is toasted.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void GotoChangavatar(){
        RequestManager.getRequestQueue().add(
                new MyJsonObjectRequest("http://www.api.example//index.php?m=User&a=editUserInfo",
                        getParams(DataEDITAvatar),
                        responseListener(DataEDITAvatar), errorListener()));
    }

    private void beginCrop(Uri data) {
        // The crop target is always cropped.jpg in the cache dir, overwritten on each crop;
        // asSquare fixes a 1:1 ratio.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
        Crop.of(data, destination).asSquare().start(this);
    }

    public void toGetCameraImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is created in advance so EXTRA_OUTPUT points at an existing path, and the size
        // check after capture can tell if anything was written.
        out = new File(photoTempPath);
        if (!out.exists()) {
            try {
                out.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri uri = Uri.fromFile(out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, SELECT_CAMER);
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // uid goes into every request type; only the edit types add one more field.
        params.clear();
        params.put("uid", userInfo.getUid() + "");
        switch (ParamsType) {
            case DataEDITAvatar:
                // Encodes the field bitmap, so it reflects the last successful crop.
                params.put("avatar", ImageUtil.bitmapToBase64(bitmap));
                break;
            case DataEDITNick:
                params.put("nick", "FanTuanZi");
                break;
            case DataEDITIntro:
                // Reads the displayed text, which for a non-empty intro includes the quote marks
                // added when it was shown.
                params.put("intro", userDes.getText().toString().trim());
                break;
        }
        return params;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down finishes the page and returns true to consume the event; other keys go
        // to the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
            finish();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void onLeft() {

    }

    @Override
    public void onRight() {
        // The right title button, labelled 编辑, opens the info page.
        startActivity(new Intent(this,MyInfoActivity_.class));
    }
}
