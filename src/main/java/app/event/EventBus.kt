package app.event

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The app-wide event bus: whatever is posted reaches every current listener of its class.
 */
object EventBus {

    private val subject = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = subject.onNext(event)

    fun <T> listen(type: Class<T>): Observable<T> = subject.ofType(type)

    fun <T> observe(type: Class<T>): Observable<T> = listen(type)

    fun <T> getObservable(type: Class<T>): Observable<T> = listen(type)
}
