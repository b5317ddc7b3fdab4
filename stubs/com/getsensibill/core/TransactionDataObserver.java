// Stand-in for the Sensibill receipts SDK's TransactionDataObserver (vendor SDK that no registry serves): told about each receipt
// transaction's progress.
package com.getsensibill.core;

import com.getsensibill.core.analytic.Transaction;

public interface TransactionDataObserver {
  void onTransactionUpdated(Transaction transaction);

  static TransactionDataObserver fromLambda(TransactionDataObserver observer) {
    return observer;
  }
}
