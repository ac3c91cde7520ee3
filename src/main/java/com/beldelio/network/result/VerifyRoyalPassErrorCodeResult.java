/*
 * Uses the same nested layout as VerifyDCPassErrorCodeResult but under the top-level key
 * "RoyaltypassDetail": {"RoyaltypassDetail":{"attribute":{"FieldName":...,"FieldValue":...}}}.
 * Callers read it through getRoyaltypassDetail, getAttribute and the field getters.
 */
package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyRoyalPassErrorCodeResult {

    @Expose
    @SerializedName("RoyaltypassDetail")
    private InnerRoyaltypassDetail RoyaltypassDetail;

    /**
     * Returns null when the response lacks "RoyaltypassDetail", and getAttribute likewise returns
     * null for a missing "attribute". Callers therefore check each level before reading FieldName
     * or FieldValue.
     */
    public InnerRoyaltypassDetail getRoyaltypassDetail() {
        return RoyaltypassDetail;
    }

    public void setRoyaltypassDetail(InnerRoyaltypassDetail royaltypassDetail) {
        RoyaltypassDetail = royaltypassDetail;
    }

    public class InnerRoyaltypassDetail {

        @Expose
        @SerializedName("attribute")
        private Attribute attribute;

        public Attribute getAttribute() {
            return attribute;
        }

        public void setAttribute(Attribute attribute) {
            this.attribute = attribute;
        }
    }

    public class Attribute {
        @Expose
        @SerializedName("FieldName")
        private String FieldName;

        @Expose
        @SerializedName("FieldValue")
        private String FieldValue;

        public String getFieldName() {
            return FieldName;
        }

        public void setFieldName(String fieldName) {
            FieldName = fieldName;
        }

        /**
         * There is no "" fallback here, so a missing "FieldValue" key gives null.
         */
        public String getFieldValue() {
            return FieldValue;
        }

        public void setFieldValue(String fieldValue) {
            FieldValue = fieldValue;
        }
    }

}
