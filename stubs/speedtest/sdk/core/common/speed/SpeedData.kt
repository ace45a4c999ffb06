// Stand-in for the speed-test SDK's result item (speedtest.sdk.core.common.speed): type 3 is the
// latency in ms, 5 the running speed and 6 the final speed, both in KB/s.
package speedtest.sdk.core.common.speed

data class SpeedData(val type: Int, val value: Int)
