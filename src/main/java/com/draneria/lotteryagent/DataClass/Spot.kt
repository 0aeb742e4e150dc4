/*
 * Holds a named place with optional latitude and longitude, either may be null.
 */
package com.draneria.lotteryagent.DataClass

data class Spot(val name: String="", val lat: Double?, val lng:Double?)
