/*
 * Unchecked exception with an optional detail message, so it can propagate without being declared.
 */
package com.elrazo.qpos.domain.exception;

public class ServerRuntimeException extends RuntimeException{
    public ServerRuntimeException() {
    }

    public ServerRuntimeException(String detailMessage) {
        super(detailMessage);
    }


}
