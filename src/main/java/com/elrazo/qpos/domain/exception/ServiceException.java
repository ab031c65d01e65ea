/*
 * Checked exception that pairs a server result code with a message held by the superclass.
 */
package com.elrazo.qpos.domain.exception;

public class ServiceException extends Exception{

  private String code;




  public ServiceException(String code, String msg) {
    super(msg);
    this.code = code;

  }



}
