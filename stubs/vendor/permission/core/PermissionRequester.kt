// Stand-in for a permission library's requester (vendor.permission.core), which no registry here
// serves: asks for runtime permissions and emits one result per permission.
package vendor.permission.core

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PermissionRequester(private val activity: FragmentActivity) {

    /** Emits each permission's result once the system has answered (at once for granted ones). */
    fun request(vararg permissions: String): Observable<PermissionResult> {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        val granted = permissions.filter { it !in missing }.map { PermissionResult(it, true) }
        if (missing.isEmpty()) return Observable.fromIterable(granted)
        val fragment = RequestFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "permission_requester").commitNow()
        fragment.requestPermissions(missing.toTypedArray(), 1)
        return Observable.fromIterable(granted).concatWith(fragment.results.take(missing.size.toLong()))
    }

    class RequestFragment : Fragment() {
        val results: PublishSubject<PermissionResult> = PublishSubject.create()

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            permissions.forEachIndexed { i, name ->
                results.onNext(PermissionResult(name, grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED))
            }
            results.onComplete()
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
