/*
 * Shows the activity_emulator layout in a dialog-styled activity and does nothing else.
 */
package com.lordenor.die.activity

import android.os.Bundle
import com.lordenor.die.R
import app.ui2.DialogActivity

class EmulatorActivity : DialogActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emulator)
    }
}
