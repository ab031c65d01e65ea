/*
 * Gson maps the JSON array under key "1" to a list of _1Bean items, each with an id, a jump link
 * and a material URL.
 */
package com.elrazo.qpos.data.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The app's banner adverts, listed under the JSON key "1".
 */
public class AdverToAppResponse extends BaseResponse {
    /**
     * Needed because "1" cannot be a Java identifier; without it Gson would look for the key
     * "_$1".
     */
    @SerializedName("1")
    private List<_1Bean> _$1;

    public List<_1Bean> get_$1() {
        return _$1;
    }

    public static class _1Bean implements Serializable {
        private String id;
        private String jumpLink;
        private String materialUrl;

        public String getId() {
            return id;
        }

        public String getJumpLink() {
            return jumpLink;
        }

        public String getMaterialUrl() {
            return materialUrl;
        }
    }
}
