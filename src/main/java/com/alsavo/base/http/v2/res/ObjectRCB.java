/*
 * DDContentsRest posts exactly one of these two methods for each request.
 */
package com.alsavo.base.http.v2.res;

/**
 * 请求回调, 在主线程执行
 */
public abstract class ObjectRCB<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(NetCode code);
}
