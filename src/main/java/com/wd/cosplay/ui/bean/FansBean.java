/*
 * Extends FollowList with verification text, follow state and the follow record id; only isFollow
 * has a setter, so it can change after a follow or unfollow.
 */
package com.wd.cosplay.ui.bean;

/**
 * 粉丝/关注列表中的一个用户：FollowList 的字段加上认证、是否已关注和关注记录 id
 */
public class FansBean extends FollowList {

    private String verified;
    /**
     * 0 未关注，其他为已关注
     */
    private int isFollow;
    private String followid;

    public String getVerified() {
        return verified;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getFollowid() {
        return followid;
    }
}
