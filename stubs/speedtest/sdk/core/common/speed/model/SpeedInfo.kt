// Stand-in for the speed-test SDK's result record (speedtest.sdk.core.common.speed.model).
package speedtest.sdk.core.common.speed.model

class SpeedInfo {
    var nds = 0
    var maxSpeed = 0
    var finalSpeed = 0
}
