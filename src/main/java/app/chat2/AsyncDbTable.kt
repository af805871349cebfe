/*
 * Base for the chat DAOs: it holds the shared ChatDbHelper, exposes read and write database
 * handles, and offers fire-and-forget insert, update and delete helpers keyed on keyColumn. Each
 * async helper emits one dummy item, moves to Schedulers.io() and runs one statement there,
 * dropping any error. Callers get no result back, and there is no ordering guarantee against later
 * synchronous reads. makeObservable wraps a Callable so subclasses can build read Observables.
 */
package app.chat2

import io.reactivex.schedulers.Schedulers
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.lordenor.base.BaseApplication
import io.reactivex.Observable
import java.util.concurrent.Callable

abstract class AsyncDbTable {

    /**
     * Resolved when the subclass object is constructed, so BaseApplication.context must be set
     * before any DAO, including the companion instances, is first touched.
     */
    private val dbHelper: ChatDbHelper = ChatDbHelper.getOrCreate(BaseApplication.context)

    /**
     * Column matched by the by-id helpers. ChatMessageDao sets it to the room id, so its by-id
     * helpers act on every message of a room.
     */
    abstract val keyColumn: String

    /**
     * The lock is this DAO object, so two DAOs sharing the one helper do not exclude each other
     * here.
     */
    @get:Synchronized
    val readDb: SQLiteDatabase get() {
        dbHelper.readableDatabase
        return dbHelper.readableDatabase
    }

    @get:Synchronized
    val writeDb: SQLiteDatabase get() {
        dbHelper.writableDatabase
        return dbHelper.writableDatabase
    }

    @get:Synchronized
    val writeDbInstance: SQLiteDatabase get() {
        dbHelper.writableDatabase
        return dbHelper.getWritableDatabase()
    }

    /**
     * This returns at once and the update runs later on Schedulers.io(). Null values do nothing, errors
     * are dropped, and no row count is reported.
     */
    fun updateByLongIdAsync(tableName: String, values: ContentValues?, id: Long) {
        if (values == null) {
            return
        }

        // just("1") only supplies a single emission, so the subscribe block runs once on Schedulers.io().
        Observable.just("1").observeOn(Schedulers.io())
            .subscribe({
                writeDb.update(tableName, values, keyColumn + "=?", arrayOf(id.toString()))
            }, { err ->
                // ignore
            })
    }

    /**
     * Same flow as updateByLongIdAsync, with the id bound as the given text.
     */
    fun updateByStringIdAsync(tableName: String, values: ContentValues?, id: String) {
        if (values == null) {
            return
        }

        Observable.just("1").observeOn(Schedulers.io())
                .subscribe({
                    writeDb.update(tableName, values, keyColumn + "=?", arrayOf(id))
                }, { err ->
                    // ignore
                })
    }

    /**
     * Deletes every row whose keyColumn equals id, later on Schedulers.io(). Failures are dropped.
     */
    fun deleteByLongIdAsync(tableName: String, id: Long) {
        Observable.just("1").observeOn(Schedulers.io())
            .subscribe({
                writeDb.delete(tableName, keyColumn + "=?", arrayOf(id.toString()));
            }, { err ->
                // ignore
            })
    }

    fun deleteByStringIdAsync(tableName: String, friendId: String) {
        Observable.just("1").observeOn(Schedulers.io())
                .subscribe({
                    writeDb.delete(tableName, keyColumn + "=?", arrayOf(friendId));
                }, { err ->
                    // ignore
                })
    }

    /**
     * Inserts one row later on Schedulers.io(). The new row id is discarded.
     */
    fun insertAsync(tableName: String, values: ContentValues?) {
        if (values == null) {
            return
        }

        Observable.just("1").observeOn(Schedulers.io())
            .subscribe({
                writeDb.insert(tableName, null, values)
            }, { err ->
                // ignore
            })
    }

    // Emits the callable's result once; exceptions from the callable are swallowed
    fun <T : Any> makeObservable(func: Callable<T>): Observable<T> {
        return Observable.create { subscriber ->
            try {
                subscriber.onNext(func.call())
            } catch (ex: Exception) {

            }
        }
    }

}
