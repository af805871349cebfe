package app.rx.scheduler;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.t_2;

import java.util.concurrent.Callable;

public final class MainThreadScheduler {
    /**
     * The callable reads the holder only when invoked, so the main-thread Handler is created on
     * first use.
     */
    private static final t_2 MAIN_THREAD = d9.a_2.d(new Callable<t_2>() {
        @Override
        public t_2 call() throws Exception {
            return MainThreadHolder.mainThread;
        }
    });

    public static t_2 mainThread() {
        return d9.a_2.e(MAIN_THREAD);
    }

    private static final class MainThreadHolder {
        /**
         * Messages are not asynchronous, so they wait behind synchronization barriers on the main
         * looper.
         */
        static final t_2 mainThread = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
