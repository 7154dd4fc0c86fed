/*
 * Callback receiving a buy price as a long together with the Product to buy.
 */
package com.quarania.fingerttest.fragments.startfromscratch.trade;

public interface CallBackForBuy {
    public void doBuyProduct(long buyPrice,Product stuff);
}
