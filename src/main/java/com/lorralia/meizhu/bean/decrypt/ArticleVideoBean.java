/*
 * Carries one page of feed items and a flag telling whether another page exists. Each item has its
 * title, cover and page address, read and like counts, and an avType that picks how it is shown.
 */
package com.lorralia.meizhu.bean.decrypt;

import java.util.List;

/**
 * Decrypted reply of getArticleVideo: one page of the home tab's articles and videos.
 */
public class ArticleVideoBean {
    /**
     * Whether the server holds more items after this page. Loading further pages should stop once
     * it is false.
     */
    private boolean hasNextPage;
    private List<ListDTO> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<ListDTO> getList() {
        return list;
    }

    /**
     * One article (avType 0) or video (avType 1).
     */
    public static class ListDTO {
        private int id;
        private String title;
        /**
         * An image address shown as the item's cover.
         */
        private String coverImage;
        /**
         * The page opened for the item.
         */
        private String htmlUrl;
        private int readCount;
        private int likeCount;
        /**
         * Whether this user liked this item, kept apart from likeCount, so a client-side like must
         * update both to stay consistent.
         */
        private int likeFlag;
        private int avType;
        /**
         * Kept as raw text. Any formatting or sorting by time needs the string parsed first.
         */
        private String updateTime;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public int getReadCount() {
            return readCount;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public int getLikeFlag() {
            return likeFlag;
        }

        public int getAvType() {
            return avType;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
