/*
 * A dialog fragment that streams one clip, whose url newInstance puts in the arguments and each
 * start reads back. The button calls startPlayback while no player exists and stopPlayback
 * otherwise, so the nullable player field is the play state. startPlayback builds and starts a
 * MediaPlayer, then runs a 100 ms main-thread timer that writes the position to the label and
 * stops everything once the player is no longer playing. stopPlayback disposes the timer, stops
 * and releases the player and restores the play icon. onDestroyView calls it so neither the player
 * nor the timer outlives the view.
 */
package fragment

import android.app.Dialog
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import app.databinding.PlayerControlsBinding
import app.dialog.DialogBuilder
import app.ui.setOnThrottledClickListener
import app.ui2.BaseDialogFragment
import com.lordenor.die.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Dialog that plays the media clip at the url argument; the button toggles play and stop and the
 * label shows the position as mm:ss.
 */
class VoicePlayFragment : BaseDialogFragment() {

    private var binding: PlayerControlsBinding? = null
    private var player: MediaPlayer? = null
    private var playTimer: Disposable? = null

    private fun startPlayback() {
        // Stopping first releases any earlier player and timer, so two of them never run at the
        // same time.
        stopPlayback()
        // Setup failures are swallowed; the first timer tick then sees no playback and stops.
        try {
            player = MediaPlayer()
            player?.setDataSource(arguments?.getString(URL_KEY))
            player?.prepare()
            player?.start()
        } catch (e: Exception) {
        }

        binding?.playButton?.setImageResource(R.drawable.icon_stop_gray)
        playTimer = Observable.interval(100, 100, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                binding?.time?.text = formatDuration(player?.currentPosition ?: 0)
                // A clip that reaches its end also lands here, so the icon returns to play without
                // a click.
                if (player?.isPlaying != true) {
                    stopPlayback()
                }
            }, { })
    }

    private fun stopPlayback() {
        playTimer?.dispose()
        playTimer = null
        binding?.playButton?.setImageResource(R.drawable.icon_play_gray)
        player?.let {
            try {
                // stop can throw when the player never got prepared or started; catching it lets
                // release still run.
                it.stop()
            } catch (e: Exception) {
            }
            it.release()
        }
        player = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.fragment_play_voice_dialog, null, false)
        binding?.playButton?.setOnThrottledClickListener {
            // player is null before the first start and after every stop, including one made by
            // the timer.
            if (player == null) startPlayback() else stopPlayback()
        }
        return DialogBuilder(requireActivity())
            .setCustomView(binding?.root!!)
            .setNegativeButton(R.string.close, null)
            .create()
    }

    override fun onDestroyView() {
        stopPlayback()
        super.onDestroyView()
    }

    companion object {
        private const val URL_KEY = "key_url"

        fun newInstance(url: String): VoicePlayFragment {
            val fragment = VoicePlayFragment()
            fragment.arguments = Bundle().apply { putString(URL_KEY, url) }
            return fragment
        }

        /**
         * Formats as mm:ss, zero-padded; 75500 ms gives "01:15".
         */
        private fun formatDuration(ms: Int): String {
            // Integer division drops the milliseconds; 59999 ms gives 59 seconds, shown as
            // "00:59".
            val totalSeconds = ms / 1000
            return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60)
        }
    }
}
