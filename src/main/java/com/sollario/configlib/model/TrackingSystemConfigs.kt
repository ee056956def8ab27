/*
 * Gives a list of TrackingSystemConfig entries its own concrete, non-generic class.
 */
package com.sollario.configlib.model

class TrackingSystemConfigs: ArrayList<TrackingSystemConfig>()
