/*
 * Bean that sendPaySuccess builds with fastjson from the notify answer's data by field name, then
 * passes to the inside callback and to the game. Only is_first_trade is changed after parsing.
 */
package com.ixtano.hc.m;

/**
 * The pay server's answer to a paid order.
 */
public class PayReportModel {
    private String product_id;
    private String appfly_report_amount;
    /**
     * Named outTradeNO, unlike the out_trade_no key that the pay requests use.
     */
    private String outTradeNO;
    /**
     * When the server leaves it empty, sendPaySuccess fills in "1" or "0" from the caller's flag.
     */
    private String is_first_trade;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getAppfly_report_amount() {
        return appfly_report_amount;
    }

    public void setAppfly_report_amount(String appfly_report_amount) {
        this.appfly_report_amount = appfly_report_amount;
    }

    public String getOutTradeNO() {
        return outTradeNO;
    }

    public void setOutTradeNO(String outTradeNO) {
        this.outTradeNO = outTradeNO;
    }

    public String getIs_first_trade() {
        return is_first_trade;
    }

    public void setIs_first_trade(String is_first_trade) {
        this.is_first_trade = is_first_trade;
    }
}
