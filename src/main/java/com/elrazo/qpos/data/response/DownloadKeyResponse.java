/*
 * Response type for a key download that adds six String fields to BaseResponse: three key values
 * and three check values. Each is read and written only through plain getters and setters, with no
 * validation or conversion.
 */
package com.elrazo.qpos.data.response;

public class DownloadKeyResponse  extends BaseResponse {

    /**
     * 密钥字段
     */
    private String ztrackkey;

    /**
     * zTrackKey检验字段
     */
    private String ztrackcv;

    /**
     * 密钥字段
     */
    private String zpinkey;

    /**
     * 密钥字段
     */
    private String zmakkey;

    /**
     * zPinKey检验字段
     */
    private String zpincv;

    /**
     * zMakKey检验字段
     */
    private String zmakcv;

    /**
     * Returns the stored text as set, or null until setZtrackkey runs, since no field here has an
     * initializer.
     */
    public String getZtrackkey() {
        return ztrackkey;
    }

    public void setZtrackkey(String ztrackkey) {
        this.ztrackkey = ztrackkey;
    }

    /**
     * Each *cv accessor pair mirrors a key pair, but nothing in this class compares a key with its
     * check value.
     */
    public String getZtrackcv() {
        return ztrackcv;
    }

    public void setZtrackcv(String ztrackcv) {
        this.ztrackcv = ztrackcv;
    }

    public String getZpinkey() {
        return zpinkey;
    }

    public void setZpinkey(String zpinkey) {
        this.zpinkey = zpinkey;
    }

    public String getZmakkey() {
        return zmakkey;
    }

    public void setZmakkey(String zmakkey) {
        this.zmakkey = zmakkey;
    }

    public String getZpincv() {
        return zpincv;
    }

    public void setZpincv(String zpincv) {
        this.zpincv = zpincv;
    }

    public String getZmakcv() {
        return zmakcv;
    }

    public void setZmakcv(String zmakcv) {
        this.zmakcv = zmakcv;
    }
}
