/*
 * Holds three identifiers read from the device (terminal, PSAM and bank ids) as an immutable
 * value. Code outside the package gets an instance through builder(), sets any of the fields on
 * the returned Builder, and then calls build().
 */
package com.android.topwise.haikemposusdk.haikeinfo;

public class HKMposDeviceInfo
{
    private String terminalId;
    private String psamlId;
    private String bankId;

    /**
     * Package-private, so code in other packages has to go through builder().
     */
    HKMposDeviceInfo(String terminalId, String psamlId, String bankId)
    {
        this.terminalId = terminalId;
        this.psamlId = psamlId;
        this.bankId = bankId;
    }

    public static class Builder
    {
        private String terminalId = null;
        private String psamlId = null;
        private String bankId = null;

        /**
         * Package-private as well, which makes the static builder() method the only entry point
         * from outside the package.
         */
        Builder(){}

        public Builder setTerminalId(String terminalId)
        {
            this.terminalId = terminalId;
            return this;
        }

        public HKMposDeviceInfo build()
        {
            // Each field that was never set stays null in the built object. Every setter returns
            // the same Builder, so calls can be chained in any order before build().
            return new HKMposDeviceInfo(terminalId,psamlId,bankId);
        }

        public Builder setPsamlId(String psamlId)
        {
            this.psamlId = psamlId;
            return this;
        }

        public Builder setBankId(String bankId)
        {
            this.bankId = bankId;
            return this;
        }
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public String getBankId() {
        return bankId;
    }

    public String getPsamlId() {
        return psamlId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    @Override
    public String toString() {
        // Null fields are printed as the text "null".
        return "===HKMposDeviceInfo===terminalId: "+terminalId+";psamlId: "+psamlId+";bankId: "+bankId;
    }
}
