/*
 * All three fields are ints, so any field missing from the reply reads as 0. For likeFlag and
 * shareAuth that means not liked and not shareable.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * Decrypted reply of getArticleVideoDetail: whether this user liked the article (0 = not yet),
 * its read count, and whether it may be shared (0 = no, 1 = yes).
 */
public class ArticleDetailsBean {
    private int likeFlag;
    private int readCount;
    private int shareAuth;

    public int getLikeFlag() {
        return likeFlag;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getShareAuth() {
        return shareAuth;
    }
}
