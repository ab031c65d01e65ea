/*
 * Exposes the scan result request as an RxJava Observable taken straight from
 * RemoteRepository.getScanResult.
 */
package com.elrazo.qpos.domain.query;

import com.elrazo.qpos.data.prefs.PreferenceStore;
import com.elrazo.qpos.data.remote.RemoteRepository;
import com.elrazo.qpos.data.response.ScanResultResponse;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * 基本请求信息接口
 */
public class ScanResultUseCase {


  private RemoteRepository api;
  private PreferenceStore local;

  public ScanResultUseCase(RemoteRepository api, PreferenceStore local) {
    this.api = api;
    this.local = local;
  }

  /**
   * Errors can come only from the repository's Observable itself, because the attached check has
   * an empty body.
   */
  public Observable<ScanResultResponse> scanResult(HashMap<String, String> request) {
    return api.getScanResult(request)
        .doOnNext(response -> checkResponse(response));
  }


  // Scan results are passed through without validation.
  private static void checkResponse(ScanResultResponse response) throws Exception {
  }
}
