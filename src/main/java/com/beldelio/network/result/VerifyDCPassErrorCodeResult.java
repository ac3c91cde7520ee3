/*
 * Maps an error response of the form
 * {"DcPassDetail":{"attribute":{"FieldName":...,"FieldValue":...}}} through Gson into three nested
 * objects. Callers read it by chaining getDcPassDetail, getAttribute and then the field getters.
 */
package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyDCPassErrorCodeResult {

    @Expose
    @SerializedName("DcPassDetail")
    private InnerDcPassDetail DcPassDetail;

    /**
     * Unlike the RoyaltyPass getters, this returns the field as is, which is null when the key was
     * absent, so each step of the chain needs its own null check.
     */
    public InnerDcPassDetail getDcPassDetail() {
        return DcPassDetail;
    }

    public void setDcPassDetail(InnerDcPassDetail dcPassDetail) {
        DcPassDetail = dcPassDetail;
    }

    public class InnerDcPassDetail {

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

    /**
     * Holds one name and value pair; both stay null if their keys are missing.
     */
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

        public String getFieldValue() {
            return FieldValue;
        }

        public void setFieldValue(String fieldValue) {
            FieldValue = fieldValue;
        }
    }

}
