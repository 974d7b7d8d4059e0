/*
 * Lets the user write a group post of up to 140 characters, attach images, and optionally attach
 * one video or voice recording, then upload it. Image paths from the picker or camera collect in
 * the shared static Bimp lists. GridAdapter's background loader decodes them into Bimp.bmp and
 * messages the handler, which refreshes the grid. Media choices come back through
 * onActivityResult, which sets currentMediaUrl and type. onRight then either posts the images as
 * comma-joined Base64 through the Volley queue, answered in processData, or calls SendVideo, which
 * closes the screen and uploads the file on a worker thread that reports back through the handler.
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_send_group)
public class SendGroupActivity extends SkeletonBaseActivity implements TitleView.LeftRightClickListener, TitleView.ImageClickListener {


    @ViewById
    TitleView titleView;

    @ViewById
    GridView noScrollgridview;
    @ViewById
    EditText editSend;

    @ViewById
    Button audioTime;


    @ViewById
    LinearLayout photoLayout;
    @ViewById
    LinearLayout pictureLayout;

    @ViewById
    LinearLayout videoLayout;


    @ViewById
    LinearLayout voiceLayout;


    @ViewById
    LinearLayout typeChioce;
    @ViewById
    LinearLayout bottomLayout;


    @ViewById
    TextView editTitle;


    @ViewById
    LinearLayout titleLayout;


    @ViewById
    CheckBox checkboxFrist, checkboxSecond;


    @ViewById
    TextView photoTxt;


    @ViewById
    TextView videoTxt;


    @ViewById
    TextView voiceTxt;


    @ViewById
    CheckBox checkboxSame, checkboxCos, checkboxPhoto, checkboxCV;


    @ViewById
    TextView textSame, textCos, textPhoto, textCv, textFrist, textSecond;


    @ViewById
    View line;


    @ViewById
    TextView phictureTxt;


    @ViewById
    TextView txtCountnum;


    /**
     * Shown read-only in editTitle, so checkText's title check passes only when the caller
     * supplied a non-blank title; it is also sent as the "title" field.
     */
    @Extra
    String postTitle;


    /**
     * Sent unchanged as the "catid" field by both getParams and SendVideo.
     */
    @Extra
    String id;


    private GridAdapter adapter;

    private ProgressDialog spinner;

    /**
     * Category picked by the four category checkboxes: 1 for same, 2 for cos, 3 for photo and 4
     * for CV.
     */
    private int curretType = 1;

    /**
     * Set to 1 or 2 by changeSecondCheckBox, so it always matches whichever of checkboxFrist and
     * checkboxSecond is checked.
     */
    private int SecondType = 1;

    /**
     * Base64 strings, one per decoded bitmap in Bimp.bmp. onRight clears and refills it before
     * each send; the media results in onActivityResult also append to it.
     */
    private List<String> bitmapList = new ArrayList<String>();

    /**
     * Character count of editSend, updated on every edit; onRight refuses to send at 140 or more.
     */
    private int textLength;

    /**
     * Comma-joined Base64 images built by onRight; it must be filled before getParams runs,
     * because getParams reads it.
     */
    private StringBuffer bit;

    /**
     * Camera output path chosen by photo(); the TAKE_PICTURE result adds it to Bimp.drr, so it
     * must survive until that result arrives.
     */
    private String path = "";

    /**
     * Request code 0 for the camera; onActivityResult also uses 10 (picked video file), 11
     * (VideoActivity) and 1111 (voice recording).
     */
    private static final int TAKE_PICTURE = 0x000000;

    /**
     * File path of the chosen video or recording. onRight uses it to choose between the image-only
     * post and SendVideo, and SendVideo uploads this file.
     */
    private String currentMediaUrl;
    /**
     * Post kind sent as the "type" field: the picture and photo clicks set 1 when no media is
     * chosen, the video flow sets 2, and the voice flow sets 3.
     */
    private int type;
    private boolean isAudio;

    /**
     * Cover bitmap: SendVideo takes Bimp.bmp's first entry into it. The picture and photo clicks
     * recycle whatever it holds before opening a picker.
     */
    private Bitmap audioBitmap;

    /**
     * Whether the recording is playing. audioTimeClick sets it, and the player's completion
     * listener and a new recording clear it.
     */
    private boolean isPlaying;
    private boolean isSound;
    /**
     * Plays the accepted recording into the audioTime button. Each new recording gets a new
     * player, and the old one is released first.
     */
    private AudioPlayer player;

    /**
     * Runs on the main thread. Worker threads post here so that grid updates, toasts, dismissing
     * the dialog and finishing all happen on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by loading1 after each decoded bitmap and once at the end. The grid is
                // hidden while nothing is decoded and shown again once there is at least one
                // bitmap.
                case 1:
                    if (Bimp.bmp.size() == 0) {
                        noScrollgridview.setVisibility(View.GONE);
                    } else {
                        noScrollgridview.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    Bitmap bm = (Bitmap) msg.obj;
                    audioBitmap = bm;
                    break;

                // Sent by the SendVideo thread when the server status is "1". The shared Bimp
                // lists are cleared and max reset to 0, so the next post starts with no images and
                // the loader starts at index 0.
                case 3:
                    ShowUtils.showToast(SendGroupActivity.this, "发布成功", true);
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
                // Sent by the SendVideo thread on a non-"1" status or on any exception. It cleans
                // up exactly as on success, so the picked images are dropped as well.
                case 4:
                    ShowUtils.showToast(SendGroupActivity.this, "发布失败", true);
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

    /**
     * Runs after the views are injected. The send label starts grey and turns blue once text is
     * typed; editTitle shows the title passed in by the caller.
     */
    @AfterViews
    void Init() {
        titleView.setBackIsShow();
        titleView.setTitleText("参与群组");
        titleView.setRightText("发送");
        titleView.getTvRight().setTextColor(getResources().getColor(R.color.grey));
        titleView.setListener(this);
        titleView.setbackImage(R.mipmap.back_icon);
        titleView.setLeftListener(this);
        editTitle.setText(postTitle);
        InitView();
    }

    /**
     * Creates the adapter, starts the first decode pass with update1, and installs the grid click
     * and text-count listeners.
     */
    public void InitView() {
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update1();
        noScrollgridview.setAdapter(adapter);

        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                // The grid has one cell more than Bimp.bmp, and that extra last cell is the add
                // tile. With 3 bitmaps, position 3 opens the picker and positions 0 to 2 open
                // PhotoActivity with that index as "ID".
                if (arg2 == Bimp.bmp.size()) {
                    Intent intent = new Intent(SendGroupActivity.this, TestPicActivity_.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SendGroupActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", arg2);
                    startActivity(intent);
                }
            }
        });


        editSend.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the remaining characters. For example, 25 typed characters
                // give "140/115"; past 140 the number goes negative, and onRight blocks sending.
                textLength = s.length();
                if (textLength > 0) {
                    titleView.getTvRight().setTextColor(getResources().getColor(R.color.main_blue));
                }
                int num = 140 - s.length();
                txtCountnum.setText("140/" + num);
            }
        });


    }

    /**
     * Opens the multi-picture picker with jumptype "2". The type falls back to image-only (1) only
     * while no video or recording is chosen, so an earlier media choice keeps its type.
     */
    @Click(R.id.pictureLayout)
    void PictureClick() {

        if (currentMediaUrl == null || "".equals(currentMediaUrl)) {
            type = 1;
        }
        isAudio = false;
        if (audioBitmap != null) {
            audioBitmap.recycle();

        }

        Intent intent = new Intent(this, TestPicActivity_.class);
        intent.putExtra("jumptype", "2");
        startActivity(intent);
    }

    /**
     * Same reset as PictureClick, then it hides the grid and starts the camera. The grid comes
     * back when the loader next posts message 1.
     */
    @Click(R.id.photoLayout)
    void PhotoClick() {

        if (currentMediaUrl == null || "".equals(currentMediaUrl)) {
            type = 1;
        }
        isAudio = false;
        if (audioBitmap != null) {
            audioBitmap.recycle();

        }
        noScrollgridview.setVisibility(View.GONE);
        photo(true);
    }

    /**
     * If a recording is already chosen (type 3), switching to video needs confirmation. On confirm
     * it sets type 2, hides the duration button and opens the video source popup.
     */
    @Click(R.id.videoLayout)
    void VideoClick() {
        if (type == 3) {
            ShowUtils.showDialog(getActivityContext(), "是否放弃音频编辑？", "确定", "取消", new ShowUtils.DialogClick() {
                @Override
                public void SureClick() {

                    type = 2;
                    isAudio = false;
                    audioTime.setVisibility(View.GONE);
                    if (bitmapList.size() == 0) {
                    }

                    video();
                }

                @Override
                public void CancelClick() {
                }
            });
        } else {
            type = 2;
            isAudio = false;
            if (bitmapList.size() == 0) {
            }
            video();
        }


    }

    /**
     * Mirror of VideoClick. Leaving a video choice (type 2) needs confirmation, then
     * VoiceActivity_ is started for result 1111, where the recording is checked.
     */
    @Click(R.id.voiceLayout)
    void voiceClick() {
        if (type == 2) {
            ShowUtils.showDialog(getActivityContext(), "是否放弃视频编辑？", "确定", "取消", new ShowUtils.DialogClick() {
                @Override
                public void SureClick() {

                    type = 3;
                    isAudio = true;
                    Intent intent = new Intent(SendGroupActivity.this, VoiceActivity_.class);
                    startActivityForResult(intent, 1111);
                }

                @Override
                public void CancelClick() {
                }
            });
        } else {
            type = 3;
            isAudio = true;
            Intent intent = new Intent(SendGroupActivity.this, VoiceActivity_.class);
            startActivityForResult(intent, 1111);
        }
    }


    /**
     * Handles the reply to the image-only post. It always closes the dialog and makes the send
     * button clickable again. Status 1 clears the shared Bimp state and closes the screen; any
     * other status shows the server's "msg" and keeps the draft.
     */
    @Override
    public void processData(JSONObject response, int dataType) {
        spinner.dismiss();
        titleView.getTvRight().setClickable(true);
        if (response.optInt("status") == 1) {
            ShowUtils.showToast(SendGroupActivity.this, "发布成功", true);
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

    /**
     * Fills the inherited params map for the image-only post. The "image" field carries bit, so
     * onRight must build bit before this runs; "video" is sent empty and "tab" is fixed at 5.
     */
    @Override
    public Map<String, String> getParams(int ParamsType) {
        params.put("uid", userInfo.getUid() + "");

        params.put("title", postTitle);

        params.put("content", editSend.getText().toString().trim());

        params.put("tab", 5 + "");

        params.put("image", bit.toString());

        params.put("video", "");

        params.put("catid", id);

        params.put("type", type + "");


        return params;
    }

    /**
     * Returns true when the input is invalid, after showing a toast. Callers treat false as valid;
     * the title is checked first, then the content.
     */
    private boolean checkText() {
        if (!StringUtil.isNotEmpty(editTitle.getText().toString().trim())) {
            Toast.makeText(this, "标题为空", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (!StringUtil.isNotEmpty(editSend.getText().toString().trim())) {
            Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    /**
     * The image-based back button is handled in ImageLeft instead.
     */
    @Override
    public void onLeft() {
    }

    /**
     * Asks before leaving. On confirm it clears Bimp.drr and Bimp.bmp and resets max, because
     * these static lists would otherwise carry the picked images into the next screen.
     */
    @Override
    public void ImageLeft() {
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
     * Title-bar send action. It validates the input, then takes the image-only path when
     * currentMediaUrl is empty, or the media path when it is not. Both paths require at least one
     * decoded image.
     */
    @Override
    public void onRight() {


        // Sending goes on only below 140 characters; 140 characters already blocks it.
        if (textLength < 140) {
            if (!checkText() && ButtonUtil.canClickable(R.id.right)) {
                // 每次发送重新收集, 免得上次失败或选媒体时收集的图片再发一遍
                bitmapList.clear();

                // Image-only branch: the images are required. For example, three bitmaps give bit
                // = "A,B,C", with a comma only between entries and none after the last.
                if (!StringUtil.isNotEmpty(currentMediaUrl)) {
                    for (int i = 0; i < Bimp.bmp.size(); i++) {
                        bitmapList.add(ImageUtil.bitmapToBase64(Bimp.bmp.get(i)));
                    }
                    if (bitmapList.size() == 0) {
                        ShowUtils.showToast(SendGroupActivity.this, "请选择图片", true);
                        return;
                    }
                    bit = new StringBuffer();
                    for (int i = 0; i < bitmapList.size(); i++) {
                        bit.append(bitmapList.get(i));
                        if (i != bitmapList.size() - 1) {
                            bit.append(",");
                        }
                    }

                    // The send button is disabled while the request is in flight. processData or
                    // hideWaitingDialog makes it clickable again.
                    spinner = showDialogView("发送中,请稍后....");
                    spinner.show();
                    titleView.getTvRight().setClickable(false);
                    RequestManager.getRequestQueue().add(
                            new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Cms&a=addPost", getParams(0),
                                    responseListener(0),
                                    errorListener()));
                } else {
                    // Media branch: here the first image serves as the cover that SendVideo sends,
                    // so an empty image list stops the send with a hint.
                    for (int i = 0; i < Bimp.bmp.size(); i++) {
                        bitmapList.add(ImageUtil.bitmapToBase64(Bimp.bmp.get(i)));
                    }
                    if (bitmapList.size() == 0) {
                        ShowUtils.showToast(SendGroupActivity.this, "你可以选择一张图片当做封面哦", true);
                        return;
                    }
                    if (currentMediaUrl == null || currentMediaUrl.equals("")) {
                        ShowUtils.showToast(SendGroupActivity.this, "还没有选择视频哦", true);
                        return;
                    }
                    // This dialog is dismissed by SendVideo, either on the size rejection or just
                    // before the screen finishes.
                    spinner = showDialogView("发送中,请稍后....");
                    spinner.show();
                    Toast.makeText(SendGroupActivity.this, "后台发送中", Toast.LENGTH_LONG).show();


                    titleView.getTvRight().setClickable(false);
                    SendVideo();

                }
                // Turns each picked path into its saved-copy name. For example, "/x/y/IMG_12.jpg"
                // becomes SDPATH + "IMG_12.JPEG", matching the name stem loading1 passed to
                // FileUtils.saveBitmap.
                List<String> Lists = new ArrayList<String>();

                for (int i = 0; i < Bimp.drr.size(); i++) {
                    String Str = Bimp.drr.get(i).substring(
                            Bimp.drr.get(i).lastIndexOf("/") + 1,
                            Bimp.drr.get(i).lastIndexOf("."));
                    Lists.add(FileUtils.SDPATH + Str + ".JPEG");
                }

                // Runs after either send path has read Bimp.bmp, whose bitmaps are held in memory,
                // so the Base64 data and cover were already taken.
                FileUtils.deleteDir();
            }
        }
    }


    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }

    /**
     * Starts another decode pass when the screen comes back from the picker or camera. The loader
     * resumes at Bimp.max, so already decoded paths are not decoded again.
     */
    protected void onRestart() {
        adapter.update1();
        super.onRestart();
    }

    /**
     * Shows the decoded bitmaps from Bimp.bmp followed by one add tile. It reads the shared static
     * lists directly, so it must be refreshed through notifyDataSetChanged after the loader
     * changes them.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 视图容器
        private int selectedPosition = -1;// 选中的位置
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

        /**
         * One cell per decoded bitmap plus the add tile; for example, 4 bitmaps give 5 cells.
         */
        public int getCount() {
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
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.image.setVisibility(View.VISIBLE);

            // The cell at index bmp.size() is the add tile; every lower index shows its bitmap.
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
            } else {
                holder.image.setImageBitmap(Bimp.bmp.get(position));
            }


            // With 9 bitmaps there are 10 cells and the add tile sits at position 9. Hiding it
            // stops the user adding a tenth image from the grid.
            if (position == 9) {
                holder.image.setVisibility(View.GONE);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Decodes every path in Bimp.drr from index Bimp.max onwards on a new thread. Each success
         * appends to Bimp.bmp, saves a copy named after the file stem, advances max and posts
         * message 1. For example, with 3 paths and max 1 it decodes indices 1 and 2, then posts a
         * final message 1 and ends.
         */
        public void loading1() {
            new Thread(new Runnable() {
                public void run() {
                    // 两个解码线程 (onCreate 与 onRestart 各起一个) 轮流进行, 不会同时读写 Bimp.max
                    synchronized (Bimp.class) {
                        while (true) {
                            // The loop ends only when every path is decoded. An unreadable path is
                            // removed instead of advancing max, which shrinks drr.size() so the
                            // loop still ends.
                            if (Bimp.max == Bimp.drr.size()) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                                break;

                            } else {
                                String path = Bimp.drr.get(Bimp.max);
                                Bitmap bm;
                                try {
                                    bm = Bimp
                                            .revitionImageSize(path);
                                    Bimp.bmp.add(bm);
                                    String newStr = path.substring(
                                            path.lastIndexOf("/") + 1,
                                            path.lastIndexOf("."));
                                    FileUtils.saveBitmap(bm, "" + newStr);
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


    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /*
          * 调用照相机函数
          */
    public void photo(boolean isPhoto) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The folder is created on demand; mkdirs also creates any missing parents.
            File dir = new File(Environment.getExternalStorageDirectory()
                    + "/myimage/");
            if (!dir.exists())
                dir.mkdirs(); // 创建照片的存储目录
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // 以当前时间为文件名
            File file = new File(dir, String.valueOf(System.currentTimeMillis())
                    + ".jpg");
            path = file.getPath(); // 获取文件路径
            Uri imageUri = Uri.fromFile(file);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            openCameraIntent.putExtra(
                    MediaStore.EXTRA_VIDEO_QUALITY, 0);

            startActivityForResult(openCameraIntent, TAKE_PICTURE);
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 处理拍照、选取视频和录音的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // Camera shots are added only while fewer than 9 paths exist.
                    if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                        Bimp.drr.add(path);
                    }
                    break;

                // Result of the system chooser opened from video(). The content or file URI is
                // resolved to a file path, and a hint appears when there is no cover image yet.
                case 10:
                    Log.i("wyb_test", "case 10");
                    if (data != null) {
                        currentMediaUrl = getRealFilePath(this, data.getData());
                        if (currentMediaUrl != null) {
                            isSound = false;
                        }
                        for (int i = 0; i < Bimp.bmp.size(); i++) {
                            bitmapList.add(ImageUtil.bitmapToBase64(Bimp.bmp.get(i)));
                        }
                        if (bitmapList.size() == 0) {
                            ShowUtils.showToast(SendGroupActivity.this, "你可以选择一张图片当做封面哦", true);
                        } else {
                            Toast.makeText(SendGroupActivity.this, "文件已选取"
                                    , Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                // Result of VideoActivity, which returns its file path in the "videourl" extra.
                case 11:
                    Log.i("wyb_test", "case 11");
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
                            ShowUtils.showToast(SendGroupActivity.this, "你可以选择一张图片当做封面哦", true);
                        } else {
                            Toast.makeText(SendGroupActivity.this, "文件已选取"
                                    , Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // The type is set to 3 even when no data comes back. The duration is read once to
                // check it and again for the label.
                case 1111:
                    type = 3;
                    if (data != null) {
                        isPlaying = false;
                        currentMediaUrl = data.getStringExtra("url");
                        try {
                            // Recordings of 3 seconds or less are rejected, and not sent, and the
                            // duration button is hidden.
                            if (ParamsUtil.getAudioDuration(new File(currentMediaUrl)) <= 3) {
                                currentMediaUrl = null;
                                audioTime.setVisibility(View.GONE);
                                ShowUtils.showToast(SendGroupActivity.this, "录音必须大于3秒", true);
                                return;
                            } else {
                                audioTime.setVisibility(View.VISIBLE);
                                audioTime.setText(ParamsUtil.getAudioDuration(new File(currentMediaUrl)) + "");
                            }


                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        for (int i = 0; i < Bimp.bmp.size(); i++) {
                            bitmapList.add(ImageUtil.bitmapToBase64(Bimp.bmp.get(i)));
                        }
                        if (bitmapList.size() == 0) {
                            ShowUtils.showToast(SendGroupActivity.this, "你可以选择一张图片当做封面哦", true);
                        }
                        isSound = true;
                        // Each accepted recording gets its own player, the previous one is released,
                        // and its completion listener resets isPlaying.
                        if (player != null) {
                            player.release();
                        }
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
     * Turns a URI into a file path. A URI with no scheme or a file URI gives its path; a content
     * URI gives the DATA column of its first row; null, another scheme, an empty cursor or a
     * missing column give null. The cursor is closed whenever it was opened.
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
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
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
     * Checks only the chosen category. The photo category shows the video option, and the CV
     * category shows the voice option and hides the duration button when deselected; the picture
     * and photo entries are re-shown whenever photo is not chosen.
     */
    private void checkBoxChange(boolean same, boolean cos, boolean photo, boolean cv) {
        if (same) {
            checkboxSame.setChecked(true);
        } else {
            checkboxSame.setChecked(false);
        }
        if (cos) {
            checkboxCos.setChecked(true);
        } else {
            checkboxCos.setChecked(false);
        }
        if (photo) {
            checkboxPhoto.setChecked(true);
        } else {
            checkboxPhoto.setChecked(false);
        }
        if (cv) {
            checkboxCV.setChecked(true);
        } else {
            checkboxCV.setChecked(false);
        }

        if (photo) {
            videoTxt.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
        } else {
            videoTxt.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.VISIBLE);
        }
        if (cv) {
            voiceTxt.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.VISIBLE);
        } else {
            voiceTxt.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            audioTime.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the two sub-choices exclusive and stores the choice in SecondType. Only the label of
     * the option being unchecked is reset to black.
     */
    private void changeSecondCheckBox(boolean frist) {
        if (frist) {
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

    /**
     * Uploads currentMediaUrl as a multipart "video" file together with the first image as cover.
     * The size check uses integer division: a 7.9 MiB file gives 7 and is accepted, while an 8 MiB
     * file gives 8 and is rejected.
     */
    public void SendVideo() {
        File f = new File(currentMediaUrl);
        if (f.length() / 1024 / 1024 > 7) {
            ShowUtils.showToast(SendGroupActivity.this, "文件太大，请选择7M以下的文件", true);
            spinner.dismiss();
            titleView.getTvRight().setClickable(true);
        } else {
            params.put("uid", userInfo.getUid() + "");

            params.put("title", postTitle);

            params.put("content", editSend.getText().toString().trim());

            params.put("tab", 5 + "");


            params.put("catid", id);

            params.put("type", type + "");
            // Bimp.bmp has at least one entry here, because onRight returns early when no images
            // were collected.
            audioBitmap = Bimp.bmp.get(0);
            if (audioBitmap != null) {
                params.put("image", ImageUtil.bitmapToBase64(audioBitmap));
            }
            Map<String, File> fMap = new HashMap<>();
            fMap.put("video", f);


            // The screen closes before the upload starts. The worker thread reports back through
            // the handler with message 3 or 4 (4 also when the upload fails). onDestroy clears
            // params, so the thread sends a copy.
            final Map<String, String> sendParams = new HashMap<String, String>(params);
            spinner.dismiss();
            finish();


            new Thread() {
                @Override
                public void run() {
                    try {


                        String str = NetWork.postFile(SplitUrlUtils.FinalHttpUrl("http://www.api.app.example//index.php?m=Cms&a=addPost"), sendParams, fMap);


                        // The reply is parsed as JSON and its "status" compared as a string. A
                        // reply that is not JSON throws and ends in the catch below, which sends
                        // message 4.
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

    /**
     * Each category click also resets the sub-choice to the first option, so SecondType goes back
     * to 1 whenever the category changes.
     */
    @Click({R.id.checkboxSame, R.id.textSame})
    void sameClick() {
        checkBoxChange(true, false, false, false);
        curretType = 1;
        changeSecondCheckBox(true);
    }

    @Click({R.id.checkboxCos, R.id.textCos})
    void cosClick() {
        curretType = 2;
        checkBoxChange(false, true, false, false);
        changeSecondCheckBox(true);
    }

    @Click({R.id.checkboxPhoto, R.id.textPhoto})
    void photoClick() {
        curretType = 3;
        checkBoxChange(false, false, true, false);
        changeSecondCheckBox(true);
    }

    @Click({R.id.checkboxCV, R.id.textCv})
    void CvClick() {
        curretType = 4;
        checkBoxChange(false, false, false, true);
        changeSecondCheckBox(true);
    }

    @Click({R.id.checkboxFrist, R.id.textFrist})
    void FirstClick() {
        changeSecondCheckBox(true);
    }

    @Click({R.id.checkboxSecond, R.id.textSecond})
    void SecondClick() {
        changeSecondCheckBox(false);
    }

    /**
     * The button is visible only after an accepted recording, which is also when the player is
     * created. Its completion listener clears isPlaying, so the next tap plays again.
     */
    @Click(R.id.audioTime)
    void audioTimeClick() {

        if (isPlaying) {
            player.pause();
        } else {
            isPlaying = true;
            player.play();
        }

    }


    /**
     * 拍摄视频选择弹窗
     */
    private void video() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_detele, null);
        final PopupWindow pop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

        pop.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        pop.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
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
                Intent wrapperIntent = Intent.createChooser(
                        innerIntent, null);

                startActivityForResult(wrapperIntent,
                        10);
                pop.dismiss();
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                startActivityForResult(new Intent(SendGroupActivity.this, VideoActivity.class), 11);
                pop.dismiss();
            }
        });

        view.findViewById(R.id.tv3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pop.dismiss();
            }
        });
        pop.showAsDropDown(view);
    }


    /**
     * Creates a video thumbnail and scales it to width by height; OPTIONS_RECYCLE_INPUT frees the
     * full-size frame once the scaled copy exists.
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Builds a title-less dialog that the user can't cancel, so it stays until the code dismisses
     * it.
     */
    private ProgressDialog showDialogView(String message) {

        ProgressDialog mSpinner;
        mSpinner = new ProgressDialog(this);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage(message);
        mSpinner.show();
        mSpinner.setCancelable(false);
        return mSpinner;
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if ((keyCoder == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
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
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }

}
