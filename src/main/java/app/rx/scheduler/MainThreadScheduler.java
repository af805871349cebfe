/*
 * Exposes a main-looper HandlerScheduler through RxAndroidPlugins hooks, created lazily in a
 * holder class.
 */
package app.rx.scheduler;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

import java.util.concurrent.Callable;

public final class MainThreadScheduler {
    /**
     * The init hook may supply its own scheduler, in which case the holder may never be loaded.
     */
    private static final Scheduler MAIN_THREAD = RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() throws Exception {
            return MainThreadHolder.mainThread;
        }
    });

    public static Scheduler mainThread() {
        // Applies any main-thread hook on each call.
        return RxAndroidPlugins.onMainThreadScheduler(MAIN_THREAD);
    }

    private static final class MainThreadHolder {
        static final Scheduler mainThread = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
