// Stand-in for the UPI payment library's listener (see EasyUpiPayment.kt).
package com.shreyaspatil.EasyUpiPayment.listener

import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails

interface PaymentStatusListener {
    fun onTransactionCompleted(transactionDetails: TransactionDetails?)
    fun onTransactionSuccess()
    fun onTransactionSubmitted()
    fun onTransactionFailed()
    fun onTransactionCancelled()
    fun onAppNotFound()
}
