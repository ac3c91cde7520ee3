/*
 * Gson fills success, the village list found under the key data, and the error from the reply.
 * Each DataBean holds one village's id and name. The spinner holds these objects themselves, so
 * the selected item gives both the id through getId and the label through toString.
 */
package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The villages of one taluka (ward), for the village spinner of the report screen.
 */
public class VillageListResponse {

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("data")
    private List<DataBean> data;

    @Expose
    @SerializedName("error")
    private InnerError error;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public InnerError getError() {
        return error;
    }

    /**
     * One village. The spinner's ArrayAdapter shows toString, the name.
     */
    public static class DataBean {

        @Expose
        @SerializedName("_id")
        private String _id;

        @Expose
        @SerializedName("name")
        private String name;

        public String getId() {
            return _id;
        }

        public void setId(String id) {
            this._id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * ArrayAdapter labels each row with toString, so changing what this returns changes the
         * spinner text. A village whose reply had no name returns null here.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
