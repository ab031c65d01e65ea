/*
 * Holds the byte constants that frame terminal packets: path codes paired as request and response,
 * TLV tags that name the fields inside a packet, and seven-character transaction codes. MisComm
 * combines them: a path code chosen per builder, a SALE_TAG record that carries one transaction
 * code, then tagged argument records. The nested classes hold only static fields. The tag and code
 * arrays are shared instances passed straight into MisTLV, so their contents must be treated as
 * read-only.
 */
package com.talnolor;

public class MisConstants {
    
    
    /**
     * Each response code is its request code with the top bit set: 0x01 becomes 0x81, 0x02 becomes
     * 0x82 and 0x20 becomes 0xA0.
     */
    public static class PathCodeConstants {
        /*握手*/    
        public static final byte HANDLE_REQUEST                      =  0x01 ;   
        /**
         * The (byte) cast is needed because a Java byte only holds -128 to 127, so 0x81 is stored
         * as -127.
         */
        public static final byte HANDLE_RESPONSE                     =  (byte)0x81 ;   

        /*各种交易请求，交易类型，数据*/
        public static final byte TRADE_REQUEST                       =  0x02 ; 
        public static final byte TRADE_RESPONSE                      =  (byte)0x82 ;   

        /*联机请求*/
        public static final byte ONLINE_REQUEST                      =  0x03 ; 
        /**
         * getOnLineResponseArray sends connect data under this code.
         */
        public static final byte ONLINE_RESPONSE                     =  (byte)0x83 ;   

        /*ecr交易请求*/
        public static final byte ECR_TRADE_REQUEST                   =  0x04 ; 
        public static final byte ECR_TRADE_RESPONSE                  =  (byte)0x84 ;   
        /**
         * getReadTradeDetailsArray sends its request on this extended path.
         */
        public static final byte ECR_TRADE_REQUEST_EXTEND            =  0x05 ; 
        public static final byte ECR_TRADE_RESPONSE_EXTEND           =  (byte)0x85 ;   

        /*请求电子签名*/
        public static final byte ELECTRIC_SIGNATURE_REQUEST          =  0x06 ; 
        /**
         * getElectticSignatureArray sends signature data on this response code, not on the 0x06
         * request code.
         */
        public static final byte ELECTRIC_SIGNATURE_RESPONSE         =  (byte)0x86 ;   

        /*tms处理包*/
        public static final byte TMS_TRADE_REQUEST                   =  0x10;   
        public static final byte TMS_TRADE_RESPONSE                  =  (byte)0x90;  

        /**
         * The TMS online pair 0x20/0xA0 is separate from the TMS trade pair 0x10/0x90.
         */
        public static final byte TMS_ONLINE_REQUEST                  =  0x20;   
        public static final byte TMS_ONLINE_RESPONSE                 =  (byte)0xA0;

    }
    /**
     * Tags are one or two bytes long. Several constants share the same bytes, so a tag names a
     * field only within the transaction it appears in. FF 72 is both ELECTRIC_SIGNATURE and
     * DOWNLOAD_TAG; FF 71 is ELECTRIC_SIGNATURE_EXTRA_DATA, SIGN_FLAG and DOWNLOAD_OFFSET_TAG; 9F
     * 02 is both TRADE_MONEY and CONSUME_TAG.
     */
    public static class TagConstants{
    /*****************************************请求报文*************************************/
        /*所有请求报文,请求数据,*/
        public static final byte[] SALE_TAG                           = {(byte)0xff,(byte)0x50};                       
        /*交易日志明细*/  
        public static final byte[] TRAGE_DETAIL_TAG                   = {(byte)0xff,(byte)0x60};    
        /**
         * getConsumeRedoArray sends the unpadded, hex-decoded voucher under this tag.
         */
        public static final byte[] CONSUME_REDO_TAG                   = {(byte)0xff,0x58};
        /*存储签名请求数据*/ 
        public static final byte[] ELECTRIC_SIGNATURE                 = {(byte)0xff,0x72};                    
        public static final byte[] ELECTRIC_SIGNATURE_EXTRA_DATA      = {(byte)0xff,0x71};
        


