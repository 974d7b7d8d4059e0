/*
 * Lets the user compose and send a post made of a title, body text, a category tab and sub-class,
 * and one or more images, with an optional video or voice recording. Picked or captured images
 * pass through Bimp's shared static state. Bimp.drr holds file paths, and GridAdapter.loading1
 * decodes them on a background thread into Bimp.bmp, advancing Bimp.max. Each decoded image makes
 * handler message 1 refresh the grid. onRight validates the post and then takes one of two paths:
 * an image-only form request whose reply reaches processData, or SendVideo, which uploads the
 * media file on a thread and reports through handler messages 3 and 4. A successful send or a
 * confirmed exit resets Bimp.drr, Bimp.bmp and Bimp.max before the screen finishes.
 */
package com.wd.cosplay.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.image.Bimp;
import com.wd.cosplay.ui.image.FileUtils;
import com.wd.cosplay.ui.image.PhotoActivity;
import com.wd.cosplay.ui.image.TestPicActivity_;
import com.wd.cosplay.ui.media.AudioPlayer;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.NetWork;
import com.wd.cosplay.util.ParamsUtil;
import com.wd.cosplay.util.PermissionsChecker;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.util.SplitUrlUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;
import com.norrania.common.util.ButtonUtil;
import com.norrania.common.util.ImageUtil;
import com.norrania.common.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * The title bar calls back into this class: onLeft, onRight (the "send" text) and ImageLeft (the
 * back image).
 */
@EActivity(R.layout.activity_send)
public class SendActivity extends SkeletonBaseActivity implements TitleView.LeftRightClickListener, TitleView.ImageClickListener {
    /*-----标题栏-----*/
    @ViewById
    TitleView titleView;
    @ViewById
    TextView txtCountnum;
    @ViewById
    EditText editSend;
    /*-----底部加号-----*/
    @ViewById
    GridView noScrollgridview;
    /*-----拍照相关-----*/
    @ViewById
    TextView photoTxt;
    @ViewById
    LinearLayout photoLayout;
    /**
     * Request code for the camera result handled in onActivityResult. The other request codes (10,
     * 11 and 1111) are written inline at their call sites.
     */
    private static final int TAKE_PICTURE = 0;// 选择照片标识
    /*-----视频相关-----*/
    @ViewById
    TextView videoTxt;
    @ViewById
    LinearLayout videoLayout;
    /*-----配音相关-----*/
    @ViewById
    TextView voiceTxt;
    @ViewById
    LinearLayout voiceLayout;
    /**
     * Decides whether a click on audioTime plays or pauses the recording. It is reset to false
     * when a new recording arrives and by the player's completion listener.
     */
    private boolean isPlaying;
    @ViewById
    TextView phictureTxt;
    @ViewById
    LinearLayout pictureLayout;

