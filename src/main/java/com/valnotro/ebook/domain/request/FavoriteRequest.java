/*
 * Request body carrying only the product id for a favorite call.
 */
package com.valnotro.ebook.domain.request;

/**
 * 收藏请求
 */
public class FavoriteRequest {

    private String productId;

    public FavoriteRequest(String productId) {
        this.productId = productId;
    }
}
