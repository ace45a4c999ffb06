// Stand-in for the rx.core.functions package: its Consumer is RxJava 2's.
package rx.core.functions

typealias Consumer<T> = io.reactivex.functions.Consumer<T>
