/*
 * Callback shape used by SOHttpConnection. Per request, exactly one of onSuccess, onHttpError or
 * onCodeError runs, then onFinished, all on the main thread.
 */
package com.ixtano.util.http;

public interface SOCallBack {
    interface SOCommonCallBack<T> {
        void onSuccess(T result);

        void onHttpError(Throwable ex, boolean isOnCallback);

        void onCodeError(CodeErrorException e);

        void onFinished();
    }

    /** An HTTP status other than 200. */
    class CodeErrorException extends Exception {
        private final int code;

        public CodeErrorException(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
