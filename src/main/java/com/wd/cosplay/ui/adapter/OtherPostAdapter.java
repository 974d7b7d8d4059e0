/*
 * Feeds a ListView with posts drawn as item_list_post rows. Each row shows the time, a Picasso
 * thumbnail, the content, view and rice counts, and a media marker chosen by post type. getView
 * inflates a row only when no view is offered for reuse, finds its children once into a ViewHolder
 * stored as the view's tag, and reads the holder back on reuse. The list is kept as passed, so
 * getCount and getView read whatever the caller's list holds at the time.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.wd.bean.UserInfo;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.SearchList;

import java.util.List;

public class OtherPostAdapter extends BaseAdapter {

    private Context context;
    /**
     * Overwritten on every getView call with that position's entry. It holds only the most
     * recently drawn item.
     */
    private SearchList vItem;
    protected UserInfo userInfo;

    List<SearchList> cList;


    public OtherPostAdapter(Context c, List<SearchList> cList) {
        this.context = c;
        this.cList = cList;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_list_post, null);

            holder = new ViewHolder();

            holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
            holder.imageContent = (ImageView) convertView.findViewById(R.id.image_content);
            holder.imageNum = (TextView) convertView.findViewById(R.id.image_num);
            holder.contextTxt = (TextView) convertView.findViewById(R.id.context_txt);
            holder.watchNum = (TextView) convertView.findViewById(R.id.watch_num);
            holder.giftNum = (TextView) convertView.findViewById(R.id.gift_num);
            holder.typeMedia = (ImageView) convertView.findViewById(R.id.type_media);

            // Storing the holder as the tag lets a reused view skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            // Any convertView handed back here was inflated by this method, so its tag is a
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        vItem = cList.get(position);

        holder.createTime.setText(vItem.getAddtime());
        // loading_img shows while the thumbnail loads and stays if loading fails. Picasso drops an
        // earlier request aimed at the same reused ImageView.
        Picasso.with(context).load(vItem.getThumb()).placeholder(R.mipmap.loading_img).error(R.mipmap.loading_img).into(holder.imageContent);
        holder.contextTxt.setText(vItem.getContent());
        holder.watchNum.setText(vItem.getPlaycount());
        holder.giftNum.setText(vItem.getRice_num());

        // Same rule as the type markers elsewhere: "1" shows the image count, "2" shows the video
        // logo only if a video URL is present, and "3" shows the cv logo. A null type throws, and
        // other types leave the reused views unchanged.
        if(vItem.getType().equals("1")){
            holder.imageNum.setVisibility(View.VISIBLE);
            holder.typeMedia.setVisibility(View.GONE);
            holder.imageNum.setText(""+vItem.getImg_num());
        }else if(vItem.getType().equals("2")){
            if(vItem.getVideo() != null && !"".equals(vItem.getVideo())){
                holder.imageNum.setVisibility(View.GONE);
                holder.typeMedia.setVisibility(View.VISIBLE);
                holder.typeMedia.setImageDrawable(context.getResources().getDrawable(R.mipmap.video_logo));
            }else{
                holder.imageNum.setVisibility(View.VISIBLE);
                holder.typeMedia.setVisibility(View.GONE);
                holder.imageNum.setText(""+vItem.getImg_num());
            }
        }else if(vItem.getType().equals("3")){
            holder.imageNum.setVisibility(View.GONE);
            holder.typeMedia.setVisibility(View.VISIBLE);
            holder.typeMedia.setImageDrawable(context.getResources().getDrawable(R.mipmap.cv_logo));
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // The row count follows the shared list's current size.
        return cList.size();
    }

    /**
     * Caches one row's child views so reused rows skip the lookups.
     */
    public final class ViewHolder {
        public TextView contextTxt;
        public TextView createTime;
        public ImageView imageContent;
        public TextView imageNum;
        public TextView watchNum;
        public TextView giftNum;
        public ImageView typeMedia;
    }
}
