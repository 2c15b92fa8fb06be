/*
 * Wraps one parsed page of rooms; getList returns null when the reply has no list.
 */
package com.lorralia.meizhu.fragment.my.wardround;

import java.util.List;

/**
 * One page of a camp's rooms.
 */
public class ChamberBean {
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    /**
     * One room: beds, people checked in, and 1 when a resident has a gate record to look at.
     */
    public static class ListDTO {
        private int id;
        private String name;
        /**
         * Both counts are 0 when missing from the reply, so such a room reads as empty instead of
         * failing.
         */
        private int bedNumber;
        private int occupancyNumber;
        /**
         * Stays 0 when absent, the same as no record.
         */
        private int haveFacesluiceRecord;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getBedNumber() {
            return bedNumber;
        }

        public int getOccupancyNumber() {
            return occupancyNumber;
        }

        public int getHaveFacesluiceRecord() {
            return haveFacesluiceRecord;
        }
    }
}
