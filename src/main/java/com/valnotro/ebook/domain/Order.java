/*
 * Order with its number and total; total is a BigDecimal, so amounts keep exact decimal places.
 */
package com.valnotro.ebook.domain;

import java.math.BigDecimal;

/**
 * 订单，Serializable(BaseObj)以便传给支付页面
 */
public class Order extends BaseObj {

    private String number;  //订单号
    private BigDecimal total;  //总价

    public String getNumber() {
        return number;
    }

    public BigDecimal getTotal() {
        return total;
    }
}
