/*
 * Fills a ListView with feed posts, each row showing the author's avatar, name, verification mark,
 * time, text, a preview image, and comment, like and gift counts. getView reuses rows through a
 * ViewHolder kept in the view's tag and resets the state a recycled row may carry. It then wires
 * the clicks. The avatar opens the current user's own centre or another user's page, and the
 * preview opens an image pager or a media page depending on post type. The comment and gift
 * buttons open their pages with the post id and row position, and the like button calls back into
 * the hosting activity.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.bean.UserInfo;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.ImagePagerActivity;
import com.wd.cosplay.ui.activity.MediaActivity_;
import com.wd.cosplay.ui.activity.MyGroupObjectActivity;
import com.wd.cosplay.ui.activity.OtherPeopleActivity_;
import com.wd.cosplay.ui.activity.ReplyActivity_;
import com.wd.cosplay.ui.activity.SendGiftActivity_;
import com.wd.cosplay.ui.activity.UserCentreActivity_;
import com.wd.cosplay.ui.bean.HomeAttentionhList;
import com.wd.cosplay.ui.view.CircularImage;
import com.wd.dao.UserInfoDaoHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupObjectAdapter extends BaseAdapter {
    private Context context;
    /**
     * urls and imageList are shared by all rows and rebuilt on each preview tap from the post
     * tapped.
     */
    String[] urls;
    List<String> imageList;
    List<HomeAttentionhList> cList;
    List<View> views;
    protected UserInfoDaoHelper userInfoDaoHelper;
    protected UserInfo userInfo ;
    /**
     * Parent id sent to the reply page; set back to "0" before each comment launch.
     */
    String pid ="0";
    private int type;

    public GroupObjectAdapter(Context c, List<HomeAttentionhList> cList) {
        super();
        this.context = c;
        this.cList = cList;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the HomeAttentionhList entry at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {

        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the row gets default list layout params rather than
            // ones resolved against the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_group, null);
            holder = new ViewHolder();
            holder.userPic = (CircularImage) convertView.findViewById(R.id.user_pic);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
            holder.vertifyImg = (ImageView) convertView.findViewById(R.id.vertify_img);
            holder.contextTxt = (TextView) convertView.findViewById(R.id.context_txt);
            holder.imageContent = (ImageView) convertView.findViewById(R.id.image_content);
            holder.imageNum = (TextView) convertView.findViewById(R.id.image_num);
            holder.btnComment = (TextView) convertView.findViewById(R.id.btn_comment);
            holder.btnLike = (TextView) convertView.findViewById(R.id.btn_like);
            holder.btnGift = (TextView) convertView.findViewById(R.id.btn_gift);

            holder.typeMedia = (ImageView) convertView.findViewById(R.id.type_media);
            // The holder kept in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The signed-in user is read on every bind, from the record stored under the key
        // "userInfo"; the avatar click compares the post's uid against it.
        userInfoDaoHelper = UserInfoDaoHelper.getInstance();
        userInfo = userInfoDaoHelper.getDataById("userInfo");
        final HomeAttentionhList vItem = cList.get(position);
        // Type picks the corner badge. "1" shows the image count. "2" shows the count when the
        // video is null or empty and the video icon otherwise. "3" shows the cv_logo icon. Any
        // other type leaves both views as the recycled row had them.
        if (vItem.getType().equals("1")) {
            holder.imageNum.setVisibility(View.VISIBLE);
            holder.typeMedia.setVisibility(View.GONE);
            holder.imageNum.setText(vItem.getImg_num()+"");
        }else if(vItem.getType().equals("2")){
            if(vItem.getVideo()==null||"".equals(vItem.getVideo().toString())){
                holder.imageNum.setVisibility(View.VISIBLE);
                holder.typeMedia.setVisibility(View.GONE);
                holder.imageNum.setText(vItem.getImg_num()+"");
            }else{
                holder.imageNum.setVisibility(View.GONE);
                holder.typeMedia.setVisibility(View.VISIBLE);
                holder.typeMedia.setImageDrawable(context.getResources().getDrawable(
                        R.mipmap.video_logo));
            }
        }else if(vItem.getType().equals("3")){
            holder.imageNum.setVisibility(View.GONE);
            holder.typeMedia.setVisibility(View.VISIBLE);
            holder.typeMedia.setImageDrawable(context.getResources().getDrawable(
                    R.mipmap.cv_logo));
        }
        // Any level other than "vip0", null included, turns the name red with a badge at its end.
        // "vip0" restores the dark colour and removes the badge, so a recycled row does not keep
        // it.
        if (!"vip0".equals(vItem.getViplevel())) {
            holder.userName.setTextColor(0XFFFF0000);
            Drawable drawable =context.getResources().getDrawable(R.mipmap.new_vip);
            // The bounds are set to the drawable's own size because setCompoundDrawables draws
            // nothing without them.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.userName.setCompoundDrawables(null, null, drawable, null);
        } else {
            holder.userName.setTextColor(Color.parseColor("#232323"));
            holder.userName.setCompoundDrawables(null, null, null, null);
        }

        // Only "0" hides the verified mark and only "1" shows it; null or any other value leaves
        // the visibility from the row's previous use.
        if (vItem.getVerified() != null && (vItem.getVerified().equals("0"))) {
            holder.vertifyImg.setVisibility(View.GONE);
        } else if (vItem.getVerified() != null && (vItem.getVerified().equals("1"))) {
            holder.vertifyImg.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage(vItem.getAvatar(), holder.userPic);
        holder.userName.setText(vItem.getNick());

        ImageLoader.getInstance().displayImage(vItem.getImage(), holder.imageContent);

        holder.createTime.setText(vItem.getAddtime());
        holder.contextTxt.setText(vItem.getContent());
        holder.btnComment.setText(vItem.getCommentcount());

        holder.btnGift.setText(vItem.getRice_num());

        holder.btnLike.setText(vItem.getPraisecount());
        // A value of "0" shows the plain like icon; any other value shows the highlighted one.
        if (vItem.getIspraise().equals("0")) {
            Drawable drawable = context.getResources().getDrawable(
                    R.mipmap.bottom_zan);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.btnLike.setCompoundDrawables(drawable, null, null, null);

        } else {
            Drawable drawable = context.getResources().getDrawable(
                    R.mipmap.bottom_zan_on);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.btnLike.setCompoundDrawables(drawable, null, null, null);

        }
        holder.userPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author's uid is compared with the signed-in user's uid after trimming. A
                // match opens the user's own centre; anything else opens the other user's page
                // with uid and nick.
                if(vItem.getUid().equals(userInfo.getUid().toString().trim())){
                    context.startActivity(new Intent(context, UserCentreActivity_.class));
                }else{
                    Intent i = new Intent(context, OtherPeopleActivity_.class);
                    i.putExtra("uid",vItem.getUid());
                    i.putExtra("nick",vItem.getNick());
                    context.startActivity(i);
                }
            }
        });
        holder.imageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(vItem.getType())) { //组图帖

                    // Them_image is a comma-separated list; e.g. "a.jpg,b.jpg" gives urls
                    // ["a.jpg", "b.jpg"], and the pager opens at index 0, the first image.
                    String[] imageArrays = vItem.getThem_image().split(",");
                    imageList = new ArrayList<String>();
                    for (int i = 0; i < imageArrays.length; i++) {
                        imageList.add(imageArrays[i]);
                    }
                    urls = new String[imageList.size()];
                    for (int i = 0; i < imageList.size(); i++) {
                        urls[i] = imageList.get(i);
                    }
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", 0);
                    context.startActivity(intent);
                }else if("2".equals(vItem.getType())){ // 是视频
                    // A null or empty video URL opens the images instead of the player, as the list
                    // shows the image count for it.
                    if(vItem.getVideo()==null||"".equals(vItem.getVideo())){
                        String[] imageArrays = vItem.getThem_image().split(",");
                        imageList = new ArrayList<String>();
                        for (int i = 0; i < imageArrays.length; i++) {
                            imageList.add(imageArrays[i]);
                        }
                        urls = new String[imageList.size()];
                        for (int i = 0; i < imageList.size(); i++) {
                            urls[i] = imageList.get(i);
                        }
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putExtra("image_urls", urls);
                        intent.putExtra("image_index", 0);
                        context.startActivity(intent);
                    }else{
                        // A post with a video URL goes to the media page with media type "2", the
                        // URL, and the preview image as thumbnail.
                        Intent intent = new Intent(context,
                                MediaActivity_.class);
                        intent.putExtra("mediatype","2");
                        intent.putExtra("videroUrl",vItem.getVideo());
                        intent.putExtra("thumbUrl",vItem.getImage());
                        context.startActivity(intent);
                    }
                }else if("3".equals(vItem.getType())){ // 是语音
                    // Type "3" goes to the same media page with media type "3", passing the
                    // getVideo URL under the same key.
                    Intent intent = new Intent(context,
                            MediaActivity_.class);
                    intent.putExtra("mediatype","3");
                    intent.putExtra("videroUrl",vItem.getVideo());
                    intent.putExtra("thumbUrl",vItem.getImage());
                    context.startActivity(intent);
                }
            }
        });
        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset before each launch, so the reply page receives pid "0" together with the
                // post id and this row's position.
                pid = "0";
                Intent intent = new Intent(context, ReplyActivity_.class);
                intent.putExtra("postId", vItem.getPostid());
                intent.putExtra("pid", pid);
                intent.putExtra("dataposition", position);
                context.startActivity(intent);
            }
        });

        // The host activity handles the like, given the row position. The adapter's context must
        // be a MyGroupObjectActivity, or the cast throws ClassCastException on tap.
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyGroupObjectActivity)context).goToLike(position);
            }
        });

        holder.btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift page receives the post id, the author as recipient, and the row
                // position.
                Intent intent = new Intent(context, SendGiftActivity_.class);
                intent.putExtra("postId", vItem.getPostid());
                intent.putExtra("toUserid", vItem.getUid());
                intent.putExtra("dataposition", position);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return cList.size();
    }

    /**
     * Views looked up once per inflated row and kept in its tag.
     */
    public final class ViewHolder {
        public CircularImage userPic;
        public TextView userName;
        public TextView createTime;
        public ImageView vertifyImg;
        public TextView contextTxt;
        public ImageView imageContent;
        public TextView btnComment;
        public TextView btnLike;
        public TextView btnGift;
        public TextView imageNum;
        public ImageView typeMedia;
    }
}
