package com.lordenor.base.ui.testSettingLanguage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.StringListAdapter
import app.helpers.LanguagePrefs
import java.util.Locale

/**
 * Test screen for the app language (its row in SettingsFragment is hidden). Lists the locales the
 * asset manager reports (AssetManager.getLocales); a tap stores it with LanguagePrefs and closes the screen.
 */
class LanguageSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val adapter = StringListAdapter()
        adapter.items = assets.locales.filter { it.isNotEmpty() }.sorted()
        adapter.setOnItemClickListener { tag, _ ->
            LanguagePrefs.saveLocale(this, Locale.forLanguageTag(tag))
            finish()
        }
        list.adapter = adapter
        setContentView(list)
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, LanguageSettingsActivity::class.java)
    }
}
