package com.ixtano.tsdk.osdk.utils;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that hands its ticks and its end to a listener. Build it on a thread with a
 * looper (the main thread); start() and cancel() are CountDownTimer's.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final CallBackListener mListener;

    public CountDownTimerUtils(long millisInFuture, long countDownInterval, CallBackListener listener) {
        super(millisInFuture, countDownInterval);
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mListener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        mListener.onFinish();
    }

    public interface CallBackListener {
        void onTick(long millisUntilFinish);

        void onFinish();
    }
}
