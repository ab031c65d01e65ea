/*
 * Serializable record of four strings: merchant id, credential code, operator id and user name.
 * Each has a plain getter and setter.
 */
package com.elrazo.qpos.data.response;

import java.io.Serializable;

public class CheckPhoneQpay implements Serializable {

    /**
     * The field names are all caps, and the accessors mirror them, as in getMERCHANTID. A mapping
     * that reads fields by name therefore expects uppercase keys.
     */
    private String MERCHANTID;
    private String CREDENTIALCODE;
    private String OPERATORID;
    private String USERNAME;

    public String getMERCHANTID() {
        return MERCHANTID;
    }

    public void setMERCHANTID(String MERCHANTID) {
        this.MERCHANTID = MERCHANTID;
    }

    public String getCREDENTIALCODE() {
        return CREDENTIALCODE;
    }

    public void setCREDENTIALCODE(String CREDENTIALCODE) {
        this.CREDENTIALCODE = CREDENTIALCODE;
    }

    public String getOPERATORID() {
        return OPERATORID;
    }

    public void setOPERATORID(String OPERATORID) {
        this.OPERATORID = OPERATORID;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }
}
