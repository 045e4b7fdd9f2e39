/*
 * Builds the settings screen from the preferences XML and keeps the floating-calculator switch,
 * theme summary and CTA flag in step with SharedPreferences. onCreate removes entries the device
 * should not show: haptics without a vibrator, CTA outside the China SKU, and About when hidden.
 * Between onStart and onStop a change listener starts or stops FloatViewService and toggles the
 * boot receiver when the float switch changes. onResume turns the float switch off when the
 * overlay permission is missing. The theme row opens a popup built from themeMap, and the
 * companion accessors let ThemeMenuItemClickListener read and update the fragment's theme state.
 */
package com.teltario.calculator.settings

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.preference.Preference
import android.preference.PreferenceCategory
import android.preference.PreferenceManager
import android.preference.SwitchPreference
import android.provider.Settings
import android.util.SparseArray
import android.widget.ListView
import android.widget.PopupMenu
import com.teltario.calculator.CalculatorApp
import com.teltario.calculator.R
import com.teltario.calculator.analytics.AnalyticsHelper
import com.teltario.calculator.theme.ThemeManager
import com.teltario.calculator.tool.DeviceUtils
import com.teltario.calculator.view.ThemedPreferenceFragment
import com.teltario.calculator.floatview.BootCompleteReceiver
import com.teltario.calculator.floatview.FloatViewService
import kotlin.math.abs

