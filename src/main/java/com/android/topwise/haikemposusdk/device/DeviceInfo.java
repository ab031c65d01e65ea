/*
 * Holds the identity and version details the device reports, and a nested builder creates it. The
 * builder's setters ignore null, so any field never set stays null. DeviceManager fills in the
 * model, both serial numbers and the software version from a TLV reply. The two byte-array version
 * fields have no builder setter, so every instance built here has them as null.
 */
package com.android.topwise.haikemposusdk.device;

import java.util.Arrays;

/**
 * 设备信息
 */
public class DeviceInfo {

    private String productModel; //产品型号
    private String userSoftVer; //userSoftware 版本号
    private String hardwareSN; //硬件SN
    private String clientSN; //客户SN

    private byte[] emvParamVersion; //内核参数版本号
    private byte[] publicKeyVersion; //公钥版本号

    /**
     * Package-private, so code outside this package can only get instances through
     * newBuilder().build().
     */
    DeviceInfo(String productModel, String userSoftVer, String hardwareSN, String clientSN, byte[] emvParamVersion, byte[] publicKeyVersion) {
        this.productModel = productModel;
        this.userSoftVer = userSoftVer;
        this.hardwareSN = hardwareSN;
        this.clientSN = clientSN;
        this.emvParamVersion = emvParamVersion;
        this.publicKeyVersion = publicKeyVersion;
    }

    public static DeviceInfoBuilder newBuilder() {
        return new DeviceInfoBuilder();
    }

    public String getHardwareSN() {
        return hardwareSN;
    }

    public String getClientSN() {
        return clientSN;
    }

    /**
     * The byte-array fields are printed with Arrays.toString, which shows them as "null" when
     * unset, as they are in every builder-made instance.
     */
    @Override
    public String toString() {
        return "MPosDeviceInfo{" +
                "productModel='" + productModel + '\'' +
                ", userSoftVer='" + userSoftVer + '\'' +
                ", hardwareSN='" + hardwareSN + '\'' +
                ", clientSN='" + clientSN + '\'' +
                ", emvParamVersion=" + Arrays.toString(emvParamVersion) +
                ", publicKeyVersion=" + Arrays.toString(publicKeyVersion) +
                '}';
    }

    static public class DeviceInfoBuilder {

        private String productModel = null;
        private String userSoftVer = null;
        private String hardwareSN = null;
        private String clientSN = null;

        private byte[] emvParamVersion = null;
        private byte[] publicKeyVersion = null;

        DeviceInfoBuilder() {
        }

        /**
         * Each setter skips a null argument and keeps the earlier value, which starts as null; it
         * returns the builder so calls can be chained.
         */
        public DeviceInfoBuilder setProductModel(String productModel) {
            if (productModel != null) {
                this.productModel = productModel;
            }
            return this;
        }

        /**
         * Can be called at any point; any field never set is passed to the constructor as null.
         */
        public DeviceInfo build(){
            return new DeviceInfo(productModel, userSoftVer, hardwareSN, clientSN, emvParamVersion, publicKeyVersion);
        }

        public DeviceInfoBuilder setUserSoftVer(String userSoftVer) {
            if (userSoftVer != null) {
                this.userSoftVer = userSoftVer;
            }
            return this;
        }

        public DeviceInfoBuilder setHardwareSN(String hardwareSN) {
            if (hardwareSN != null) {
                this.hardwareSN = hardwareSN;
            }
            return this;
        }

        public DeviceInfoBuilder setClientSN(String clientSN) {
            if (clientSN != null) {
                this.clientSN = clientSN;
            }
            return this;
        }
    }
}
