/*
 * Fetches merchant info through RemoteRepository and fails the stream when the server code is not
 * "00". The check runs in doOnNext, so a thrown ServiceException becomes onError, carrying the
 * server code and message, in place of the item.
 */
package com.elrazo.qpos.domain.query;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.remote.RemoteRepository;
import com.elrazo.qpos.data.response.MyInfoResponse;
import com.elrazo.qpos.domain.exception.ServiceException;

import io.reactivex.Observable;

import java.util.HashMap;

public class MyInfoUseCase {

    private RemoteRepository api;
    private PreferenceStore local;

    public MyInfoUseCase(RemoteRepository api, PreferenceStore local) {
        this.api = api;
        this.local = local;
    }

    //商户信息接口
    public Observable<MyInfoResponse> queryMyInfo(HashMap<String, String> options) {
        return api.getMyInfo(options)
                .doOnNext(response -> verifyMyInfo(response));
    }

    /**
     * Putting the constant first in "00".equals means a null code produces ServiceException rather
     * than NullPointerException.
     */
    private static void verifyMyInfo(MyInfoResponse response) throws Exception {
        if (!"00".equals(response.getCode())) {
            throw new ServiceException(response.getCode(), response.getMsg());
        }
    }
}
