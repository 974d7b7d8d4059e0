/*
 * Adapter for a ListView that shows a ranking of contributors, one Contribution per row. The
 * constructor keeps the caller's list, not a copy, and loads the logged-in user's record once
 * through UserInfoDaoHelper. getView reuses rows through a ViewHolder stored in the view's tag and
 * sets the VIP styling, the verified badge, the avatar, the name and the contribution text. The
 * first three positions get rank images and colours. A click on the avatar opens the user's own
 * centre when the row's uid matches the logged-in uid, and the other-person page otherwise.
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
import com.wd.cosplay.ui.activity.OtherPeopleActivity_;
import com.wd.cosplay.ui.activity.UserCentreActivity_;
import com.wd.cosplay.ui.bean.Comment;
import com.wd.cosplay.ui.bean.Contribution;
import com.wd.cosplay.ui.bean.Detail;
import com.wd.cosplay.ui.view.CircularImage;
import com.wd.dao.UserInfoDaoHelper;

import java.util.List;

/**
 * 贡献排行榜的list
 */
public class ContributionAdapter extends BaseAdapter {
    private Context context;
    /**
     * The same list object the caller passed in; getCount and getView read it directly.
     */
    List<Contribution> cList;
    protected UserInfoDaoHelper userInfoDaoHelper;
    protected UserInfo userInfo;
    private int type;
    private Detail details;
    private Comment comment;
    public ContributionAdapter(Context c, List<Contribution> cList, Detail dt) {
        context = c;
        this.cList = cList;
        this.details = dt;
        userInfoDaoHelper = UserInfoDaoHelper.getInstance();
        // Read only once here, so a user who changes after construction is not seen; the avatar
        // click dereferences it and needs it to be present.
        userInfo = userInfoDaoHelper.getDataById("userInfo");
    }
    public void setType(int type) {
        this.type = type;
    }
    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the Contribution; the row data is read from cList
        // instead.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // A null root means the layout_* attributes of the item's root view are not applied to
            // it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contribution, null);
            holder = new ViewHolder();
            holder.orderImg = (ImageView) convertView.findViewById(R.id.order_img);
            holder.firstImg = (ImageView) convertView.findViewById(R.id.first_img);
            holder.userAvatar = (CircularImage) convertView.findViewById(R.id.user_avatar);
            holder.cvertifyImg =  (ImageView) convertView.findViewById(R.id.vertify_img);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.vipLevel = (TextView) convertView.findViewById(R.id.vip_level);
            holder.contributionTxt = (TextView) convertView.findViewById(R.id.contribution_txt);
            // The holder is stored in the tag so a recycled view skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Contribution vItem = cList.get(position);
        if (!"vip0".equals(vItem.getViplevel())) {
            holder.userName.setTextColor(Color.RED);
            Drawable rightDrawable = context.getResources().getDrawable(R.mipmap.new_vip);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            holder.userName.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            holder.userName.setTextColor(Color.parseColor("#232323"));
            holder.userName.setCompoundDrawables(null, null, null, null);
        }
        // "0" hides the badge and "1" shows it; any other value leaves the recycled row's
        // visibility unchanged.
        if (vItem.getVerified() != null && vItem.getVerified().equals("0")) {
            holder.cvertifyImg.setVisibility(View.GONE);
        }else if(vItem.getVerified() != null &&  vItem.getVerified().equals("1")) {
            holder.cvertifyImg.setVisibility(View.VISIBLE);

        }
        ImageLoader.getInstance().displayImage(vItem.getAvatar(), holder.userAvatar);
        holder.userName.setText(vItem.getNick());
        // A new listener is set on each bind and captures this row's vItem, so a recycled view
        // opens the user now shown, not the earlier one.
        holder.userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the row uid with the trimmed logged-in uid; a null row uid throws
                // NullPointerException before any activity starts.
                if (vItem.getUid().equals(userInfo.getUid().toString().trim())) {
                    context.startActivity(new Intent(context, UserCentreActivity_.class));
                } else {
                    Intent intent = new Intent(context, OtherPeopleActivity_.class);
                    intent.putExtra("uid", vItem.getUid());
                    intent.putExtra("nick", vItem.getNick());
                    context.startActivity(intent);
                }
            }
        });
        // Position 0 shows both rank images, positions 1 and 2 show only orderImg, and later
        // positions make both INVISIBLE so the row keeps its space; each branch resets the text
        // colour too.
        if (position == 0) {
            holder.orderImg.setVisibility(View.VISIBLE);
            holder.firstImg.setVisibility(View.VISIBLE);
            holder.orderImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.order_num1));
            holder.firstImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.number_one));
            holder.contributionTxt.setTextColor(Color.parseColor("#F1505A"));
        } else if (position == 1) {
            holder.orderImg.setVisibility(View.VISIBLE);
            holder.firstImg.setVisibility(View.GONE);
            holder.orderImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.order_num2));
            holder.contributionTxt.setTextColor(Color.parseColor("#F26B3B"));
        } else if (position == 2) {
            holder.orderImg.setVisibility(View.VISIBLE);
            holder.firstImg.setVisibility(View.GONE);
            holder.orderImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.order_num3));
            holder.contributionTxt.setTextColor(Color.parseColor("#3A95F3"));
        } else {
            holder.orderImg.setVisibility(View.INVISIBLE);
            holder.firstImg.setVisibility(View.INVISIBLE);
            holder.contributionTxt.setTextColor(Color.parseColor("#959193"));
        }
        holder.contributionTxt.setText(vItem.getRice_num());

        return convertView;
    }
    @Override
    public int getCount() {
        return cList.size();
    }

    public final class ViewHolder {
        public ImageView orderImg;
        public ImageView firstImg;
        public CircularImage userAvatar;
        public ImageView cvertifyImg;
        public TextView userName;
        public TextView vipLevel;
        public TextView contributionTxt;
    }
}
