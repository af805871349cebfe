/*
 * Shows a waiting screen whose back and stop buttons both ask the host activity, through
 * LoadingFragmentInterface, to show progress 0. It calls onTimeout once after one minute. The host
 * must implement the interface, since onViewCreated casts the activity and would otherwise throw
 * ClassCastException.
 */
package app.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.databinding.LoadingBaseBinding
import app.ui.setOnThrottledClickListener as setDebouncedClickListener
import com.lordenor.die.R
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class LoadingFragment : app.fragments.BaseBindingFragment<LoadingBaseBinding>() {
    private var listener: LoadingFragmentInterface? = null

    private fun onTimerTick(l: Long?) {
        if (listener != null) {
            listener?.onTimeout()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_loading
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener = activity as LoadingFragmentInterface
        if (arguments != null) {
            arguments?.getBoolean(keyIsAnyone)
        }
        binding?.back?.setDebouncedClickListener {
            if (listener != null) {
                listener?.showProgress(0)
            }
        }
        binding?.stopWaiting?.setDebouncedClickListener {
            if (listener != null) {
                listener?.showProgress(0)
            }
        }
        // Emits once after one minute. Binding to DESTROY_VIEW disposes the timer if the view goes
        // first, so leaving earlier skips onTimeout.
        Observable.timer(1L, TimeUnit.MINUTES)
            .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { l -> onTimerTick(l) },
                { throwable -> ignoreTimerError(throwable) })
    }

    private fun ignoreTimerError(throwable: Throwable?) {
    }

    interface LoadingFragmentInterface {
        fun showProgress(progress: Int)
        fun onTimeout()
    }

    companion object {
        private val keyIsAnyone = "key_is_anyone"

        /**
         * Stores the flag in the arguments bundle, which the fragment framework restores when it
         * recreates the fragment.
         */
        fun newInstance(isAnyone: Boolean): Fragment {
            val fragment: Fragment = LoadingFragment()
            val args = Bundle()
            args.putBoolean(keyIsAnyone, isAnyone)
            fragment.arguments = args
            return fragment
        }
    }
}
