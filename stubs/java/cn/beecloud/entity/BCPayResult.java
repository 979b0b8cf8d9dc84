package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

/**
 * Stand-in for the BeeCloud payment SDK (billing service, not rebuilt): the answer to a payment
 * request, "SUCCESS", "CANCEL" or "FAIL".
 */
public class BCPayResult implements BCResult {

    private final String result;

    public BCPayResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
