/*
 * Gson model for a payment response, extending ResultBean with an authCode object and a txSN
 * string. authCode holds the payment parameters as strings, mapped by SerializedName. The toString
 * overrides print every field, which nests the AuthCodeDTO output inside the outer string.
 */
package com.lorralia.meizhu.fragment.home.washing.bean;

import com.google.gson.annotations.SerializedName;
import com.lorralia.meizhu.bean.register.ResultBean;

public class WxPayResultBean extends ResultBean{
    /**
     * authCode : {"appId":"","institutionId":"","nonceStr":"","package":"","partnerId":"","prepayId":"","sign":"","sourceTxType":"","timeStamp":"","txsn":""}
     * txSN :
     */

    @SerializedName("authCode")
    private AuthCodeDTO authCode;
    /**
     * Maps the top-level "txSN" key. This is separate from the lowercase "txsn" inside authCode,
     * and Gson fills each one only from its own key.
     */
    @SerializedName("txSN")
    private String txSN;

    public AuthCodeDTO getAuthCode() {
        return authCode;
    }

    public void setAuthCode(AuthCodeDTO authCode) {
        this.authCode = authCode;
    }

    public String getTxSN() {
        return txSN;
    }

    public void setTxSN(String txSN) {
        this.txSN = txSN;
    }

    @Override
    public String toString() {
        return "PayResultBean{" +
                "authCode=" + authCode +
                ", txSN='" + txSN + '\'' +
                '}';
    }

    /**
     * Nested parameter object read from the "authCode" JSON object. Every field is a String and
     * none is parsed, so values such as timeStamp stay exactly as the server sent them.
     */
    public static class AuthCodeDTO {
        /**
         * appId :
         * institutionId :
         * nonceStr :
         * package :
         * partnerId :
         * prepayId :
         * sign :
         * sourceTxType :
         * timeStamp :
         * txsn :
         */

        @SerializedName("appId")
        private String appId;
        @SerializedName("institutionId")
        private String institutionId;
        @SerializedName("nonceStr")
        private String nonceStr;
        /**
         * "package" is a Java keyword and cannot be a field name, so the field is packageX, and
         * SerializedName maps it back to the JSON key.
         */
        @SerializedName("package")
        private String packageX;
        @SerializedName("partnerId")
        private String partnerId;
        @SerializedName("prepayId")
        private String prepayId;
        @SerializedName("sign")
        private String sign;
        @SerializedName("sourceTxType")
        private String sourceTxType;
        @SerializedName("timeStamp")
        private String timeStamp;
        /**
         * The JSON key differs from the outer "txSN" only by case, and Gson key matching is
         * case-sensitive, so the two are read independently.
         */
        @SerializedName("txsn")
        private String txsn;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getInstitutionId() {
            return institutionId;
        }

        public void setInstitutionId(String institutionId) {
            this.institutionId = institutionId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        /**
         * The getter and setter carry the packageX name, so callers must use these methods rather
         * than a "package" accessor.
         */
        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSourceTxType() {
            return sourceTxType;
        }

        public void setSourceTxType(String sourceTxType) {
            this.sourceTxType = sourceTxType;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getTxsn() {
            return txsn;
        }

        public void setTxsn(String txsn) {
            this.txsn = txsn;
        }

        /**
         * Prints all ten fields in declaration order, with packageX under its Java name rather
         * than its JSON key.
         */
        @Override
        public String toString() {
            return "{" +
                    "appId='" + appId + '\'' +
                    ", institutionId='" + institutionId + '\'' +
                    ", nonceStr='" + nonceStr + '\'' +
                    ", packageX='" + packageX + '\'' +
                    ", partnerId='" + partnerId + '\'' +
                    ", prepayId='" + prepayId + '\'' +
                    ", sign='" + sign + '\'' +
                    ", sourceTxType='" + sourceTxType + '\'' +
                    ", timeStamp='" + timeStamp + '\'' +
                    ", txsn='" + txsn + '\'' +
                    '}';
        }
    }
}
