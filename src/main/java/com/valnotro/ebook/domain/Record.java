/*
 * One purchase record with order number, title and total, the amount kept exact as a BigDecimal.
 */
package com.valnotro.ebook.domain;

import java.math.BigDecimal;

/**
 * 消费记录
 */
public class Record extends BaseObj {

    private String number;  //订单号
    private String title;
    private BigDecimal total;

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public BigDecimal getTotal() {
        return total;
    }
}
