/*
 * Carries one integer total, exposed only through a getter.
 */
package com.ralbelio.ajj.data;

public class CouponBean {
    private int total;

    public int getTotal() {
        return total;
    }
}