    @ViewById
    Button audioTime;
    /**
     * Media kind that only SendVideo sends, as "type". The picture and camera buttons set 1, the
     * video button sets 2 and an accepted voice recording sets 3.
     */
    private int type;
    /**
     * Cover image for SendVideo, which sets it to the first decoded bitmap. PictureClick and
     * PhotoClick recycle whatever bitmap it still refers to.
     */
    private Bitmap audioBitmap;
    /**
     * The sending dialog created in onRight. processData, hideWaitingDialog, SendVideo and handler
     * messages 3 and 4 dismiss it.
     */
    private ProgressDialog spinner;
    private boolean isAudio;
    private boolean isSound;
    /**
     * Starts at 0, so a screen whose text was never edited passes the length check in onRight and
     * is stopped by checkText instead.
     */
    private int textLength;
    /*-----类型选择相关-----*/
    @ViewById
    LinearLayout bottomLayout;
    @ViewById
    CheckBox checkboxPhoto;
    @ViewById
    TextView textPhoto;
    @ViewById
    LinearLayout typeChioce;
    @ViewById
    CheckBox checkboxSame;
    @ViewById
    CheckBox checkboxCos;
    @ViewById
    CheckBox checkboxCV;
    @ViewById
    TextView textSame;
    @ViewById
    TextView textCos;
    @ViewById
    TextView textCv;
    @ViewById
    TextView textFrist;
    @ViewById
    TextView textSecond;
    @ViewById
    LinearLayout titleLayout;
    @ViewById
    View line;
    @ViewById
    CheckBox checkboxFrist;
    @ViewById
    CheckBox checkboxSecond;
    /**
     * Selected category, from 1 to 4, set by sameClick, cosClick, photoClick and CvClick.
     * getParams and SendVideo map it to the "tab" field as 1→"2", 2→"3", 3→"1" and 4→"4".
     */
    private int curretType = 1;
    /**
     * Sub-class sent as "post_class": 1 when the first option is checked, 2 for the second, as set
     * by changeSecondCheckBox.
     */
    private int SecondType = 1;
    /*-----音频播放-----*/
    private AudioPlayer player;
    /**
     * Local path of the chosen video or recording. When it is null or empty, onRight takes the
     * image-only path; otherwise it uses SendVideo.
     */
    private String currentMediaUrl;
    /*-----提交相关-----*/
    private List<String> bitmapList = new ArrayList<>();
    /**
     * All images' base64 strings joined with commas by onRight before getParams reads it. For
     * example, three images give "a,b,c" with no trailing comma.
     */
    private StringBuffer bit;

    private GridAdapter adapter;// 自定义的适配器
    PermissionsChecker permissionsChecker;

    @AfterViews
    void Init() {
        titleView.setBackIsShow();
        titleView.setTitleText("发布日常");
        titleView.setRightText("发送");
        titleView.getTvRight().setTextColor(getResources().getColor(R.color.grey));
        titleView.setListener(this);
        titleView.setbackImage(R.mipmap.back_icon);
        // 左上角返回键
        titleView.setLeftListener(this);
        InitView();
    }

