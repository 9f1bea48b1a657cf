/*
 * Generic envelope built by JSON deserialization; the data type T is chosen per call, e.g.
 * ImAuthorization for the sign request.
 */
package com.valledor.assistance.network;

/**
 * 服务器响应的统一格式：结果码{@link NetworkResponseCode}、消息和数据
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
