/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.elrazo.qpos.data.response;

public class BankListsQpos {

}
