/*
 * Comment on a forum moment, linked to the moment, its author and an optional reply target by id.
 */
package com.valnotro.ebook.domain;

/**
 * 动态评论。replyToId为空表示直接评论动态
 */
public class CommentMoment extends BaseObj {

    private String momentId;
    private String creatorId;
    private String replyToId;
    private String content;

    public CommentMoment() {

    }

    /**
     * Sets only replyToId and content; momentId, creatorId and the BaseObj fields stay null.
     */
    public CommentMoment(String replyToId, String content) {
        this.replyToId = replyToId;
        this.content = content;
    }

    public String getMomentId() {
        return momentId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getReplyToId() {
        return replyToId;
    }

    public String getContent() {
        return content;
    }
}
