/*
 * Plain value holding a journey's origin and destination codes and names, a high-speed flag and an
 * update time.
 */
package com.melladex.resourcemodule.data.model.widget

data class MyJourneyInput (val originStation: String,
                      val originStationName: String,
                      val destStation: String,
                      val destStationName: String,
                      val isHighSpeed: Boolean,
                      val updatedTime: Long)
