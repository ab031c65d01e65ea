/*
 * Turns the activity's requests into four QposUseCase calls: image upload, trade submission, SMS
 * code send and SMS code check. Each call runs on the io scheduler and reports on the Android main
 * thread through View2 callbacks. Every subscription is added to the disposables container
 * inherited from BasePresenter. Upload, submit and verify failures share one message mapping:
 * ServerRuntimeException shows the connection-not-found string resource, ServiceException shows
 * its own message, and anything else shows a fixed text. A successful code check is reported
 * through onCertificationError, which the activity answers by calling submitTradeInfo.
 */
package com.elrazo.qpos.presentation.screen.acquire;

import com.cashregisters.cn.R;
import com.elrazo.flutter_zft.QPosApplication;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;
import com.elrazo.qpos.domain.exception.ServiceException;
import com.elrazo.qpos.domain.query.QposUseCase;
import com.elrazo.qpos.presentation.screen.base.BasePresenter;

import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SecurityCertificatePresenter extends BasePresenter<SecurityCertificateContract.View2>
        implements SecurityCertificateContract.Presenter {
    QposUseCase model;

    public SecurityCertificatePresenter(QposUseCase model) {
        this.model = model;
    }

    public void uploadCertificateImages(RequestBody phone,
                                        RequestBody imageType,
                                        RequestBody imgSourceSystem,
                                        RequestBody imgSourceModel,
                                        RequestBody linkPerson,
                                        RequestBody scanImageNo,
                                        List<MultipartBody.Part> imagePics) {
        // Each text body is stored under its form key; the image parts travel separately as a list
        // in the same uploadFiles call.
        HashMap<String, RequestBody> imageParams = new HashMap<>(6);
        imageParams.put("phone", phone);
        imageParams.put("imageType", imageType);
        imageParams.put("imgSourceSystem", imgSourceSystem);
        imageParams.put("imgSourceModel", imgSourceModel);
        imageParams.put("linkPerson", linkPerson);
        imageParams.put("scanImageNo", scanImageNo);

        // subscribeOn moves the network work off the main thread, and observeOn lets the handlers
        // touch views.
        disposables.add(model.uploadFiles(imageParams, imagePics)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUploadSuccess, this::onUploadError));
    }

    /**
     * A successful upload is reported as onCertificationPassed, which only hides progress.
     */
    private void onUploadSuccess(BaseResponse response) throws Exception {
        getView().onCertificationPassed(response);
    }

    /**
     * Upload failure hides progress and shows the same error message as a failed submit.
     */
    private void onUploadError(Throwable error) throws Exception {
        // Upload errors go through the submit error handler, so they get the same mapping.
        onSubmitError(error);
    }

    public void submitTradeInfo(String merchantNo,
                                String cardNo,
                                String realName,
                                String idCardNo,
                                String phone,
                                String imageId,
                                String settleMode,
                                String cardId,
                                String paymentMode) {
        // The card number is sent under the "IcCardField55" key and the merchant number under
        // "merchantNm". cardId carries whatever the caller passes, which is "" from
        // submitCertificate.
        HashMap<String, String> params = new HashMap<>(3);
        params.put("merchantNm", merchantNo);
        params.put("IcCardField55", cardNo);
        params.put("realName", realName);
        params.put("idCardNo", idCardNo);
        params.put("mobileNo", phone);
        params.put("imageId", imageId);
        params.put("settleMode", settleMode);
        params.put("cardId", cardId);
        params.put("paymentMode", paymentMode);

        disposables.add(model.queryRspcd(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSubmitSuccess, this::onSubmitError));
    }

    private void onSubmitSuccess(BaseResponse response) throws Exception {
        // Leads to onCertificationFinished, which opens the trade status screen and finishes the
        // activity.
        getView().onCertificationFinished(response);
    }

    private void onSubmitError(Throwable error) throws Exception {
        error.printStackTrace();
        // Hides the progress the activity showed, then shows exactly one message, chosen by the
        // exception type.
        getView().hideProgress();
        if (error instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (error instanceof ServiceException) {
            getView().handleMessage2(error.getMessage());
        } else {
            getView().handleMessage2("连接服务器失败，请稍后重试");
        }
    }

    public void sendSmsCode(String phone, String type) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("phone", phone);
        // type is the fixed tag from the caller; this screen passes "qpos_safetyCertificate".
        params.put("type", type);

        disposables.add(model.queryBaseB(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSmsSent, this::onSmsError));
    }

    private void onSmsSent(BaseResponse response) throws Exception {
        getView().onCertificationSent(response);
    }

    private void onSmsError(Throwable error) throws Exception {
        error.printStackTrace();
        getView().hideProgress();
        // Re-enables the send button that the activity disabled before the request, so a new code
        // can be requested; this happens before the message is shown.
        getView().onCertificationSendFailed();
        if (error instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (error instanceof ServiceException) {
            getView().handleMessage2(error.getMessage());
        } else {
            getView().handleMessage2("连接服务器失败，请稍后重试");
        }
    }

    public void verifySmsCode(String phone, String verificationCode) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("phone", phone);
        // The phone number and the typed code are sent together, keyed "phone" and
        // "verificationCode".
        params.put("verificationCode", verificationCode);

        disposables.add(model.queryBaseW(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVerifySuccess, this::onVerifyError));
    }

    private void onVerifySuccess(BaseResponse response) throws Exception {
        // Forwarded to onCertificationError, which starts submitCertificate, so a second request
        // follows while progress is still shown.
        getView().onCertificationError(response);
    }

    private void onVerifyError(Throwable error) throws Exception {
        error.printStackTrace();
        // Hides progress and shows the message while the screen stays open, so the code can be
        // corrected and confirm pressed again.
        getView().hideProgress();
        if (error instanceof ServerRuntimeException) {
            getView().handleMessage2(QPosApplication.context.getResources().getString(R.string.emptyview_error_connection_not_found));
        } else if (error instanceof ServiceException) {
            getView().handleMessage2(error.getMessage());
        } else {
            getView().handleMessage2("连接服务器失败，请稍后重试");
        }
    }
}
