/*
 * Gson model of a deduction payment result: a top-level transaction serial plus a nested authCode
 * object. The nested object holds string fields such as app id, partner id, prepay id, package,
 * nonce, timestamp and sign, each under the JSON key named in its annotation. No field is checked
 * or transformed here, and every value is kept as the text received.
 */
package com.lorralia.meizhu.bean.decrypt;

import com.google.gson.annotations.SerializedName;

public class DeductionBillPaySuccessBean {


    /**
     * Null when the response has no authCode key.
     */
    @SerializedName("authCode")
    private AuthCodeDTO authCode;
    /**
     * Top-level key "txSN" is distinct from the nested "txsn". Gson matches keys case-sensitively,
     * so each fills only its own field.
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

    /**
     * Static nested class, so Gson can create it without an outer instance.
     */
    public static class AuthCodeDTO {

        @SerializedName("appId")
        private String appId;
        @SerializedName("institutionId")
        private String institutionId;
        @SerializedName("nonceStr")
        private String nonceStr;
        /**
         * "package" is a Java keyword and can't be a field name, so the field is packageX and the
         * annotation maps it back to the JSON key.
         */
        @SerializedName("package")
        private String packageX;
        @SerializedName("partnerId")
        private String partnerId;
        @SerializedName("prepayId")
        private String prepayId;
        /**
         * Stored exactly as received. Nothing in this class computes or checks it.
         */
        @SerializedName("sign")
        private String sign;
        @SerializedName("sourceTxType")
        private String sourceTxType;
        /**
         * Kept as a String, so whatever text or number the server sends is held without conversion
         * to a time type.
         */
        @SerializedName("timeStamp")
        private String timeStamp;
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
    }
}
