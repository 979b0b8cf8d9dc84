/*
 * Request body carrying only the product id for a cart call.
 */
package com.valnotro.ebook.domain.request;

/**
 * 购物车请求
 */
public class CartRequest {

    private String productId;

    public CartRequest(String productId) {
        this.productId = productId;
    }
}
