/*
 * Forum page as four separate lists. Users, likes and comments are tied to moments only by ids
 * (creatorId, momentId), so whoever shows the page has to match them up itself.
 */
package com.valnotro.ebook.domain.response;

import com.valnotro.ebook.domain.CommentMoment;
import com.valnotro.ebook.domain.LikeMoment;
import com.valnotro.ebook.domain.Moment;
import com.valnotro.ebook.domain.User;

import java.util.List;

/**
 * 论坛列表：动态及其用户、点赞、评论
 */
public class ForumListResponse {

    private List<Moment> momentItems;
    private List<User> userItems;
    private List<LikeMoment> likeItems;
    private List<CommentMoment> commentItems;

    public List<Moment> getMomentItems() {
        return momentItems;
    }

    public List<User> getUserItems() {
        return userItems;
    }

    public List<LikeMoment> getLikeItems() {
        return likeItems;
    }

    public List<CommentMoment> getCommentItems() {
        return commentItems;
    }
}
