/*
 * Holds three nullable strings for one category: its id, its category text and an image reference.
 */
package com.draneria.lotteryagent.Adapter

class LotCategory {
    var id: String? = null
    var category: String? = null
    var image: String? = null
}
