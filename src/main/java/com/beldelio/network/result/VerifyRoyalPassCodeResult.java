package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A royalty pass's details as the pass-check service answers them in XML, turned into JSON: a list of
 * attributes, each a field name and value. An error reply holds one attribute, not a list, so it
 * fails to parse here and is read by VerifyRoyalPassErrorCodeResult instead. success and
 * errorMessage are set by WebService, not read from the reply.
 */
public class VerifyRoyalPassCodeResult {

    @Expose
    @SerializedName("RoyaltypassDetail")
    private InnerRoyaltypassDetail RoyaltypassDetail;

    private boolean success;

    private String errorMessage;

    public InnerRoyaltypassDetail getRoyaltypassDetail() {
        return RoyaltypassDetail;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public class InnerRoyaltypassDetail {

        @Expose
        @SerializedName("attribute")
        private List<Attribute> attribute;

        public List<Attribute> getAttribute() {
            return attribute;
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

        public String getFieldValue() {
            return FieldValue;
        }
    }
}
