/*
 * A plain mutable holder: the fields are public and may be changed after construction.
 */
package com.ralrotix.core.net;

/**
 * Result envelope handed to CallBack: a code (0 = success), a message and the data.
 */
public class ResponseMod<T> {
    public int code;
    public String msg;
    public T data;

    public ResponseMod(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
