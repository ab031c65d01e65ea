/*
 * Holds rates and additional fees for four combinations of t1 or t0 with Lend or Loan, plus a list
 * of unionPayLimitAmountQpos limit sets. Every value is a string passed through the accessors
 * unchanged. The list field is declared after the accessors that use it, which Java permits
 * because field position does not affect access.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

public class unionPayQpos {

  /**
   * The eight fields form a grid: prefix t1 or t0, then Lend or Loan, then Rate or AddFee. The
   * getters come in a different order, so match them by name.
   */
  String t1LendRate;
  String t1LendAddFee;
  String t1LoanRate;
  String t1LoanAddFee;
  String t0LendRate;
  String t0LendAddFee;
  String t0LoanRate;
  String t0LoanAddFee;

    public String getT0LendRate() {
        return t0LendRate;
    }

    public void setT0LendRate(String t0LendRate) {
        this.t0LendRate = t0LendRate;
    }

    public String getT0LoanAddFee() {
        return t0LoanAddFee;
    }

    public void setT0LoanAddFee(String t0LoanAddFee) {
        this.t0LoanAddFee = t0LoanAddFee;
    }

    public String getT1LoanRate() {
        return t1LoanRate;
    }

    public void setT1LoanRate(String t1LoanRate) {
        this.t1LoanRate = t1LoanRate;
    }

    public String getT0LendAddFee() {
        return t0LendAddFee;
    }

    public void setT0LendAddFee(String t0LendAddFee) {
        this.t0LendAddFee = t0LendAddFee;
    }

    public String getT0LoanRate() {
        return t0LoanRate;
    }

    public void setT0LoanRate(String t0LoanRate) {
        this.t0LoanRate = t0LoanRate;
    }

    public String getT1LendRate() {
        return t1LendRate;
    }

    public void setT1LendRate(String t1LendRate) {
        this.t1LendRate = t1LendRate;
    }

    public String getT1LendAddFee() {
        return t1LendAddFee;
    }

    public void setT1LendAddFee(String t1LendAddFee) {
        this.t1LendAddFee = t1LendAddFee;
    }

    public String getT1LoanAddFee() {
        return t1LoanAddFee;
    }

    public void setT1LoanAddFee(String t1LoanAddFee) {
        this.t1LoanAddFee = t1LoanAddFee;
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes to the list show up in
     * this object.
     */
    public List<unionPayLimitAmountQpos> getUnionPayLimitAmount() {
        return unionPayLimitAmount;
    }

    public void setUnionPayLimitAmount(List<unionPayLimitAmountQpos> unionPayLimitAmount) {
        this.unionPayLimitAmount = unionPayLimitAmount;
    }

    List<unionPayLimitAmountQpos> unionPayLimitAmount;
}
