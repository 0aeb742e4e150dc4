// Stand-in for the UPI payment library's result (see EasyUpiPayment.kt).
package com.shreyaspatil.EasyUpiPayment.model

class TransactionDetails(val transactionRefId: String?, val status: String?, val amount: String?)
