/*
 * Callback receiving a unit count together with the Product to sell.
 */
package com.quarania.fingerttest.fragments.startfromscratch.trade;

public interface CallBackForSell {
    public void doSellProduct(int productCount,Product product);
}
