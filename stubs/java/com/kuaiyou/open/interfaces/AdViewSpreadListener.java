// Stand-in for the kuaiyou (AdView) ad SDK's AdViewSpreadListener: the events of a splash ("spread") ad.
package com.kuaiyou.open.interfaces;

public interface AdViewSpreadListener {
    void onAdClicked();

    void onAdDisplayed();

    void onAdReceived();

    void onAdFailedReceived(String message);

    void onAdSpreadPrepareClosed();

    void onRenderSuccess();
}
