package com.draneria.lotteryagent.retrofit

/** The orders reply (orders with their items and address) has the same shape as Resp. */
typealias Resp_order = Resp
