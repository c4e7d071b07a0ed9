/*
 * Single back hook, which the form dialogs' TitleView back arrows call.
 */
package com.ixtano.tsdk.osdk.callback;

public interface OTitleBackCallback {
    void onCancel();
}
