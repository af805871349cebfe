/*
 * Records a voice clip from the microphone into a cache file and plays it back, all inside a
 * dialog. One button drives the RecordState machine: each tap starts or stops recording or
 * playback, depending on the current state. onCreate sets the first state, onActivityCreated
 * creates the file path, and onCreateDialog builds the view and wires the button. While recording
 * or playing, Rx interval timers bound to DESTROY_VIEW refresh the time text. Send hands the file
 * path to the listener.
 */
package app.fragments

import android.app.Dialog
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import app.ui2.BaseDialogFragment
import app.databinding.RecordControlBinding
import app.dialog.DialogBuilder
import app.helpers.CacheManager
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.callback.OnTextSelectedListener
import app.ui.setOnThrottledClickListener
import app.util.ToastUtil
import com.lordenor.die.R
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class VoiceRecordFragment : BaseDialogFragment() {

    /**
     * Inflated in onCreateDialog, not onCreateView, because its root becomes the custom view of
     * the built dialog.
     */
    private var binding: RecordControlBinding? = null

    /**
     * Null before onCreate. The button's else branch ignores taps in that case.
     */
    private var state: RecordState? = null
    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null
    private var recordTimer: Disposable? = null
    private var playTimer: Disposable? = null
    /**
     * Counted from timer ticks rather than read from the recorder. After playback stops, the text
     * shows it again.
     */
    private var elapsedMillis: Long = 0
    /**
     * The recorder writes to this path and the player reads from it, so playback always plays the
     * latest recording.
     */
    private var filePath: String? = null
    private var listener: OnTextSelectedListener? = null

    /**
     * Releases any earlier player first, so only one MediaPlayer holds the file.
     */
    private fun startPlayback() {
        if (player != null) {
            player?.stop()
            player?.release()
            player = null
        }

        try {
            player = MediaPlayer()
            player?.setDataSource(filePath)
            player?.prepare()
            player?.start()
        } catch (e: Exception) {
        }

        state = RecordState.Playing
        binding?.recordButton?.setImageResource(R.drawable.icon_stop_gray)
        disposeSubscription(playTimer)

        // Ticks every 100 ms and shows the player's position. When playback reaches the end,
        // isPlaying turns false and stopPlayback resets the button.
        playTimer = Observable.interval(100, 100, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // If the view or player is already gone, the tick only tears down playback.
                    if (player == null || binding == null) {
                        stopPlayback()
                        return@subscribe
                    }

                    val duration = player?.currentPosition ?: 0
                    binding?.timeText?.text = formatDuration(duration)
                    if (player?.isPlaying != true) {
                        stopPlayback()
                    }
                }, { })
    }

    /**
     * A recorder left from before is stopped and released before a new one is built.
     */
    private fun startRecording() {
        if (recorder != null) {
            recorder?.stop()
            recorder?.release()
            recorder = null
        }

        recorder = MediaRecorder()
        // MediaRecorder needs source, format, encoder and output file set in this order, all
        // before prepare and start.
        recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
        recorder?.setOutputFile(filePath)

        try {
            recorder?.prepare()
            recorder?.start()
        } catch (e: Exception) {
            // Nothing is being recorded, so the recorder goes and the dialog stays ready to record.
            recorder?.release()
            recorder = null
            ToastUtil.showResource(R.string.no_record_file)
            return
        }

        // The activity is needed for the colour lookup below.
        val act = activity ?: return
        state = RecordState.Recording
        binding?.recordButton?.setImageResource(R.drawable.icon_stop_gray)
        binding?.guideText?.visibility = View.GONE
        binding?.timeText?.visibility = View.VISIBLE
        binding?.timeText?.setTextColor(act.resources.getColor(R.color.colorPrimary))
        // The old timer is disposed so two timers never add to elapsedMillis at once.
        disposeSubscription(recordTimer)

        // The first tick comes after 100 ms, then one each second, and every tick adds 1000 ms. So
        // after the first tick the text reads 00:01.
        recordTimer = Observable.interval(100, 1000, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    elapsedMillis += 1000
                    binding?.timeText?.text = formatElapsed(elapsedMillis)
                    // With the limit at 60000, the 61st tick brings the count to 61000, which
                    // exceeds it, so recording stops automatically.
                    if (elapsedMillis > MAX_DURATION_MS) {
                        ToastUtil.showResource(R.string.warn_limit_record_time)
                        stopRecording()
                    }
                }, { })
    }

    /**
     * Resets the text from playback position back to the recorded length and makes the clip ready
     * to play again.
     */
    private fun stopPlayback() {
        disposeSubscription(playTimer)
        binding?.recordButton?.setImageResource(R.drawable.icon_play_gray)
        binding?.timeText?.text = formatElapsed(elapsedMillis)
        state = RecordState.ReadyToPlay

        if (player != null) {
            player?.stop()
            player?.release()
            player = null
        }
    }

    private fun stopRecording() {
        disposeSubscription(recordTimer)

        // Without a live recorder there is nothing to finish, so a repeated call only disposes the
        // timer.
        if (recorder == null) {
            return
        }
        // MediaRecorder.stop throws a RuntimeException when no valid audio was captured. The
        // recorder is dropped either way.
        try {
            recorder?.stop()
            recorder?.release()
        } catch (e: Exception) {
        }

        recorder = null
        val act = activity ?: return
        state = RecordState.ReadyToPlay
        binding?.recordButton?.setImageResource(R.drawable.icon_play_gray)
        binding?.timeText?.setTextColor(act.resources.getColor(R.color.gray_600))
        binding?.timeText?.text = formatElapsed(elapsedMillis)
    }

    /**
     * Formats a player position as mm:ss with zero padding, e.g. 75000 ms gives 75 s, which shows
     * as 01:15.
     */
    private fun formatDuration(ms: Int): String {
        val totalSeconds = ms / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60

        return "${if (minutes < 10) "0$minutes" else minutes.toString()}:${if (seconds < 10) "0$seconds" else seconds.toString()}"
    }

    /**
     * Formats elapsedMillis, which is a Long, in the same mm:ss form as formatDuration.
     */
    private fun formatElapsed(ms: Long): String {
        val totalSeconds = ms / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60

        return "${if (minutes < 10) "0$minutes" else minutes.toString()}:${if (seconds < 10) "0$seconds" else seconds.toString()}"
    }

    companion object {
        /**
         * Upper bound on elapsedMillis in milliseconds, checked on each recording tick.
         */
        private val MAX_DURATION_MS = 60 * 1000

        /**
         * Creates the fragment with an empty argument bundle.
         */
        fun newInstance(): VoiceRecordFragment {
            val args = Bundle()

            val fragment = VoiceRecordFragment()
            fragment.arguments = args

            return fragment
        }

        /**
         * Accepts null, so callers may pass a timer that was never started.
         */
        private fun disposeSubscription(subscription: Disposable?) {
            subscription?.dispose()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(activity)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_record_dialog, null, false)
        binding?.recordButton?.let {
            it.setOnThrottledClickListener {
                // Each tap moves the machine one step: ReadyToRecord starts recording, Recording
                // stops it, ReadyToPlay starts playback, and Playing stops it.
                when (state) {
                    RecordState.ReadyToRecord -> {
                        startRecording()
                    }

                    RecordState.Recording -> {
                        stopRecording()
                    }

                    RecordState.ReadyToPlay -> {
                        startPlayback()
                    }

                    RecordState.Playing -> {
                        stopPlayback()
                    }

                    else -> {}
                }
            }
        }
        // Both activity and the inflated binding are asserted non-null here, so this needs an
        // attached activity.
        val builder = DialogBuilder(activity!!)
            .setIcon(R.drawable.icon_mic_white)
            .setCustomView(binding?.root!!)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.send) { _, _ ->
                if (state == RecordState.ReadyToRecord) {
                    ToastUtil.showResource(R.string.no_record_file)
                    return@setPositiveButton
                }

                // A clip still recording is finished first, so the file sent is complete.
                if (state == RecordState.Recording) {
                    stopRecording()
                }
                // When no file path was created, the listener is not called.
                listener?.onTextSelected(filePath ?: return@setPositiveButton)
            }

        return builder.create()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A fresh audio path is taken from CacheManager each time the activity is created.
        filePath = CacheManager.instance.createAudioPath(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every new instance starts ready to record, with the counter at zero.
        state = RecordState.ReadyToRecord
        elapsedMillis = 0
    }

    /**
     * Recorder and player are released without stop. Their timers end by themselves through
     * bindUntilEvent on DESTROY_VIEW.
     */
    override fun onDestroyView() {
        if (recorder != null) {
            recorder?.release()
            recorder = null
        }
        if (player != null) {
            player?.release()
            player = null
        }
        super.onDestroyView()
    }

    /**
     * The listener receives the recorded file's path when send is pressed.
     */
    fun setListener(listener: OnTextSelectedListener) {
        this.listener = listener
    }

    /**
     * The states run ReadyToRecord, then Recording, then ReadyToPlay, after which ReadyToPlay and
     * Playing alternate.
     */
    enum class RecordState {
        ReadyToRecord,
        Recording,
        ReadyToPlay,
        Playing
    }
}
