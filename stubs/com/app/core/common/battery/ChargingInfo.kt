// Stand-in for a core library's charging record (com.app.core.common.battery), which no registry
// here serves: the battery percent while charging.
package com.app.core.common.battery

class ChargingInfo(val chargingValue: Int)
