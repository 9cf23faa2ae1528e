/*
 * Reports whether a payment was confirmed, with its type and flag, or canceled.
 */
package com.renrania.goodlook.reader.read;

public interface ConfirmPayCallBack {

      void onConfirmed(int payType, boolean febate);
      void onCanceled();
}
