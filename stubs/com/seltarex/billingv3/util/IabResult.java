// Stand-in for IabResult of Google's In-app Billing v3 sample helper (com.android.vending.billing util),
// not served here. Response 0 is success, as in the billing service.
package com.seltarex.billingv3.util;

public class IabResult {

  private final int response;

  private final String message;

  public IabResult(int response, String message) {
    this.response = response;
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  public boolean isSuccess() {
    return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
  }

  public boolean isFailure() {
    return !isSuccess();
  }

}
