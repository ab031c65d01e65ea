/*
 * Builds the request packets for the payment terminal. Each public method encodes one transaction
 * as a chain of TLV records and wraps the bytes in a MisInterface with a path code. Most builders
 * first write a SALE_TAG record that holds a seven-byte transaction code from MisConstants, then
 * any argument records, and then drain the bytes with getTLV. All builders share one static
 * ByteArrayOutputStream, so each run of writeTLV calls must end in getTLV before another builder
 * starts, and builders must not run at the same time or their records would mix in one packet.
 */
package com.talnolor;

import zenmeza.reader.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MisComm {
		/**
		 * Holds the records of the packet being built. writeTLV creates it on first use and getTLV
		 * empties it. If a conversion such as fromHex or getBytes throws after the first writeTLV
		 * of a builder, getTLV is never reached, and the records already written stay here ahead
		 * of the next builder's records.
		 */
		private static ByteArrayOutputStream mByteOutputStream;
		public static MisInterface getTerminalInfoArray() {
			// Sends only the code record, and it uses GET_TERMINAL_INFO rather than the separate
			// TERMINAL_INFO code.
			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.GET_TERMINAL_INFO);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);

		}
		
		public static MisInterface getDownLoadMainKeyArray(byte[] mainKey) {

			// The code record and the key record both use the name DOWNLOAD_MAINKEY, but from
			// different nested classes: a seven-byte code on one side and a two-byte tag on the
			// other.
			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.DOWNLOAD_MAINKEY);
			MisComm.writeTLV(sale.getEncodeTLV());
			// mainKey is written as given, with no length check or padding.
			MisTLV inputNote = new MisTLV(MisConstants.TagConstants.DOWNLOAD_MAINKEY,mainKey);
			MisComm.writeTLV(inputNote.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}		
		
		public static MisInterface getDownLoadWorkingKeyArray(byte[] workingKey) {

			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.DOWNLOAD_WORKINGKEY);
			MisComm.writeTLV(sale.getEncodeTLV());
			// workingKey is written as given under the DOWNLOAD_WORKINGKEY tag, in the same
			// pattern as the main-key download.
			MisTLV inputNote = new MisTLV(MisConstants.TagConstants.DOWNLOAD_WORKINGKEY,workingKey);
			MisComm.writeTLV(inputNote.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}	
		/**
		 * Writes five records in order: the CONSUME code, the order and merchant numbers as
		 * default-charset bytes, then the hex-decoded amount and MAC value. Unlike
		 * getConsumeArray, the amount is not padded to six bytes, so its record length follows
		 * whatever fromHex returns.
		 */
		public static MisInterface getReadCardArray(String tradeNo,String merchantNo,String consumeAmount,String macKey) {
			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.CONSUME);
			MisComm.writeTLV(sale.getEncodeTLV());
			MisTLV tradeno =  new MisTLV(MisConstants.TagConstants.TRADE_NO, tradeNo.getBytes());
			MisComm.writeTLV(tradeno.getEncodeTLV());
			MisTLV tradeNum = new MisTLV(MisConstants.TagConstants.MERCHANTS_NO, merchantNo.getBytes());
			MisComm.writeTLV(tradeNum.getEncodeTLV());
			MisTLV conumseMoney = new MisTLV(MisConstants.TagConstants.CONSUME_TAG,HexUtil.fromHex(consumeAmount));
			MisComm.writeTLV(conumseMoney.getEncodeTLV());
			MisTLV betchNum = new MisTLV(MisConstants.TagConstants.SDK_MACVALUE,HexUtil.fromHex(macKey));
			MisComm.writeTLV(betchNum.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}	
		public static MisInterface getOnLineResponseArray(MisInterface mis, byte[] connectData) {
			// Writes no TLV records and leaves the shared buffer untouched. connectData goes
			// through as is, along with the earlier request mis, under the ONLINE_RESPONSE path.
			return  new MisInterface(MisConstants.PathCodeConstants.ONLINE_RESPONSE,connectData,mis);

		}

		
		public static MisInterface getConnectArray() {
			
			// The handshake carries null data and never touches the shared buffer, so it works
			// even before any writeTLV has created it.
			return  new MisInterface(MisConstants.PathCodeConstants.HANDLE_REQUEST,null);

		}
		
		public static MisInterface getDownLoadParaArray() {

			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.DOWNLOAD_PARA);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}

		public static MisInterface getConsumeArray(String money) {

			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.CONSUME);
			MisComm.writeTLV(sale.getEncodeTLV());
			// The amount field is always six bytes, whatever the input length.
			byte[] tmp = new byte[6];
			byte[] money1 = HexUtil.fromHex(money);
			// Right-aligns the decoded amount and leaves the leading bytes zero. If fromHex
			// returns two bytes, they land at indices 4 and 5, and indices 0 to 3 stay 0. More
			// than six bytes gives a negative destination offset, and System.arraycopy throws
			// IndexOutOfBoundsException.
			System.arraycopy(money1, 0, tmp, tmp.length-money1.length, money1.length);
			MisTLV conumseMoney = new MisTLV(MisConstants.TagConstants.CONSUME_TAG,tmp);
			MisComm.writeTLV(conumseMoney.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}
		
		public static MisInterface getLeftMoneyArray() {

			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.BALANCE);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}
		
		public static MisInterface getECardLeftMoneyArray() {

			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.ECASH_BALANCE);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}
		
		
		public static MisInterface getConsumeRedoArray(String voucher) {

			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.CONSUME_CANCLE);
			MisComm.writeTLV(sale.getEncodeTLV());
			// The voucher is hex-decoded and sent at its decoded length, without the six-byte
			// padding used for amounts.
			byte[] voucherArray = HexUtil.fromHex(voucher);
			
			MisTLV InputNote = new MisTLV(MisConstants.TagConstants.CONSUME_REDO_TAG, voucherArray);
			MisComm.writeTLV(InputNote.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}
		
		public static MisInterface getEarMarkArray(String money) {

			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.EARMARK);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] tmp = new byte[6];
			byte[] money1 = HexUtil.fromHex(money);
			// Uses the same six-byte right-aligned amount and CONSUME_TAG record as
			// getConsumeArray; only the EARMARK code differs.
			System.arraycopy(money1, 0, tmp, tmp.length-money1.length, money1.length);
			MisTLV conumseMoney = new MisTLV(MisConstants.TagConstants.CONSUME_TAG,tmp);
			MisComm.writeTLV(conumseMoney.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}
		
		public static MisInterface getRetainGoodsArray(String originalVoucherNO, String originalTradeDate) {

			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.RETAIN_GOODS);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] tmp = new byte[6];
			// originalVoucherNO goes through the same six-byte right-aligned padding and the same
			// CONSUME_TAG record used for amounts.
			byte[] money1 = HexUtil.fromHex(originalVoucherNO);
			System.arraycopy(money1, 0, tmp, tmp.length-money1.length, money1.length);
			MisTLV conumseMoney = new MisTLV(MisConstants.TagConstants.CONSUME_TAG,tmp);
			MisComm.writeTLV(conumseMoney.getEncodeTLV());
			// originalTradeDate is sent as default-charset text under the ORIGINAL_REF_NUMBER tag,
			// not hex-decoded.
			MisTLV timeSpaceStamp = new MisTLV(MisConstants.TagConstants.ORIGINAL_REF_NUMBER, originalTradeDate.getBytes());
			MisComm.writeTLV(timeSpaceStamp.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}
    

		public static MisInterface getAccountArray() {

			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.ACCOUNT);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}


		public static MisInterface getTransPaymentArray(String originalVoucherNO) {

			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.TRANS_PAYMENT);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] tmp = new byte[6];
			byte[] money1 = HexUtil.fromHex(originalVoucherNO);
			// Pads the argument into a six-byte CONSUME_TAG record exactly as getConsumeArray
			// does; only the TRANS_PAYMENT code differs.
			System.arraycopy(money1, 0, tmp, tmp.length-money1.length, money1.length);
			MisTLV conumseMoney = new MisTLV(MisConstants.TagConstants.CONSUME_TAG,tmp);
			MisComm.writeTLV(conumseMoney.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}
		public static MisInterface getCountrysideWithDrawingArray(String originalVoucherNO) {

			// Same as getTransPaymentArray except for the COUNTRYSIDE_WITHDRAWING code.
			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.COUNTRYSIDE_WITHDRAWING);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] tmp = new byte[6];
			byte[] money1 = HexUtil.fromHex(originalVoucherNO);
			System.arraycopy(money1, 0, tmp, tmp.length-money1.length, money1.length);
			MisTLV conumseMoney = new MisTLV(MisConstants.TagConstants.CONSUME_TAG,tmp);
			MisComm.writeTLV(conumseMoney.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}

		public static MisInterface getVertifyArray() {

			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.VERTIFY);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}


		public static MisInterface getOffLineTradeCommitArray() {

			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.OFFLINE_TRADE_COMMIT);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}
		

		
		public static MisInterface getReadTradeDetailsArray(String num) {
			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.READ_TRADE_DETAILS);
			MisComm.writeTLV(sale.getEncodeTLV());
			// num is sent as default-charset text, so a digit string becomes one byte per digit
			// rather than packed hex.
			byte[] num1 = num.getBytes();
			MisTLV  tlv = new MisTLV(MisConstants.TagConstants.TRAGE_DETAIL_TAG, num1);
			MisComm.writeTLV(tlv.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			// This is the only builder that sends on the ECR_TRADE_REQUEST_EXTEND path; the
			// failure-details variant below uses TRADE_REQUEST.
			return new MisInterface(MisConstants.PathCodeConstants.ECR_TRADE_REQUEST_EXTEND,data);
		}
		
	
	
		/**
		 * Sends the same tag and text encoding of num as getReadTradeDetailsArray, but with its
		 * own code and on the TRADE_REQUEST path.
		 */
		public static MisInterface getReadFailureTradeDetailsArray(String num) {
			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.READ_FAILURE_TRADE_DETAILS);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] num1 = num.getBytes();
			MisTLV  tlv = new MisTLV(MisConstants.TagConstants.TRAGE_DETAIL_TAG, num1);
			MisComm.writeTLV(tlv.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}
		
		public static MisInterface getClearTradeDetailArray() {
			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.CLEAR_TRADE_DETAILS);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}
		
		public static MisInterface getElectticSignatureArray(MisInterface mis, byte[] signData) {
			// Writes only the signature record, with no SALE_TAG code record before it.
			MisTLV tlv = new MisTLV(MisConstants.TagConstants.ELECTRIC_SIGNATURE, signData);
			MisComm.writeTLV(tlv.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			// The earlier request mis goes with the packet under the ELECTRIC_SIGNATURE_RESPONSE
			// path.
			return new MisInterface(MisConstants.PathCodeConstants.ELECTRIC_SIGNATURE_RESPONSE,data,mis);
		}
		
		
		public static MisInterface getElectticSignatureUpLoadArray() {
			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.ELECTRIC_SIGNATURE_UPLOAD);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}
		
		public static MisInterface getTradeSpecLogDetailsArray(String voucherNo) {
			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.GET_TRADE_SPEC_LOG);
			MisComm.writeTLV(sale.getEncodeTLV());
			// voucherNo is hex-decoded and sent unpadded under VOUCHER_NUMBER.
			byte[] voucher = HexUtil.fromHex(voucherNo);
			MisTLV tlv = new MisTLV(MisConstants.TagConstants.VOUCHER_NUMBER, voucher);
			MisComm.writeTLV(tlv.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		
		}
		
		public static MisInterface getDisplayBalanceArray(byte[] btye) {
					// Reuses the BALANCE code of getLeftMoneyArray but adds a BALANCE_MONEY record
					// that holds the caller's bytes unchanged.
					MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.BALANCE);
					MisComm.writeTLV(sale.getEncodeTLV());
					MisTLV InputNote = new MisTLV(MisConstants.TagConstants.BALANCE_MONEY, btye);
					MisComm.writeTLV(InputNote.getEncodeTLV());
					byte[] data = MisComm.getTLV();
					return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		}


		/**
		 * After the SEC_AUTHOR_COMPLETE code, three records follow in a fixed order: btye1 under
		 * EMV_AUTH_NO, btye2 under EMV_SCRIPT and btye3 under EMV_INSURE_AUTH_DATA. Each byte
		 * array is sent unchanged.
		 */
		public static MisInterface getEmvSecAuth(byte[] btye1,byte[] btye2,byte[] btye3) {
				MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.SEC_AUTHOR_COMPLETE);
				MisComm.writeTLV(sale.getEncodeTLV());
				MisTLV tlv1 = new MisTLV(MisConstants.TagConstants.EMV_AUTH_NO, btye1);
				MisComm.writeTLV(tlv1.getEncodeTLV());
				MisTLV tlv2 = new MisTLV(MisConstants.TagConstants.EMV_SCRIPT, btye2);
				MisComm.writeTLV(tlv2.getEncodeTLV());
				MisTLV tlv3 = new MisTLV(MisConstants.TagConstants.EMV_INSURE_AUTH_DATA, btye3);
				MisComm.writeTLV(tlv3.getEncodeTLV());
				byte[] data = MisComm.getTLV();
				return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
	}
	
		public static MisInterface getDownloadRequestArray() {
			// Uses the first of three neighbouring codes; getDownloadSoftArray and
			// getDownloadCompleteArray send the other two.
			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.DOWNLOAD_SOFT_REQUEST);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		
		}
	
		public static MisInterface getDownloadSoftArray(byte[] downloadData) {
		
			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.DOWNLOAD_SOFT);
			MisComm.writeTLV(sale.getEncodeTLV());
			// downloadData is sent unchanged, in one record per call.
			MisTLV tlv = new MisTLV(MisConstants.TagConstants.DOWNLOAD_TAG, downloadData);
			MisComm.writeTLV(tlv.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		
		}
		
		public static MisInterface getDownloadCompleteArray() {
			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.DOWNLOAD_SOFT_COMPLETE);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		
		}
		
		public static MisInterface getPrintCateringInfoArray(byte[] printInfo) {
		
			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.PRINT_CATERING_INFO);
			MisComm.writeTLV(sale.getEncodeTLV());
			// printInfo is sent unchanged under PRINT_CATERING_INFO_TAG.
			MisTLV tlv = new MisTLV(MisConstants.TagConstants.PRINT_CATERING_INFO_TAG, printInfo);
			MisComm.writeTLV(tlv.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		
		}
		
		public static MisInterface getPrintInfoArray() {
			MisTLV sale = new MisTLV(MisConstants.TagConstants.SALE_TAG,MisConstants.TransactionCodeConstants.PRINT_STATUS_INFO);
			MisComm.writeTLV(sale.getEncodeTLV());
			byte[] data = MisComm.getTLV();
			return new MisInterface(MisConstants.PathCodeConstants.TRADE_REQUEST,data);
		
		}
		

		/**
		 * Appends one encoded record and creates the buffer on first use. The catch branch is
		 * needed because OutputStream.write(byte[]) declares the checked IOException, and it
		 * returns false after closing the stream.
		 */
		private static boolean writeTLV(byte[] array) {
			if(mByteOutputStream ==null){
				mByteOutputStream= new ByteArrayOutputStream();
			}
			try {
				mByteOutputStream.write(array);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				try {
					mByteOutputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return false;
			}
		}

		/**
		 * Copies out everything written since the last drain, then resets the buffer to empty so
		 * the next builder starts fresh. Closing a ByteArrayOutputStream has no effect, so the
		 * same instance is reused afterwards. If no writeTLV has run yet, the field is still null
		 * and toByteArray throws NullPointerException.
		 */
		private static byte[] getTLV() {
			byte[] data = mByteOutputStream.toByteArray();
			try {
				mByteOutputStream.reset();
				mByteOutputStream.close();
				return data;
			} catch (IOException e) {
				e.printStackTrace();
				return null ;
			}
		}
	
	
}
