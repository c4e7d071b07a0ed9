/*
 * Three no-argument hooks for a guest bind prompt: choose, bind and jump.
 */
package com.ixtano.tsdk.osdk.callback;

public interface OGuestBindCallBack {
    void onChoose();

    void onBind();

    void onJump();
}
