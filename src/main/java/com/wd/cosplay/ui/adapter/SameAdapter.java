/*
 * Binds TabList posts into item_same cards: avatar and cover through the Universal Image Loader
 * singleton, then title, nick with VIP and verified marks, counts, a crown on the first row when
 * the type is 2, and an image-count or video badge chosen from the post type. The type passed to
 * the constructor stays fixed for the adapter's life and only affects the crown. Unlike the other
 * adapters, click listeners are kept only in fields and handed to each BGARecyclerViewHolder built
 * in onCreateViewHolder, so a listener must be set before rows are created if it is to reach them.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.TabList;
import com.wd.cosplay.ui.view.CircularImage;
import com.norrania.common.util.DensityUtil;
import com.norrania.common.util.SystemUtil;

public class SameAdapter extends BGARecyclerViewAdapter<TabList> {
    private RecyclerView recyclerView;

    private final int width;
    private Context context;
    private BGAOnRVItemClickListener mOnRVItemClickListener;
    private BGAOnRVItemLongClickListener mOnRVItemLongClickListener;

    private int type = 0;



    public SameAdapter(RecyclerView recyclerView,int type) {
        super(recyclerView, R.layout.item_same);
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        // Half the screen width after subtracting a 5dp gap, using integer division: a 1080px
        // screen at density 3 gives (1080 - 15) / 2 = 532.
        width = (SystemUtil.getScreenWidth(context)-DensityUtil.dp2px(context,5))/2;
        this.type = type;
    }


    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, TabList model) {
        ImageLoader.getInstance().displayImage(model.getAvatar(),(CircularImage) helper.getView(R.id.user_pic));
        ImageLoader.getInstance().displayImage(model.getImage(), (ImageView) helper.getView(R.id.show_cover));
        helper.setText(R.id.title,model.getContent());
        TextView user_name = helper.getView(R.id.user_name);
        // Both branches set the name colour and the compound drawable because rows are recycled.
        // VIP level "vip1" gets red text with the new_vip icon at the name's right end. The icon
        // is sized to its minimum bounds first, which setCompoundDrawables needs in order to draw
        // it.
        if("vip1".equals(model.getViplevel())){
            helper.setTextColor(R.id.user_name, Color.RED);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.new_vip);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            user_name.setCompoundDrawables(null,null,drawable,null);
        }else{
            helper.setTextColor(R.id.user_name, Color.parseColor("#232323"));
            helper.setVisibility(R.id.vip_imgview,View.GONE);
            user_name.setCompoundDrawables(null,null,null,null);
        }
        // A null or "0" verified flag hides the badge; any other value shows it.
        if(model.getVerified()==null||model.getVerified().equals("0")){
            helper.setVisibility(R.id.vertify_img, View.GONE);
        }else{
            helper.setVisibility(R.id.vertify_img, View.VISIBLE);
        }
        helper.setText(R.id.user_name,model.getNick());
        if(model.getAddtime() != null) {
            // Keeps only the first ten characters of addtime; a non-null value shorter than ten
            // characters throws StringIndexOutOfBoundsException.
            helper.setText(R.id.create_time,model.getAddtime().substring(0, 10));
        }
        helper.setText(R.id.watch_num,model.getPlaycount());
        helper.setText(R.id.gift_num, model.getRice_num());
        helper.setText(R.id.image_num, model.getImg_num());
        // 类型 2 时首项显示皇冠, 其余行(含复用首项的行)清掉
        if(type==2&&position==0){
            helper.setImageDrawable(R.id.king_imgview, context.getResources().getDrawable(R.mipmap.king_img));
        }else{
            helper.setImageDrawable(R.id.king_imgview, null);
        }
        TextView imageNumText = helper.getView(R.id.image_num);
        ImageView  typeMedia = helper.getView(R.id.type_media);
        // getType must not be null here. Type "1" shows the image count. Type "2" shows the video
        // badge when video is non-empty and the image count otherwise. Any other type hides both
        // views.
        if(model.getType().equals("1")){
            imageNumText.setVisibility(View.VISIBLE);
            typeMedia.setVisibility(View.GONE);
            imageNumText.setText(model.getImg_num()+"");
        }else if(model.getType().equals("2")){
            if(model.getVideo()==null||"".equals(model.getVideo())){
                imageNumText.setVisibility(View.VISIBLE);
                typeMedia.setVisibility(View.GONE);
                imageNumText.setText(model.getImg_num()+"");
            }else{
                imageNumText.setVisibility(View.GONE);
                typeMedia.setVisibility(View.VISIBLE);
                typeMedia.setImageDrawable(context.getResources().getDrawable(R.mipmap.video_logo));
            }
        }else{
            imageNumText.setVisibility(View.GONE);
            typeMedia.setVisibility(View.GONE);
        }
    }

    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_same, parent, false);

        // Built by hand so that each holder gets the listeners stored in this adapter's fields at
        // the moment it is created; a later setter call does not reach holders that already exist.
        return new BGARecyclerViewHolder(recyclerView, view, mOnRVItemClickListener, mOnRVItemLongClickListener);
    }


    @Override
    public void setOnRVItemClickListener(BGAOnRVItemClickListener onRVItemClickListener) {
        // There is no super call, so the base adapter never sees this listener, and only
        // onCreateViewHolder here passes it on.
        mOnRVItemClickListener = onRVItemClickListener;
    }

    @Override
    public void setOnRVItemLongClickListener(BGAOnRVItemLongClickListener onRVItemLongClickListener) {
        mOnRVItemLongClickListener = onRVItemLongClickListener;
    }
}
