package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A delivery challan's details as the pass-check service answers them in XML, turned into JSON: a list of
 * attributes, each a field name and value. An error reply holds one attribute, not a list, so it
 * fails to parse here and is read by VerifyDCPassErrorCodeResult instead. success and
 * errorMessage are set by WebService, not read from the reply.
 */
public class VerifyDCPassCodeResult {

    @Expose
    @SerializedName("DcPassDetail")
    private InnerDcPassDetail DcPassDetail;

    private boolean success;

    private String errorMessage;

    public InnerDcPassDetail getDcPassDetail() {
        return DcPassDetail;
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

    public class InnerDcPassDetail {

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
