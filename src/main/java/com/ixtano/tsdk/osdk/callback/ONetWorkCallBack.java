/*
 * Reports a request's outcome as success or failure, with no data attached.
 */
package com.ixtano.tsdk.osdk.callback;

public interface ONetWorkCallBack {
    void onSuccess();

    void onFailure();
}
