/*
 * Carries a widget's origin, destination, circulation type and isCercanias flag as a Serializable
 * value; circulation type defaults to BETWEEN_STATIONS.
 */
package com.melladex.elcanomovil.domain.entities.widget

import com.melladex.elcanomovil.domain.entities.CirculationType

import java.io.Serializable

class WidgetPayload(
    val origin: String,
    val destination: String,
    val circulationType: CirculationType = CirculationType.BETWEEN_STATIONS,
    val isCercanias: Boolean
) : Serializable
