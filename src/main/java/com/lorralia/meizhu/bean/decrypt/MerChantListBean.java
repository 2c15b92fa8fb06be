/*
 * Holds the total and the page separately. The page is nested under pageInfo, and no paging flag
 * is stored.
 */
package com.lorralia.meizhu.bean.decrypt;

import java.util.List;

/**
 * Decrypted transaction orders of the merchant's shops: one page of them and the merchant's total
 * over every matching order.
 */
public class MerChantListBean {
    /**
     * Covers every matching order, not just this page, so it is not the sum of the rows in the
     * list.
     */
    private String moneyAll;
    private PageInfoDTO pageInfo;

    public String getMoneyAll() {
        return moneyAll;
    }

    public PageInfoDTO getPageInfo() {
        return pageInfo;
    }

    public static class PageInfoDTO {
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        public static class ListDTO {
            private String merchantName;
            /**
             * A second amount on the row, kept apart from money. Both are strings and must be
             * parsed before arithmetic.
             */
            private String payMoney;
            private String money;
            /**
             * Raw text. It is not parsed into a date.
             */
            private String createTime;

            public String getMerchantName() {
                return merchantName;
            }

            public String getPayMoney() {
                return payMoney;
            }

            public String getMoney() {
                return money;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
