/*
 * Request body carrying only the id of the product to pay for.
 */
package com.valnotro.ebook.domain.request;

/**
 * 支付请求
 */
public class PaymentRequest {

    private String productId;

    public PaymentRequest(String productId) {
        this.productId = productId;
    }
}
