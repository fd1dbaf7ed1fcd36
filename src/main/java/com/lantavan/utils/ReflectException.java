/*
 * Unchecked exception that carries either a message or a wrapped cause, with no extra state.
 */
package com.lantavan.utils;

public class ReflectException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public ReflectException(String message){
        super(message);
    }
    public ReflectException(Throwable cause){
        super(cause);
    }
}
