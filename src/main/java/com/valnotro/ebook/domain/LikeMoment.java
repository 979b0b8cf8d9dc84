/*
 * One like on a forum moment: which moment and who liked it, plus the BaseObj id and times.
 */
package com.valnotro.ebook.domain;

/**
 * 动态点赞
 */
public class LikeMoment extends BaseObj {

    private String momentId;
    private String creatorId;  //点赞人id

    public String getMomentId() {
        return momentId;
    }

    public String getCreatorId() {
        return creatorId;
    }
}
