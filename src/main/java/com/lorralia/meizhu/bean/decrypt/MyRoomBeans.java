/*
 * Holds one page of room rows with no paging flag. The price and type name of a row sit in its
 * nested ApartmentRoomTypeVO.
 */
package com.lorralia.meizhu.bean.decrypt;

import java.math.BigDecimal;
import java.util.List;

/**
 * One page of bookable rooms (getRoomPage).
 */
public class MyRoomBeans {
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO {
        private int id;
        private String number;
        /** comma-separated image urls, the first is the cover */
        private String images;
        /**
         * A nested object that can be null when the reply omits it. Read it before taking a row's
         * name or price.
         */
        private ApartmentRoomTypeVO apartmentRoomTypeVO;
        /**
         * Starts false. Selecting one row does not clear the others.
         */
        private boolean selector;

        public int getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public String getImages() {
            return images;
        }

        public ApartmentRoomTypeVO getApartmentRoomTypeVO() {
            return apartmentRoomTypeVO;
        }

        public boolean isSelector() {
            return selector;
        }

        public void setSelector(boolean selector) {
            this.selector = selector;
        }
    }

    /**
     * A type distinct from DetailBean.ApartmentRoomTypeVO. This one holds a name and a price,
     * while DetailBean's holds a price and a remark.
     */
    public static class ApartmentRoomTypeVO {
        private String name;
        private BigDecimal price;

        public String getName() {
            return name;
        }

        public BigDecimal getPrice() {
            return price;
        }
    }
}
