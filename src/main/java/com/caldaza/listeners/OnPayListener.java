/*
 * Receives a payment's result: the eleven order values as strings, in the same order as
 * CmdPayment's ORDER_FIELDS, or the exception on failure.
 */
package com.caldaza.listeners;

public interface OnPayListener {
    public void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo, String orderTime,
            String platformPrice, String gamePrice, String state, String gameRoleId, String gameAreaId,
            String isSandbox);
    public void onPayFailed(Exception e);
}
