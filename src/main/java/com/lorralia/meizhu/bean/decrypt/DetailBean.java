/*
 * Holds a room's images and its room type.
 */
package com.lorralia.meizhu.bean.decrypt;

import java.math.BigDecimal;

/**
 * A room's detail (getDetail): its images and its type's price and facilities.
 */
public class DetailBean {
    /**
     * A boxed Integer that can be null.
     */
    private Integer id;
    /** comma-separated image urls */
    private String images;
    /**
     * Nested object. It is null if the reply leaves it out, so check it before calling getPrice or
     * getRemark.
     */
    private ApartmentRoomTypeVO apartmentRoomTypeVO;

    public Integer getId() {
        return id;
    }

    /**
     * Must be split on commas before use. "a.jpg,b.jpg" gives two images, and an empty string
     * gives one empty entry.
     */
    public String getImages() {
        return images;
    }

    public ApartmentRoomTypeVO getApartmentRoomTypeVO() {
        return apartmentRoomTypeVO;
    }

    public static class ApartmentRoomTypeVO {
        private BigDecimal price;
        /** comma-separated facilities */
        private String remark;

        public BigDecimal getPrice() {
            return price;
        }

        public String getRemark() {
            return remark;
        }
    }
}