	//每种交易返回的TLV数据
		//返回码                                                
		public static final byte[] REPONSE_CODE = { (byte) 0x8a };  
		//终端号   
		public static final byte[] TERMINAL_ID = { (byte) 0x9f, 0x1c };  
		//商户名称 
		public static final byte[] MERCHANTS_NAME = { (byte) 0x9f, 0x4e }; 
		//操作员  
		public static final byte[] OPERATOR_ID = { (byte) 0xff, 0x46 };
		//交易名称 
		public static final byte[] TRADE_NAME = { (byte) 0xff, 0x51 };
		//主账号
		public static final byte[] MAIN_ACCOUNT = { (byte) 0x5a };
		//参考号
		public static final byte[] REF_NUMBER = { (byte) 0xff, 0x45 };
		//交易金额
		public static final byte[] TRADE_MONEY = { (byte) 0x9F, 0x02 };
		//交易时间
		public static final byte[] TRADE_TIME = { (byte) 0x9f, 0x21 };
		//交易日期
		public static final byte[] TRADE_DATE = { (byte) 0x9a };
		//终端流水
		public static final byte[] SERIAL_NUMBER = { (byte) 0xff, 0x42 };
		//凭证号
		public static final byte[] VOUCHER_NUMBER = { (byte) 0xff, 0x43 };
		//批次号
		public static final byte[] BATH_NUMBER = { (byte) 0xff, 0x44 };
		//原交易参考号
		public static final byte[] ORIGINAL_REF_NUMBER = { (byte) 0xff, 0x5a };
		//终端版本号
		public static final byte[] TERMINAL_VER = { (byte) 0xff, 0x70 };
		//签名标识
		public static final byte[] SIGN_FLAG = { (byte) 0xff, 0x71 };
		//软件下载数据
		public static final byte[] DOWNLOAD_TAG = { (byte) 0xff, 0x72 };
		//软件下载偏移值
		public static final byte[] DOWNLOAD_OFFSET_TAG = { (byte) 0xff, 0x71 };

		//打印餐饮数据
		public static final byte[] PRINT_CATERING_INFO_TAG = { (byte) 0xff, (byte)0x83 };
		//余额
		public static final byte[] BALANCE_MONEY = { (byte) 0x9f, 0x03 };
		//下载主密钥
		public static final byte[] DOWNLOAD_MAINKEY = { (byte) 0xff, (byte) 0x99};
		//下载工作密钥
		public static final byte[] DOWNLOAD_WORKINGKEY = { (byte) 0xff, (byte) 0x98};
		
	/*****************************************请求报文*************************************/

		public static final byte[] TRADE_NO = {(byte)0xff,(byte)0xa1};                           //商户订单号
		/**
		 * getReadCardArray sends the default-charset bytes of the merchant number string here.
		 */
		public static final byte[] MERCHANTS_NO = {(byte)0x9f,(byte)0x16};
		/**
		 * Also carries six-byte padded values that are not amounts, such as originalVoucherNO in
		 * getRetainGoodsArray and getTransPaymentArray.
		 */
		public static final byte[] CONSUME_TAG = {(byte)0x9f,(byte)0x02};                        //消费金额
		public static final byte[] TERMINAL_SN = {(byte)0xff,(byte)0x75};                     //终端序列号

	/*****************************************返回报文*************************************/
		public static final byte[] CARDNO_EN = {(byte)0xff,(byte)0x90};                     //加密卡号
		public static final byte[] PIN_EN = {(byte)0xff,(byte)0x91};                        //加密的pin
		public static final byte[] RANDOM_NO = {(byte)0xff,(byte)0x92};                     //随机数
		public static final byte[] SERVER_MAC = {(byte)0xff,(byte)0x93};                 //服务端mac
		public static final byte[] SDK_MAC = {(byte)0xff,(byte)0x94};                       //sdk mac
		/**
		 * getReadCardArray puts the hex-decoded macKey argument under this tag.
		 */
		public static final byte[] SDK_MACVALUE = {(byte)0xff,(byte)0x95};                 //sdk mac校验值  
		public static final byte[] SWIPE1_DATA = {(byte)0xff,(byte)0x89};                   //磁道数据
		public static final byte[] IC_DATA = {(byte)0xff,(byte)0x88};                       //IC数据
	/*****************************************返回报文*************************************/
	/*****************************************脚本报文*************************************/  
		public static final byte[] EMV_AUTH_NO = {(byte)0x89};                     //授权码
		/**
		 * getEmvSecAuth writes EMV_AUTH_NO, this tag and EMV_INSURE_AUTH_DATA, in that order,
		 * after the SEC_AUTHOR_COMPLETE code record.
		 */
		public static final byte[] EMV_SCRIPT = {0x72};                        //脚本data
		public static final byte[] EMV_INSURE_AUTH_DATA = {(byte)0x91};                        //发卡行认证数据
		public static final byte[] EMV_SCRIPT_RESULT = {(byte)0xdf,(byte)0x31};                        // 脚本结果
		public static final byte[] EMV_SECAUTH_RESULT = {(byte)0xdf,(byte)0x75};                  //安全认证结果
		public static final byte[] EMV_SECAUTH_ERR_CODE = {(byte)0xdf,(byte)0x76};                 //安全认证错误原因
	/*****************************************脚本报文*************************************/

    }
    