class SettingItemFragment : ThemedPreferenceFragment(), OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Maps theme type ids 1, 4 and 8 to display names; it is filled in onCreate and read both for
     * the summary and, in ascending key order, for the popup items.
     */
    private var themeMap: SparseArray<String>? = null
    /**
     * Currently applied theme type, used as a key into themeMap; it starts at 1 and is overwritten
     * in onCreate.
     */
    private var theme = 1
    // The parent's ThemeManager, which the Kotlin field theme above shadows.
    private val themeManager: ThemeManager
        get() = super.theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Save theme type
        theme = themeManager.applyType

        // Load preferences
        addPreferencesFromResource(R.xml.preferences)

        // theme type map
        themeMap = SparseArray()
        themeMap!!.put(1, context!!.resources.getString(R.string.theme_light))
        themeMap!!.put(4, context!!.resources.getString(R.string.theme_dark))
        themeMap!!.put(8, context!!.resources.getString(R.string.theme_as_system))

        // Personal settings category
        val personalSection = findPreference("pref_category_personal")
                as PreferenceCategory

        // Float Calculator
        var preference = preferenceScreen.findPreference("pref_float")
        // The float switch is left enabled here; its checked state is matched against the overlay
        // permission in onResume.
        preference.isEnabled = true

        // Enable/disable Haptic setting related on device
        preference = preferenceManager.findPreference("pref_haptic")
        // On hardware that reports no vibrator, the haptic entry is removed from the personal
        // category.
        preference.let {
            val vibrator = activity!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (!vibrator.hasVibrator()) {
                personalSection.removePreference(it)
            }
        }

        // Themes
        preference = preferenceManager.findPreference("pref_theme")
        // When the theme preference is absent, no click listener or summary is set.
        preference?.apply {
            // Show the theme popup when the preference is clicked
            onPreferenceClickListener = this@SettingItemFragment

            // Set theme summary
            val name = themeMap!![theme]
            // For example, theme 4 sets the summary to the dark theme string.
            setThemeSummary(preference, name)
        }

        // CTA settings
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        val cta = preferenceScreen.findPreference("pref_cta") as SwitchPreference
        // The switch shows key_remeber rather than its own pref_cta value, defaulting to on.
        cta.isChecked = prefs.getBoolean("key_remeber", true) // Default CTA is ON
        // Outside the China SKU the CTA switch is removed from the screen.
        if (!DeviceUtils.isChinaSku()) {
            personalSection.removePreference(cta)
        }

        // About
        val aboutSection = findPreference("pref_category_about") as PreferenceCategory
        val aboutPref = preferenceManager.findPreference("pref_about")
        // Removes the whole About category from the screen and also detaches the about entry from
        // it.
        if (DeviceUtils.shouldHideAbout()) {
            preferenceScreen.removePreference(aboutSection)
            aboutSection.removePreference(aboutPref)
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        when (key) {
            "pref_cta" -> {
                // Toggles rather than copies: each pref_cta change inverts key_remeber, so true
                // becomes false whatever the switch's new value is.
                val enabled = !sharedPreferences.getBoolean("key_remeber", true)
                sharedPreferences.edit().putBoolean("key_remeber", enabled).apply()
            }
            "pref_float" -> {
                // Reads the value just written by the switch; false if the key is missing.
                val isChecked = sharedPreferences.getBoolean(key, false)
                if (isChecked) {
                    if (!Settings.canDrawOverlays(context)) {//draw over other apps
                        // Sends the user to the system overlay-permission screen for this package.
                        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context!!.packageName))
                        startActivity(intent)
                        // The switch is turned back off until the user grants the overlay
                        // permission; onResume re-checks the permission when the user comes back.
                        // The write is not handled as a user's change: no service ran to stop.
                        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
                        setSwitchPreferenceChecked(key, false)
                        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
                        return
                    } else {
                        // The service is started first, then the boot receiver is enabled, then
                        // the start time is saved for getFloatElapsedMinutes to measure from.
                        FloatViewService.start(context)

                        // Enable broadcast receiver for float window
                        setFloatReceiverEnabled(true)

                        // Save float window start time for analytics
                        saveFloatStartTime(context!!)
                    }
                } else { // Remove float calculator
                    // Turning the switch off logs the minutes since the saved start time; with no
                    // saved start time the period is 0.
                    FloatViewService.stop(context)

                    // Disable broadcast receiver for float window
                    setFloatReceiverEnabled(false)

                    // Log event for analytics: floating time (min.)
                    AnalyticsHelper.getInstance().logFloatingPeriod(getFloatElapsedMinutes(context!!))
                }

                // Sync the switch with the stored value
                setSwitchPreferenceChecked(key, sharedPreferences.getBoolean(key, false))
            }
        }
    }

    private fun setThemeSummary(preference: Preference?, name: String) {
        preference?.apply {
            summary = name
        }
    }

    /**
     * Throws a cast exception if the key is not a SwitchPreference. Setting isChecked writes the
     * value back to SharedPreferences, which is why the permission fallback unregisters the
     * listener around this call.
     */
    private fun setSwitchPreferenceChecked(key: String, checked: Boolean) {
        val switchPreference = findPreference(key) as SwitchPreference
        switchPreference.isChecked = checked
    }

    private fun setFloatReceiverEnabled(enabled: Boolean) {
        var state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        if (enabled) {
            state = PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        }
        // Enable or disable the boot receiver of the float window
        val receiver = ComponentName(context!!.applicationContext, BootCompleteReceiver::class.java)
        // A disabled receiver gets no boot broadcast. DONT_KILL_APP keeps the app process alive
        // while the component state changes.
        context!!.packageManager.setComponentEnabledSetting(receiver, state, PackageManager.DONT_KILL_APP)
    }

    companion object {
        /**
         * Returns whole minutes since float_start_time. With no saved start the default is now,
         * giving 0. Integer division truncates, so 150000 ms gives 2, and abs makes a start time
         * later than now come out positive.
         */
        @JvmStatic
        fun getFloatElapsedMinutes(context: Context): Long {
            val endTime = System.currentTimeMillis()
            val startTime = PreferenceManager.getDefaultSharedPreferences(
                    context).getLong("float_start_time", endTime)
            return abs((endTime - startTime) / (1000 * 60))
        }

        // Accessors for ThemeMenuItemClickListener
        @JvmStatic
        fun getThemeManager(fragment: SettingItemFragment) = fragment.themeManager

        @JvmStatic
        fun getThemeMap(fragment: SettingItemFragment) = fragment.themeMap

        @JvmStatic
        fun getTheme(fragment: SettingItemFragment) = fragment.theme

        /**
         * Only updates the stored type; the visible summary is changed separately through
         * setThemeSummaryFor.
         */
        @JvmStatic
        fun setTheme(fragment: SettingItemFragment, theme: Int) {
            fragment.theme = theme
        }

        @JvmStatic
        fun setThemeSummaryFor(fragment: SettingItemFragment, preference: Preference?, name: String) =
                fragment.setThemeSummary(preference, name)

        /**
         * Written when the float window is turned on and read back by getFloatElapsedMinutes when
         * it is turned off.
         */
        @JvmStatic
        fun saveFloatStartTime(context: Context) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putLong("float_start_time", System.currentTimeMillis()).apply()
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // Without a view there is no list to anchor the popup to, so the click is reported as
        // unhandled.
        if (view == null) {
            return false
        }

        // Personal settings category
        val personalSection = preferenceManager.findPreference("pref_category_personal") ?: return false
        if (preference.key == "pref_theme") {
            val firstItem = personalSection.order
            val clickedItem = preference.order
            val listView = view!!.findViewById<ListView>(android.R.id.list)!!
            // The anchor is the clicked row's visible child: the category order, plus the item
            // order, plus one for the category header, minus the first visible position. For
            // example, category 0, theme order 2 and no scrolling give child 3.
            val anchorView = listView.getChildAt(firstItem + clickedItem + 1 - listView.firstVisiblePosition)
            val app = context!!.applicationContext as CalculatorApp
            val popupMenu = PopupMenu(context, anchorView)
            popupMenu.setOnMenuItemClickListener(ThemeMenuItemClickListener(this, app))
            // Each item's id and order is its SparseArray index, so ids 0, 1 and 2 stand for theme
            // keys 1, 4 and 8.
            val size = themeMap!!.size()
            for (i in 0 until size) {
                popupMenu.menu.add(0, i, i, themeMap!!.valueAt(i))
            }
            popupMenu.show()
        }
        // Any other preference also reports the click as handled.
        return true
    }

    override fun onResume() {
        super.onResume()
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        // The float switch is only on while the overlay permission is granted
        val hasOverlaysPermission = Settings.canDrawOverlays(activity)
        // Both must hold, so a stored true with the permission revoked shows the switch off. If
        // that write changes the stored value, the listener registered in onStart handles it like
        // the user turning the switch off.
        val floatWindowState = preferences.getBoolean("pref_float", false) and hasOverlaysPermission
        setSwitchPreferenceChecked("pref_float", floatWindowState)
    }

    override fun onStart() {
        super.onStart()
        // register listener to detect changes in sharedpreference
        PreferenceManager.getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Paired with the registration in onStart, so preference changes are only handled while the
     * fragment is started.
     */
    override fun onStop() {
        super.onStop()
        // unregister listener to detect changes in sharedpreference
        PreferenceManager.getDefaultSharedPreferences(context)
                .unregisterOnSharedPreferenceChangeListener(this)
    }
}
