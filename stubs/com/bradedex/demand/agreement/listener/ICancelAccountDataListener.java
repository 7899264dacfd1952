/*
 * Stand-in for the privacy-agreement SDK's listener: the result of cancelling the account data.
 */
package com.bradedex.demand.agreement.listener;

public interface ICancelAccountDataListener {
    void onSuccess(String cancelMsg);

    void onFail(String cancelMsg, int code);
}
