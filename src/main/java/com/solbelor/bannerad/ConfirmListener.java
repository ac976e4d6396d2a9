/*
 * Callback run after the game ad dialog's confirm button has dismissed it.
 */
package com.solbelor.bannerad;

public interface ConfirmListener {
  public  void onConfirm();
}