    // 初始化view
    public void InitView() {
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        // Decodes any paths already waiting in Bimp.drr, so images chosen before this screen
        // opened show up in the grid.
        adapter.update1();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cell just past the last image is the add tile, which opens the picker with
                // jumptype "1". Any other cell opens PhotoActivity on that index. With two images,
                // positions 0 and 1 preview and position 2 adds.
                if (position == Bimp.bmp.size()) {
                    Intent intent = new Intent(SendActivity.this, TestPicActivity_.class);
                    intent.putExtra("jumptype", "1");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SendActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        editSend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept for the 140-character check in onRight.
                textLength = s.length();
                // Once any text exists the send label turns blue; nothing here sets it back to
                // grey when the text is cleared again.
                if (textLength > 0) {
                    titleView.getTvRight().setTextColor(getResources().getColor(R.color.main_blue));
                }
                // Shows how many of the 140 characters remain. For example, 25 characters show
                // "140/115", and 150 characters show "140/-10".
                int a = 140 - s.length();
                txtCountnum.setText("140/" + a);
            }

        });
    }

    @Click(R.id.picture_check)
    void PictureClick() {
        // Opens the picker without the jumptype extra, unlike the grid's add tile.
        type = 1;
        isAudio = false;
        if (audioBitmap != null) {
            audioBitmap.recycle();
        }
        Intent intent = new Intent(this, TestPicActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.photo_check)
    void PhotoClick() {
        type = 1;
        isAudio = false;
        if (audioBitmap != null) {
            audioBitmap.recycle();
        }
        // Hides the grid while the camera is open; handler message 1 shows it again once Bimp.bmp
        // has images.
        noScrollgridview.setVisibility(View.GONE);
        photo(true);
    }

    @Click(R.id.video_check)
    void VideoClick() {
        // Marks the post as video and opens the popup offering a file choice (request 10) or
        // recording (request 11).
        type = 2;
        isAudio = false;
        if (bitmapList.size() == 0) {
        }
        video();
    }

    @Click(R.id.voice_check)
    void voiceClick() {
        // The recording comes back under request code 1111, where its length is checked and a
        // player is built.
        isAudio = true;
        Intent intent = new Intent(SendActivity.this, VoiceActivity_.class);
        startActivityForResult(intent, 1111);
    }

    // 接口相关代码(获取数据,网络请求结果返回)
    @Override  /*-----网络请求结果返回-----*/
    public void processData(JSONObject response, int dataType) {
        // Handles the reply to the image-only form request from onRight. Status 1 resets the
        // shared Bimp state so the next compose starts empty. Any other status shows the server's
        // "msg" and keeps the images so the user can send again.
        spinner.dismiss();
        titleView.getTvRight().setClickable(true);
        if (response.optInt("status") == 1) {
            ShowUtils.showToast(this, "发布成功", true);
            if (Bimp.drr.size() != 0) {
                Bimp.drr.clear();
            }
            if (Bimp.bmp.size() != 0) {
                Bimp.bmp.clear();
            }
            Bimp.max = 0;
            finish();
        } else {
            ShowUtils.showToast(this, response.optString("msg"), true);
        }
    }

    /**
     * errorListener calls this when the request fails: the sending dialog is this screen's own
     * spinner, so it is closed here and sending is enabled again.
     */
    @Override
    public void hideWaitingDialog() {
        super.hideWaitingDialog();
        if (spinner != null) {
            spinner.dismiss();
        }
        titleView.getTvRight().setClickable(true);
    }

    @Override  /*-----获取接口参数-----*/
    public Map<String, String> getParams(int ParamsType) {
        // Fills the inherited params map from the form fields. bit must already be built, because
        // "image" is read from it; onRight joins it before calling this. For example, curretType 3
        // sends tab "1".
        params.put("uid", userInfo.getUid() + "");
        params.put("title", editTitle.getText().toString().trim());
        params.put("content", editSend.getText().toString().trim());
        if (curretType == 1) {
            params.put("tab", "2");
        } else if (curretType == 2) {
            params.put("tab", "3");
        } else if (curretType == 3) {
            params.put("tab", "1");
        } else if (curretType == 4) {
            params.put("tab", "4");
        }
        params.put("post_class", SecondType + "");
        params.put("image", bit.toString());
        params.put("video", "");
        return params;
    }

    @ViewById
    EditText editTitle;

    /**
     * Returns true when sending must stop: an empty title is reported first, then empty content.
     * It returns false only when both have text after trimming.
     */
    private boolean checkText() {
        if (!StringUtil.isNotEmpty(editTitle.getText().toString().trim())) {
            Toast.makeText(this, "标题为空", Toast.LENGTH_SHORT).show();
            return true;
        } else if (!StringUtil.isNotEmpty(editSend.getText().toString().trim())) {
            Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override  /*-----左边点击事件从左至右-----*/
    public void onLeft() {
    }

    @Override
    public void ImageLeft() {
        // Asks before leaving. Confirming clears Bimp.drr, Bimp.bmp and Bimp.max so later screens
        // don't see this draft's images.
        ShowUtils.showDialog(getActivityContext(), "是否退出编辑？", "确定", "取消", new ShowUtils.DialogClick() {
            @Override
            public void SureClick() {
                if (Bimp.drr.size() != 0) {
                    Bimp.drr.clear();
                }
                if (Bimp.bmp.size() != 0) {
                    Bimp.bmp.clear();
                }
                Bimp.max = 0;
                finish();
            }

            @Override
            public void CancelClick() {

            }
        });
    }

    /**
     * 文本提交
     */
    @Override
    public void onRight() {
        // Text of 140 characters or more blocks sending without any message. For example,
        // textLength 140 returns here, while 139 goes on.
        if (textLength >= 140) {
            return;
        }
        if (checkText()) {
            return;
        }
        // Sending goes ahead only when ButtonUtil.canClickable allows a click on the right
        // button's id.
        if (ButtonUtil.canClickable(R.id.right)) {
            // 每次发送重新收集, 免得上次失败或选媒体时收集的图片再发一遍
            bitmapList.clear();
            // With no media chosen the post is image-only; otherwise the images act as a cover and
            // the media file is uploaded by SendVideo.
            if (!StringUtil.isNotEmpty(currentMediaUrl)) {
                for (int i = 0; i < Bimp.bmp.size(); i++) {
                    bitmapList.add(ImageUtil.bitmapToBase64(Bimp.bmp.get(i)));
                }
                // An image-only post needs at least one decoded image.
                if (bitmapList.size() == 0) {
                    ShowUtils.showToast(this, "请选择图片", true);
                    return;
                }
                bit = new StringBuffer();
                for (int i = 0; i < bitmapList.size(); i++) {
                    bit.append(bitmapList.get(i));
                    if (i != bitmapList.size() - 1) {
                        bit.append(",");
                    }
                }
                // The dialog shows, and the send text stops responding, until processData or
                // hideWaitingDialog re-enables it.
                spinner = showDialogView("发送中,请稍后....");
                spinner.show();
                titleView.getTvRight().setClickable(false);
                RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.example//index.php?m=Cms&a=addPost"
                        , getParams(0)
                        , responseListener(0)
                        , errorListener()));
            } else {
                // A media post also needs an image, because SendVideo takes Bimp.bmp.get(0) as its
                // cover.
                for (int i = 0; i < Bimp.bmp.size(); i++) {
                    bitmapList.add(ImageUtil.bitmapToBase64(Bimp.bmp.get(i)));
                }
                if (bitmapList.size() == 0) {
                    ShowUtils.showToast(this, "你可以选择一张图片当做封面哦", true);
                    return;
                }
                if (currentMediaUrl == null || currentMediaUrl.equals("")) {
                    ShowUtils.showToast(this, "还没有选择视频哦", true);
                    return;
                }
                spinner = showDialogView("发送中,请稍后....");
                spinner.show();
                Toast.makeText(SendActivity.this, "后台发送中", Toast.LENGTH_LONG).show();
                titleView.getTvRight().setClickable(false);
                // SendVideo closes the dialog and finishes this screen itself, or re-enables
                // sending if the file is too large.
                SendVideo();
            }
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < Bimp.drr.size(); i++) {
                String Str = Bimp.drr.get(i).substring(
                        Bimp.drr.get(i).lastIndexOf("/") + 1,
                        Bimp.drr.get(i).lastIndexOf("."));
                list.add(FileUtils.SDPATH + Str + ".JPEG");
            }
            // The early returns above for missing images skip this call, so a draft stopped there
            // keeps its saved files.
            FileUtils.deleteDir();
        }
    }

    public String getString(String s) {
        String path = null;
        if (s == null) {
            path = "";
        } else {
            for (int i = s.length() - 1; i > 0; i--) {
                s.charAt(i);
            }
        }
        return path;
    }

    @Override
    protected void onRestart() {
        // Returning from the picker or camera decodes any paths added to Bimp.drr since the last
        // pass.
        adapter.update1();
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /*-----------------打开系统相机----------------*/
    public void photo(boolean isPhoto) {
        // Requires mounted external storage. The photo is written to myimage/<current millis>.jpg,
        // and that path is stored in the path field for the TAKE_PICTURE result to pick up.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(Environment.getExternalStorageDirectory() + "/myimage/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
            path = file.getPath();
            Uri imageUri = Uri.fromFile(file);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(openCameraIntent, TAKE_PICTURE);
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    private String path = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the draft keeps its earlier state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // At most 9 paths are kept; a tenth photo is dropped without a message. This
                    // matches the grid hiding its add tile at position 9.
                    if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                        Bimp.drr.add(path);
                    }
                    break;
                // Result of the system chooser for video. getRealFilePath turns the returned Uri
                // into a file path, or null when it can't.
                case 10:
                    Log.i("dev_test", "case 10");
                    if (data != null) {
                        currentMediaUrl = getRealFilePath(this, data.getData());
                        if (currentMediaUrl != null) {
                            isSound = false;
                        }
                        for (int i = 0; i < Bimp.bmp.size(); i++) {
                            bitmapList.add(ImageUtil.bitmapToBase64(Bimp.bmp.get(i)));
                        }
                        // A missing cover image only warns here; the chosen media path stays set.
                        if (bitmapList.size() == 0) {
                            ShowUtils.showToast(this, "你可以选择一张图片当做封面哦", true);
                            return;
                        }
                        Toast.makeText(this, "文件已选取", Toast.LENGTH_LONG).show();
                    }
                    break;
                // VideoActivity returns the path of the recorded video in the "videourl" extra.
                case 11:
                    Log.i("dev_test", "case 11");
                    if (data != null) {
                        String url = data.getStringExtra("videourl");
                        currentMediaUrl = url;
                        if (currentMediaUrl != null) {
                            isSound = false;
                        }
                        for (int i = 0; i < Bimp.bmp.size(); i++) {
                            bitmapList.add(ImageUtil.bitmapToBase64(Bimp.bmp.get(i)));
                        }
                        if (bitmapList.size() == 0) {
                            ShowUtils.showToast(this, "你可以选择一张图片当做封面哦", true);
                            return;
                        }
                        Toast.makeText(this, "文件已选取", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Voice recording result from voiceClick, whose path arrives in the "url" extra.
                case 1111:
                    type = 3;
                    if (data != null) {
                        isPlaying = false;
                        currentMediaUrl = data.getStringExtra("url");
                        try {
                            // Recordings of 3 or less, as measured by ParamsUtil.getAudioDuration,
                            // are rejected, and not sent, before any player is set up. The length
                            // button stays hidden.
                            if (ParamsUtil.getAudioDuration(new File(currentMediaUrl)) <= 3) {
                                currentMediaUrl = null;
                                audioTime.setVisibility(View.GONE);
                                ShowUtils.showToast(SendActivity.this, "录音必须大于3秒", true);
                                return;
                            }
                            audioTime.setVisibility(View.VISIBLE);
                            // The button shows the length as ParamsUtil.getAudioDuration reports
                            // it, and later acts as the play/pause control.
                            audioTime.setText(ParamsUtil.getAudioDuration(new File(currentMediaUrl)) + "");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < Bimp.bmp.size(); i++) {
                            bitmapList.add(ImageUtil.bitmapToBase64(Bimp.bmp.get(i)));
                        }
                        // Unlike cases 10 and 11, a missing cover only shows a message here, and
                        // the player is still set up.
                        if (bitmapList.size() == 0) {
                            ShowUtils.showToast(this, "你可以选择一张图片当做封面哦", true);
                        }
                        isSound = true;
                        // Each accepted recording gets its own player; the previous one is released.
                        if (player != null) {
                            player.release();
                        }
                        // The player drives audioTime, switching it between the vc_play and
                        // vc_pause icons.
                        player = new AudioPlayer(currentMediaUrl, this, audioTime, R.mipmap.vc_play, R.mipmap.vc_pause);
                        player.setMyCompleteListener(new AudioPlayer.MyCompletePlaying() {
                            @Override
                            public void onComplete() {
                                isPlaying = false;
                            }
                        });
                    }
                    break;
            }
        }

    }

    /**
     * 根据URL获取本地视频地址
     *
     * @param context
     * @param uri
     * @return
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            // A missing cursor, an empty result or an absent column all leave data null.
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Each caller passes exactly one true flag, so exactly one category box ends up checked. The
     * photo category shows the video option, and the cv category shows the voice option and hides
     * the recording length when it is off.
     */
    private void checkBoxChange(boolean sameCusIsChecked, boolean cosIsChecked,
                                boolean photoIsChecked, boolean cvIsChecked) {
        if (sameCusIsChecked) {
            checkboxSame.setChecked(true);
        } else {
            checkboxSame.setChecked(false);
        }

        if (cosIsChecked) {
            checkboxCos.setChecked(true);
        } else {
            checkboxCos.setChecked(false);
        }

        if (photoIsChecked) {
            checkboxPhoto.setChecked(true);
        } else {
            checkboxPhoto.setChecked(false);
        }

        if (cvIsChecked) {
            checkboxCV.setChecked(true);
        } else {
            checkboxCV.setChecked(false);
        }
        // Only the non-photo branch shows the picture and camera rows; choosing photo leaves them
        // as they were.
        if (photoIsChecked) {
            videoTxt.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
        } else {
            videoTxt.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.VISIBLE);
        }
        if (cvIsChecked) {
            voiceTxt.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.VISIBLE);
        } else {
            voiceTxt.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            audioTime.setVisibility(View.GONE);
        }
    }

    /**
     * The labels depend on curretType, so callers set curretType before calling this. Only the
     * label of the unchecked option is coloured black here.
     */
    private void changeSecondCheckBox(boolean isFristChecked) {
        if (curretType == 1) {
            textFrist.setText("原创");
            textSecond.setText("二创");
        } else if (curretType == 2) {
            textFrist.setText("场照");
            textSecond.setText("平面");
        } else if (curretType == 3) {
            textFrist.setText("人物");
            textSecond.setText("风景");
        } else {
            textFrist.setText("曲目");
            textSecond.setText("配音");
        }
        if (isFristChecked) {
            SecondType = 1;
            checkboxFrist.setChecked(true);
            checkboxSecond.setChecked(false);
            textSecond.setTextColor(getResources().getColor(R.color.black));
        } else {
            SecondType = 2;
            checkboxFrist.setChecked(false);
            checkboxSecond.setChecked(true);
            textFrist.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update1() {
            loading1();
        }

        public int getCount() {
            // For example, 3 decoded images give 4 cells, the last one being the add tile.
            return (Bimp.bmp.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * GridView Item设置
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled cells reuse the ViewHolder stored in their tag instead of looking up the
            // ImageView again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is reset first, because a recycled cell may have been hidden as position
            // 9.
            holder.image.setVisibility(View.VISIBLE);
            // The add tile has the index equal to the number of images.
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
            } else {
                holder.image.setImageBitmap(Bimp.bmp.get(position));
            }
            // With 9 images the add tile sits at position 9 and is hidden, so no more images can
            // be added through the grid.
            if (position == 9) {
                holder.image.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Decodes the paths in Bimp.drr from index Bimp.max up to the end of the list. Each one is
         * added to Bimp.bmp and saved through FileUtils, and each triggers a grid refresh through
         * handler message 1.
         */
        public void loading1() {
            new Thread(new Runnable() {
                public void run() {
                    // 两个解码线程 (onCreate 与 onRestart 各起一个) 轮流进行, 不会同时读写 Bimp.max
                    synchronized (Bimp.class) {
                        while (true) {
                            // Every path has been handled; a last refresh is posted and the thread
                            // ends.
                            if (Bimp.max == Bimp.drr.size()) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                                break;
                            } else {
                                try {
                                    String path = Bimp.drr.get(Bimp.max);
                                    Bitmap bm = Bimp.revitionImageSize(path);
                                    Bimp.bmp.add(bm);
                                    // The saved name is the part of the path between the last "/"
                                    // and the last ".". For example, /x/myimage/1699.jpg is saved
                                    // as "1699".
                                    String newStr = path.substring(
                                            path.lastIndexOf("/") + 1,
                                            path.lastIndexOf("."));
                                    FileUtils.saveBitmap(bm, "" + newStr);
                                    // Bimp.max advances only after a successful decode. On failure
                                    // the path is removed instead, so the same index then points
                                    // at the next path.
                                    Bimp.max += 1;
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // 读不出的图片从列表去掉, 否则一直重试同一张
                                    Bimp.drr.remove(Bimp.max);
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }

    public void SendVideo() {
        // Needs a non-empty currentMediaUrl and at least one decoded image, both of which onRight
        // checks before calling.
        final File f = new File(currentMediaUrl); //本地文件
        // Sizes are divided down to whole megabytes, so a 10.9 MB file counts as 10 and passes,
        // while 11 MB is rejected. A path that is not an existing file skips this check.
        if (f.exists() && f.isFile() && f.length() / 1024 / 1024 > 10) {
            ShowUtils.showToast(this, "文件太大，请选择10M以下的文件", true);
            spinner.dismiss();
            titleView.getTvRight().setClickable(true);
            return;
        } else {
            // Same fields as getParams, plus "type", and with the cover taken from the first
            // decoded image instead of the joined list.
            params.put("uid", userInfo.getUid() + "");
            params.put("title", editTitle.getText().toString().trim());
            params.put("content", editSend.getText().toString().trim());
            if (curretType == 1) {
                params.put("tab", "2");
            } else if (curretType == 2) {
                params.put("tab", "3");
            } else if (curretType == 3) {
                params.put("tab", "1");
            } else if (curretType == 4) {
                params.put("tab", "4");
            }
            params.put("post_class", SecondType + "");
            // type is 1 after the picture or camera buttons, 2 after the video button and 3 after
            // a voice recording.
            params.put("type", type + "");

            audioBitmap = Bimp.bmp.get(0);
            if (audioBitmap != null) {
                params.put("image", ImageUtil.bitmapToBase64(audioBitmap));
            }

            final Map<String, File> fMap = new HashMap<String, File>();
            // The media file is always sent under the "video" part, even for a voice recording.
            fMap.put("video", f);
            // The screen closes before the upload starts, and onDestroy clears params, so the
            // thread sends a copy. The result comes back through handler messages 3 (status "1")
            // and 4 (any other status, or a failed upload).
            final Map<String, String> form = new HashMap<String, String>(params);
            spinner.dismiss();
            finish();
            new Thread() {
                public void run() {
                    try {
                        String str = NetWork.postFile(SplitUrlUtils.FinalHttpUrl("http://www.api.example//index.php?m=Cms&a=addPost"), form, fMap);
                        // A reply without a "status" field throws, and the catch below then
                        // reports it as message 4.
                        if (new JSONObject(str).getString("status").equals("1")) {
                            Message vMessage = new Message();
                            vMessage.what = 3;
                            vMessage.obj = str;
                            handler.sendMessage(vMessage);
                        } else {
                            Message vMessage = new Message();
                            vMessage.what = 4;
                            vMessage.obj = str;
                            handler.sendMessage(vMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 与服务器拒绝一样: 提示发布失败并清空选图
                        handler.sendEmptyMessage(4);
                    }
                }
            }.start();
        }
    }

    @Click({R.id.check_same_cus_id, R.id.text_same})
    void sameClick() {
        // Each category handler checks its own box only, stores the category number and resets the
        // sub-class to the first option.
        checkBoxChange(true, false, false, false);
        curretType = 1;
        changeSecondCheckBox(true);
    }

    @Click({R.id.check_cos_id, R.id.text_cos})
    void cosClick() {
        curretType = 2;
        checkBoxChange(false, true, false, false);
        changeSecondCheckBox(true);
    }

    @Click({R.id.check_photo_id, R.id.text_photo})
    void photoClick() {
        curretType = 3;
        checkBoxChange(false, false, true, false);
        changeSecondCheckBox(true);
    }

    @Click({R.id.check_cv_id, R.id.text_cv})
    void CvClick() {
        curretType = 4;
        checkBoxChange(false, false, false, true);
        changeSecondCheckBox(true);
    }

    @Click({R.id.text_frist, R.id.check_frist_id})
    void FirstClick() {
        // The two sub-class handlers only switch which option is checked; the category stays the
        // same.
        changeSecondCheckBox(true);
    }

    @Click({R.id.text_second, R.id.check_second_id})
    void SecondClick() {
        changeSecondCheckBox(false);
    }

    /**
     * Toggles playback of the accepted recording; the button only becomes visible once a recording
     * has passed the length check.
     */
    @Click(R.id.audio_time)
    void audioTimeClick() {
        if (isPlaying) {
            player.pause();
        } else {
            isPlaying = true;
            player.play();
        }
    }

    /**
     * 根据URL获取本地音频地址
     *
     * @param context
     * @param uri
     * @return
     */
    public static String getRealAudioPath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Audio.AudioColumns.DATA},
                    null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Full-screen popup with three rows. tv1 opens the system chooser for any video (request 10),
     * tv2 opens VideoActivity (request 11), and tv3 just closes the popup. Each choice dismisses
     * the popup.
     */
    private void video() {
        View view = LayoutInflater.from(SendActivity.this).inflate(R.layout.pop_detele, null);
        final PopupWindow pop = new PopupWindow(view,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv1.setText("选取视频文件");
        tv2.setText("拍摄视频");
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                innerIntent.setType("video/*");
                Intent wrapperIntent = Intent.createChooser(innerIntent, null);
                startActivityForResult(wrapperIntent, 10);
                pop.dismiss();
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivityForResult(new Intent(SendActivity.this, VideoActivity.class), 11);
                pop.dismiss();
            }
        });
        (view.findViewById(R.id.tv3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pop.dismiss();
            }
        });

        pop.showAsDropDown(view);
    }

    /**
     * Builds a thumbnail of the video, then scales it to width by height, letting ThumbnailUtils
     * recycle the first bitmap.
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                     int kind) {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * The dialog is already shown when it is returned. It can't be cancelled, so only the dismiss
     * calls elsewhere close it.
     */
    private ProgressDialog showDialogView(String msg) {
        ProgressDialog mSpinner = new ProgressDialog(SendActivity.this);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage(msg);
        mSpinner.show();
        mSpinner.setCancelable(false);
        return mSpinner;
    }

    // 按下按键时触发
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // A first press of back (not a repeat) shows the same exit confirmation as ImageLeft and
        // is consumed. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ShowUtils.showDialog(getActivityContext(), "是否退出编辑？", "确定", "取消", new ShowUtils.DialogClick() {
                @Override
                public void SureClick() {
                    if (Bimp.drr.size() != 0) {
                        Bimp.drr.clear();
                    }
                    if (Bimp.bmp.size() != 0) {
                        Bimp.bmp.clear();
                    }
                    Bimp.max = 0;
                    finish();
                }

                @Override
                public void CancelClick() {
                }
            });
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Runs on the thread that created the activity. Message 1 refreshes the grid, 2 stores a
     * bitmap as audioBitmap, and 3 and 4 end a media upload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The grid is hidden while there are no decoded images, leaving no add tile
                    // visible.
                    if (Bimp.bmp.size() == 0) {
                        noScrollgridview.setVisibility(View.GONE);
                    } else {
                        noScrollgridview.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    Bitmap bmp = (Bitmap) msg.obj;
                    audioBitmap = bmp;
                    break;
                // Upload succeeded: the shared draft state is reset before finishing.
                case 3:
                    ShowUtils.showToast(SendActivity.this, "发布成功", true);
                    if (Bimp.drr.size() != 0) {
                        Bimp.drr.clear();
                    }
                    if (Bimp.bmp.size() != 0) {
                        Bimp.bmp.clear();
                    }
                    Bimp.max = 0;
                    spinner.dismiss();
                    finish();
                    break;
                // Upload refused or failed: the draft is discarded in the same way, so the user
                // has to pick the images again.
                case 4:
                    ShowUtils.showToast(SendActivity.this, "发布失败", true);
                    if (Bimp.drr.size() != 0) {
                        Bimp.drr.clear();
                    }
                    if (Bimp.bmp.size() != 0) {
                        Bimp.bmp.clear();
                    }
                    Bimp.max = 0;
                    spinner.dismiss();
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
