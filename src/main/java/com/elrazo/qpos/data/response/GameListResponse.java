/*
 * Extends BaseResponse with a success flag and a list of GameContentResponse items; both start at
 * Java defaults, false and null, until set.
 */
package com.elrazo.qpos.data.response;

import java.util.ArrayList;

public class GameListResponse extends BaseResponse {
  private boolean  isSuccess;
  private ArrayList<GameContentResponse> obj;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public ArrayList<GameContentResponse> getObj() {
        return obj;
    }

    public void setObj(ArrayList<GameContentResponse> obj) {
        this.obj = obj;
    }
}
