/*
 * Stand-in state for the payment backend (PaymentBackend): one merchant as the backend holds it.
 * The fields are the backend's settings for the merchant; a test sets them to reach each branch
 * the screens take. The comment on each says which answer it decides.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Merchant {
    public final String merchantNo;
    /** Merchant name, and the holder's name, ID number and phone (plain), given back in results. */
    public String name = "", realName = "", idCardNo = "", phone = "";
    /** queryBusinessScope's answer: "00000" pick a business scope first, "00001" or "00002" none. */
    public String type = "00001";
    /** querySupportT0 answers "00" for a T0 trade when open, "88" when closed; "66" for T1 and D1. */
    public boolean t0Open = true;
    /** Deposit owed, in yuan ("" none): querySupportT0 answers "68" until a trade of it succeeds. */
    public String depositAmt = "";
    /** Deposit charged when a terminal is bound before any deposit was paid. */
    public String depositFee = "99.00";
    public boolean depositPaid;
    /** checkInsuranceService answers "N01" unless offered; then the status, offer count and premium. */
    public boolean insuranceOffered;
    public String insuranceStatus = "CLOSE", insuranceCount = "3", insuranceAmt = "1.00";
    /** The settlement card, the T+0 activation amount and fee (settleType "0" percent, "1" fixed). */
    public String settleCard = "6222020200001234", activationAmount = "100", extraFee = "0.1", settleType = "0";
    /** The T+0 card added by activationT0Authentication; the activation trade must use it. */
    public String t0Card = "";
    /** requestLargeAuth: under smsLine no check (10C), under securityLine SMS (10B), else ID (10A). */
    public String smsLine = "5000.00", securityLine = "20000.00";
    /** A card trade above this amount (yuan) is declined. */
    public String singleLimit = "50000.00";
    /** queryInstallment offers these stages for a card read when installments is on. */
    public boolean installments;
    public List<String> payStages = new ArrayList<>(Arrays.asList("3", "6", "12"));
    /** Fee rate of a bill repayment (getBandRepayFee), and the fee of a credit-card repayment (yuan). */
    public String repayFeeRate = "0.006", cardRepayFee = "2.00";

    /** Terminals bound, credit-card bills, repayment debit cards, credit cards for repayment. */
    public final List<Map<String, String>> terminals = new ArrayList<>(), bills = new ArrayList<>(),
            repayCards = new ArrayList<>(), creditCards = new ArrayList<>();
    /** Bill repayments (trade type 4) and credit-card repayments (creditCardRepayment). */
    public final List<Map<String, String>> billRepayments = new ArrayList<>(), cardRepayments = new ArrayList<>();
    /** Cards that passed an SMS or ID check: their large trades need no check again. */
    public final Set<String> verifiedCards = new HashSet<>();
    /** The card of the last large-amount check, verified when its SMS or ID check is submitted. */
    String pendingCard = "";

    Merchant(String merchantNo) {
        this.merchantNo = merchantNo;
    }
}