    /**
     * Each code is a seven-digit string turned into seven bytes with the platform default charset.
     * In any ASCII-compatible charset each digit becomes one byte from 0x30 to 0x39, so the
     * SALE_TAG record value is always seven bytes long.
     */
    public static class TransactionCodeConstants {
		/**
		 * Shared by getConsumeArray and getReadCardArray, which differ only in the records that
		 * follow it.
		 */
		public static final byte[] CONSUME =  "0121110".getBytes();												//消费
		public static final byte[] CONSUME_CANCLE =  "0132110".getBytes();										//消费撤销
		public static final byte[] COUNTRYSIDE_WITHDRAWING =  "0121120".getBytes();								//下乡取款
		/**
		 * Used by both getLeftMoneyArray, which sends it alone, and getDisplayBalanceArray, which
		 * adds a BALANCE_MONEY record.
		 */
		public static final byte[] BALANCE =  "0113110".getBytes();												//余额
		public static final byte[] PRE_AUTHOR =  "0122110".getBytes();											//预授权
		public static final byte[] PRE_AUTHOR_ADDITIONAL =  "0122310".getBytes();								//追加预授权
		public static final byte[] PRE_AUTHOR_CANCLE =  "0132210".getBytes();									//预授权撤销
		public static final byte[] PRE_AUTHOR_CANCLE_COMPLETE =  "0132310".getBytes();							//预授权完成撤销
		public static final byte[] SEC_AUTHOR_COMPLETE =  "0133310".getBytes();							    	//安全脚本通知
		public static final byte[] ACCOUNT =  "0153110".getBytes();												//查询主账号
		public static final byte[] ECASH_BALANCE =  "0113210".getBytes();										//电子现金余额
		public static final byte[] EARMARK =  "0161110".getBytes();				//标记
		public static final byte[] DOWNLOAD_WORKINGKEY =  "0083130".getBytes();				//下载工作密钥
		public static final byte[] DOWNLOAD_PARA =  "0183120".getBytes();				//下载终端参数
		public static final byte[] DOWNLOAD_MAINKEY =  "0183151".getBytes();				//下载主密钥
		public static final byte[] RETAIN_GOODS =  "0132111".getBytes();
		public static final byte[] TRANS_PAYMENT =  "0121140".getBytes();				//转账
		public static final byte[] VERTIFY =  "0121131".getBytes();				//核销
		public static final byte[] OFFLINE_TRADE_COMMIT =  "0153120".getBytes();	    //交易离线上送
		public static final byte[] READ_TRADE_DETAILS =  "0183160".getBytes();			//读取交易明细
		public static final byte[] READ_FAILURE_TRADE_DETAILS =  "0183170".getBytes();	//读取失败交易流水详细信息
		public static final byte[] CLEAR_TRADE_DETAILS =  "0183180".getBytes();			//清除交易明细
		public static final byte[] ELECTRIC_SIGNATURE =  "0190000".getBytes();			//电子签名
		public static final byte[] ELECTRIC_SIGNATURE_UPLOAD =  "0154110".getBytes();	//电子签名上送
		public static final byte[] GET_TRADE_SPEC_LOG =  "0180120".getBytes();	//获取特殊交易日志明细
		public static final byte[] TERMINAL_INFO =  "0190010".getBytes();		//查询终端信息
		/**
		 * This code and the next two are sent in turn by getDownloadRequestArray,
		 * getDownloadSoftArray and getDownloadCompleteArray.
		 */
		public static final byte[] DOWNLOAD_SOFT_REQUEST =  "0200010".getBytes();		//软件更新请求
		public static final byte[] DOWNLOAD_SOFT =  "0200020".getBytes();		//软件下载
		public static final byte[] DOWNLOAD_SOFT_COMPLETE =  "0200030".getBytes();		//软件更新完成
		/**
		 * Two codes are listed for terminal info; getTerminalInfoArray sends this one, not
		 * TERMINAL_INFO.
		 */
		public static final byte[] GET_TERMINAL_INFO =  "0200040".getBytes();	//查询终端信息
		public static final byte[] PRINT_CATERING_INFO =  "0180140".getBytes();	//打印餐饮信息
		public static final byte[] PRINT_STATUS_INFO =  "0200050".getBytes();	//获取状态信息
    }
}
