// Stand-in for the UPI payment library, which no registry here serves. It takes the payment the
// app builds and answers as a phone with no UPI payment made would: the transaction failed,
// never paid.
package com.shreyaspatil.EasyUpiPayment

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails

class EasyUpiPayment private constructor(private val payment: Map<String, String>) {
    private var listener: PaymentStatusListener? = null

    fun setPaymentStatusListener(listener: PaymentStatusListener) {
        this.listener = listener
    }

    /** Reports, after the caller has set its listener, that the payment was not made. */
    fun startPayment() {
        Handler(Looper.getMainLooper()).post {
            val details = TransactionDetails(payment["tr"], "FAILURE", payment["am"])
            listener?.onTransactionCompleted(details)
            listener?.onTransactionFailed()
        }
    }

    class Builder {
        private val payment = HashMap<String, String>()

        fun with(activity: Activity) = this
        fun setPayeeVpa(vpa: String) = apply { payment["pa"] = vpa }
        fun setPayeeName(name: String) = apply { payment["pn"] = name }
        fun setTransactionId(id: String) = apply { payment["tid"] = id }
        fun setTransactionRefId(id: String) = apply { payment["tr"] = id }
        fun setDescription(text: String) = apply { payment["tn"] = text }
        fun setAmount(amount: String) = apply { payment["am"] = amount }

        /** Throws when the payee or the amount is missing or the amount is not a number. */
        fun build(): EasyUpiPayment {
            require(!payment["pa"].isNullOrEmpty()) { "Payee VPA is required" }
            require(payment["am"]?.toDoubleOrNull() != null) { "Amount must be a number" }
            return EasyUpiPayment(payment)
        }
    }
}
