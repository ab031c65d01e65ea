/*
 * Stand-in for the eID SDK (com.eidlink.idocr.sdk), an outside identity service that can't be had
 * here. The real SDK reads the ID card's chip through the tag together with its cloud service,
 * which then holds the identity under a request id. The stand-in starts when given an app id, and
 * reads a card as the request id made of the tag's id in hex (upper case), under which the
 * identity server stand-in holds the identity; a read without a tag fails. release() ends the
 * reader's session; the next read opens a new one.
 */
package com.eidlink.idocr.sdk;

import android.content.Context;
import android.nfc.Tag;

import com.eidlink.idocr.sdk.bean.EidlinkResult;
import com.eidlink.idocr.sdk.listener.OnEidInitListener;
import com.eidlink.idocr.sdk.listener.OnGetResultListener;

public class EidLinkSE {
    private boolean started;

    public EidLinkSE(Context context, String appId, OnEidInitListener listener) {
        started = appId != null && !appId.isEmpty();
        if (started) {
            listener.onSuccess();
        } else {
            listener.onFailed(-1);
        }
    }

    /** Whether a read also fetches the card's photo; the stand-in reads no photo. */
    public void setReadPicture(boolean readPicture) {
    }

    public void readIDCard(Tag tag, OnGetResultListener listener) {
        listener.onStart();
        if (!started || tag == null || tag.getId() == null) {
            listener.onFailed(-2, started ? "读卡失败" : "SDK未初始化");
            return;
        }
        StringBuilder reqId = new StringBuilder();
        for (byte b : tag.getId()) {
            reqId.append(String.format("%02X", b));
        }
        listener.onSuccess(new EidlinkResult(reqId.toString()));
    }

    public void release() {
    }
}
