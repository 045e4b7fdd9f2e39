/*
 * Hosts a swipeable set of unit converter pages that share one on-screen keypad, the
 * UnitInputPanel, whose visibility is the keypad state. onCreate keeps the saved bundle and starts
 * LoadUnitsTask. initViewPager builds one UnitPage per UnitType, restores values, units, tab and
 * keypad from that bundle, and wires the tab indicator. loadUnits then plays the tab-strip hint
 * scroll and reopens the keypad if it was open. The tab indicator exists only after initViewPager,
 * so keypad and configuration code that dereference it assume the pages have loaded. While
 * resumed, a local ACTION_SCROLLING broadcast hides the keypad.
 */
package com.teltario.calculator.unitconvert

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.teltario.calculator.CalculatorMenuActivity
import com.teltario.calculator.R
import com.teltario.calculator.analytics.AnalyticsHelper
import com.teltario.calculator.theme.ThemeManager
import com.teltario.calculator.tool.DeviceUtils
import com.teltario.calculator.unitconvert.units.UnitType
import com.teltario.calculator.view.ConverterPanel
import java.util.Locale

/**
 * Activity class to hold [UnitPage]
 */
class UnitConvertActivity : CalculatorMenuActivity(), View.OnClickListener, ConverterPanel.ActionKeyListener {

    // whether the keypad is shown again once the units are loaded
    private var mIsShowKeypad: Boolean = false
    /**
     * Created and registered in onResume and unregistered in onPause, so it is non-null whenever
     * onPause runs.
     */
    private var mReceiver: UnitReceiver? = null
    /**
     * Assigned only in initViewPager; it stays null until then, so showKeypad, hideKeypad and
     * onConfigurationChanged rely on the pages being loaded.
     */
    private var mTabPageIndicator: TabPageIndicator? = null
    private var mViewPager: ViewPager? = null
    private lateinit var mUnitInputPanel: UnitInputPanel
    private lateinit var mInputPanelTopDivider: View
    /**
     * Holds whichever hint scroll, forward or reverse, was started last; onPageSelected cancels it
     * and onDestroy strips its listeners.
     */
    internal var mNotifyUnitAnimator: Animator? = null
    /**
     * The restore bundle is kept from onCreate until initViewPager consumes it and sets it to
     * null; while it is non-null, onSaveInstanceState copies it forward instead of reading pages.
     */
    private var mPreviousData: Bundle? = null
    /**
     * Indexes match the order of the loaded unit types and the pager positions.
     */
    private val mUnitPages = ArrayList<UnitPage>()
    /**
     * One flag per page, set only after converter usage was logged successfully, so each page is
     * reported at most once per activity instance.
     */
    private lateinit var mSentGAIndex: BooleanArray
    /**
     * True from the start of the forward scroll until the reverse scroll ends or either one is
     * cancelled.
     */
    internal var mIsPlayingAnimation = false
    private val mRemoveList: ArrayList<Int>

    /**
     * Menu item ids handed to the base menu setup through removeList in onCreateOptionsMenu.
     */
    init {
        val array = intArrayOf(R.id.editCurrencyList, R.id.unitConverter)
        mRemoveList = array.toCollection(ArrayList())
    }

    //animation use
    private val forwardAnimation: Animator
        get() {
            // Builds a fresh animator each time it is read, which scrolls the tab strip right by
            // one tab width over 600 ms; with tab_w at 120 px, scrollX runs 0 to 120.
            val duration = 600
            val toX = resources.getDimension(R.dimen.tab_w).toInt()

            val animator = ValueAnimator.ofInt(0, toX)
            animator.addListener(ForwardAnimationListener())
            val interpolator = DecelerateInterpolator(1.35f)
            animator.interpolator = interpolator
            animator.addUpdateListener { animation ->
                val currentScrollX = animation.animatedValue as Int
                mTabPageIndicator!!.smoothScrollTo(currentScrollX, 0)
            }
            animator.duration = duration.toLong()

            return animator
        }

    internal val reverseAnimation: Animator
        get() {
            val duration = 750
            val toX = resources.getDimension(R.dimen.tab_w).toInt()

            // Animates 0 to toX but scrolls to toX minus the value, so the strip moves back; with
            // toX at 120, a value of 30 scrolls to 90 and the end value reaches 0.
            val animator = ValueAnimator.ofInt(0, toX)
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Snaps to 0 on completion so the strip ends exactly at its start even if the
                    // last smooth scroll fell short.
                    mTabPageIndicator!!.smoothScrollTo(0, 0)
                    mIsPlayingAnimation = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    mIsPlayingAnimation = false
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            val interpolator = DecelerateInterpolator(1.35f)
            animator.interpolator = interpolator
            animator.addUpdateListener { animation ->
                val currentScrollX = toX - (animation.animatedValue as Int)
                mTabPageIndicator!!.smoothScrollTo(currentScrollX, 0)
            }
            animator.duration = duration.toLong()

            return animator
        }

    /**
     * Save sent-list for page unit.
     */
    override fun onSendFaInfo() {
        val currentItem = mViewPager!!.currentItem

        // The flag is set only when logConverterUsage returns true, so a failed report is retried
        // on the next call for that page.
        if (!mSentGAIndex[currentItem]) {
            val tracker = AnalyticsHelper.getInstance()
            val currentPage = mUnitPages[currentItem]
            val tabTitleID = currentPage.tabTitleID
            val converterName = run {
                // Resolves the tab title under an English locale so the logged converter name does
                // not vary with the device language.
                val config = Configuration(resources.configuration)
                config.setLocale(Locale.ENGLISH)
                createConfigurationContext(config).resources.getString(tabTitleID)
            }
            if (tracker.logConverterUsage(converterName)) {
                mSentGAIndex[currentItem] = true
            }
        }
    }

    inner class UnitReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            when (intent.action) {

                ACTION_SCROLLING -> if (isKeypadVisible) {
                    hideKeypad()
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra(AnalyticsHelper.shortcutLabelKey)) {
            AnalyticsHelper.getInstance().logShortcut(intent.getStringExtra(AnalyticsHelper.shortcutLabelKey))
        }
        setContentView(R.layout.unitconvert_layout)

        setToolbarTitle(R.string.unitconvert)

        mUnitInputPanel = findViewById(R.id.input_panel)!!
        mInputPanelTopDivider = findViewById(R.id.input_panel_top_divider)!!
        mInputPanelTopDivider.setBackgroundColor(ThemeManager.getInstance(this).getColor2(9))
        mUnitInputPanel.setOnActionKeyListener(this)

        mViewPager = findViewById(R.id.pager)

        mPreviousData = savedInstanceState

        // Page building continues in initViewPager and loadUnits; until then mUnitPages is empty
        // and the indicator is null.
        LoadUnitsTask(this).execute()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        removeList = mRemoveList
        // Returns true whatever super returns, so the menu is always displayed.
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onBackPressed() {
        // Back first closes an open keypad; only a back press with the keypad closed leaves the
        // screen.
        if (isKeypadVisible) {
            hideKeypad()
        } else {
            super.onBackPressed()
            finish()
        }
    }

    override fun onClick(v: View) {
        // Any view that has this activity as its click listener opens the keypad.
        showKeypad()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        val screenHeight = newConfig.screenHeightDp

        // In multi-window mode with the keypad open, the tab strip is hidden when the window
        // height drops below 300 dp, leaving room for the keypad, and shown again from 300 dp up.
        if (isKeypadVisible && isInMultiWindowMode) {
            // Same 300 dp threshold as showKeypad, reapplied when the window is resized while the
            // keypad is open.
            if (screenHeight >= 300) {
                mTabPageIndicator!!.visibility = View.VISIBLE
            } else {
                mTabPageIndicator!!.visibility = View.GONE
            }
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        if (mTabPageIndicator != null) {
            mTabPageIndicator!!.setOnPageChangeListener(null)
        }

        if (mNotifyUnitAnimator != null) {
            mNotifyUnitAnimator!!.removeAllListeners()
        }

        super.onDestroy()
    }

    override fun onDoneClick() {
        hideKeypad()
    }

    fun onNextClick() {
        val viewPager = mViewPager
        // Wraps around: with 5 pages, index 4 goes to 0 and index 2 goes to 3.
        if (viewPager!!.currentItem == mUnitPages.size - 1) {
            viewPager.setCurrentItem(0)
        } else {
            viewPager.setCurrentItem(viewPager.currentItem + 1)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button takes the same path as back, and the event is always reported as
        // consumed.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        super.onOptionsItemSelected(item)
        return true
    }

    override fun onPause() {
        super.onPause()

        // The IME flag is set in onResume and cleared here only when a hardware keyboard is
        // detected at each point.
        if (DeviceUtils.hasHardwareKeyboard(this)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
        val manager = LocalBroadcastManager.getInstance(this)
        // Pairs with the registration in onResume.
        manager.unregisterReceiver(mReceiver!!)
    }

    override fun onResume() {
        super.onResume()
        if (DeviceUtils.hasHardwareKeyboard(this)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
        val filter = IntentFilter(ACTION_SCROLLING)
        mReceiver = UnitReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver!!, filter)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val size = mUnitPages.size
        var strings = arrayOfNulls<String>(size)
        var ints = IntArray(size)
        var index: Int
        var keypad: Boolean

        if (mPreviousData == null) {
            // Falls back to tab 0 if the indicator has not been created yet.
            index = mTabPageIndicator?.selectedTabIndex ?: 0
            keypad = isKeypadVisible

            for (i in 0 until size) {
                strings[i] = mUnitPages[i].mValueEdit.text.toString()
                ints[i] = mUnitPages[i].selectedUnitIndex
            }
        } else {
            // Pages have not been restored yet, so the bundle from onCreate is written through
            // unchanged, keeping state across repeated recreation before units load.
            index = mPreviousData!!.getInt("selectPage")
            keypad = mPreviousData!!.getBoolean("showKeypad")
            // A missing array keeps the empty arrays sized to the current page count.
            strings = mPreviousData!!.getStringArray("value") ?: strings
            ints = mPreviousData!!.getIntArray("selectUnit") ?: ints
        }

        // save the states in the bundle so they can be restored later
        outState.putInt("selectPage", index)
        outState.putBoolean("showKeypad", keypad)
        outState.putStringArray("value", strings)
        outState.putIntArray("selectUnit", ints)
    }

    private fun notifyUser() {
        // Runs only while mApp.isFloatViewEnabled and then disables it, so the hint scroll plays
        // once until re-enabled; the 300 ms delay lets the pager lay out first.
        if (mApp.isFloatViewEnabled) {
            Handler().postDelayed({
                mNotifyUnitAnimator = forwardAnimation
                mNotifyUnitAnimator!!.start()
                mApp.disableFloatView()
            }, 300)
        }
    }

    /**
     * Points the keypad at the given page's value field without changing the page's data.
     */
    private fun setPageInitData(index: Int) {
        val view = mUnitPages[index].mValueEdit
        mUnitInputPanel.setDisplayEdit(view)
    }

    private fun setPageInitData(index: Int, unitIndex: Int, value: String) {
        val page = mUnitPages[index]
        // Clamps the saved unit index to the page's range: with 8 units, a saved index of 10
        // selects unit 7.
        val max = page.countTotalUnits() - 1
        page.setSelectedUnit(Math.min(max, unitIndex))
        val view = page.mValueEdit
        view.setText(value)
        mUnitInputPanel.setDisplayEdit(view)
    }

    private fun showKeypad() {
        // Only a hidden keypad slides in, so repeated clicks do not restart the animation.
        if (!isKeypadVisible) {
            val inflow = DeviceUtils.slideUpAnimation(mUnitInputPanel)
            mUnitInputPanel.startAnimation(inflow)
            mUnitInputPanel.visibility = View.VISIBLE
            mInputPanelTopDivider.visibility = View.VISIBLE
            val screenHeight = this.resources.configuration.screenHeightDp

            // In a multi-window pane under 300 dp tall, the tab strip is dropped to make room for
            // the keypad.
            if (isInMultiWindowMode && screenHeight < 300) {
                mTabPageIndicator!!.visibility = View.GONE
            }
            for (page in mUnitPages) {
                page.hideIndicatorBottom()
            }
        }
    }

    private fun hideKeypad() {
        // Runs the slide-down even when the keypad is already hidden, and restores the tab strip
        // that showKeypad or onConfigurationChanged may have hidden.
        mUnitInputPanel.visibility = View.GONE
        mInputPanelTopDivider.visibility = View.GONE
        val outflow = DeviceUtils.slideDownAnimation(mUnitInputPanel)
        mUnitInputPanel.startAnimation(outflow)

        if (mTabPageIndicator!!.visibility == View.GONE) {
            mTabPageIndicator!!.visibility = View.VISIBLE
        }

        for (page in mUnitPages) {
            page.showIndicatorBottom()
        }

    }

    /**
     * Same layout changes as showKeypad without the slide-in, for reopening the keypad on restore.
     */
    private fun showKeypadWithoutAnimation() {
        if (!isKeypadVisible) {
            mUnitInputPanel.visibility = View.VISIBLE
            mInputPanelTopDivider.visibility = View.VISIBLE
            val screenHeight = this.resources.configuration.screenHeightDp

            if (isInMultiWindowMode && screenHeight < 300) {
                mTabPageIndicator!!.visibility = View.GONE
            }

            for (page in mUnitPages) {
                page.hideIndicatorBottom()
            }

        }
    }

    private val isKeypadVisible: Boolean
        get() = mUnitInputPanel.visibility == View.VISIBLE

    inner class UnitAdapter : PagerAdapter() {

        /**
         * Pages live in mUnitPages for the whole activity, so the adapter only detaches and later
         * reattaches the same page views.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(mUnitPages[position])
        }

        override fun getCount(): Int {
            return mUnitPages.size
        }

        fun getBgColor(position: Int): Int {
            return mUnitPages[position].bgColor
        }

        fun getIcon(position: Int): Array<Drawable> {
            return mUnitPages[position].icon
        }

        fun getTextColor(position: Int): ColorStateList {
            return mUnitPages[position].tabTextColor
        }

        override fun getPageTitle(position: Int): CharSequence {
            return getString(mUnitPages[position].tabTitleID)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(mUnitPages[position])

            return mUnitPages[position]
        }

        /**
         * Each page view is its own item key, matching what instantiateItem returns.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }


    }

    private inner class ForwardAnimationListener : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
            mIsPlayingAnimation = true
        }

        /**
         * End of the forward scroll chains the reverse scroll after 500 ms; mIsPlayingAnimation
         * stays true until the reverse ends or is cancelled. A cancelled forward scroll, which
         * ends too, chains nothing.
         */
        override fun onAnimationEnd(animation: Animator) {
            // Skips the reverse scroll when the forward one was cancelled.
            if (!mIsPlayingAnimation) {
                return
            }
            mNotifyUnitAnimator = reverseAnimation
            mNotifyUnitAnimator!!.startDelay = 500
            mNotifyUnitAnimator!!.start()
        }

        override fun onAnimationCancel(animation: Animator) {
            mIsPlayingAnimation = false
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }

    fun initViewPager(unitTypes: List<UnitType>) {
        // Stops when the activity is finishing or the layout has no pager, leaving the pages
        // unbuilt.
        if (isFinishing or (mViewPager == null)) {
            return
        }

        mSentGAIndex = BooleanArray(unitTypes.size)
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Uses the smaller screen dimension so pages get the portrait width in either orientation;
        // 1080 by 2340 gives 1080.
        val width = displayMetrics.heightPixels.let {
            if (displayMetrics.widthPixels > it) it else displayMetrics.widthPixels
        }

        unitTypes.forEachIndexed { index, type ->

            mSentGAIndex[index] = false

            val page = UnitPage(this, type, this).also {
                it.setScreenWidth(width)
            }

            val normalIcon = ContextCompat.getDrawable(this, type.normalIconID)
            val pressIcon = ContextCompat.getDrawable(this, type.pressIconID)

            // The pressed icon is passed first, then the normal one.
            page.setTab(pressIcon!!, normalIcon!!)

            mUnitPages.add(page)
        }

        mViewPager!!.adapter = UnitAdapter()
        mTabPageIndicator = findViewById(R.id.indicator)

        var viewPage = 0
        if (mPreviousData != null) {
            viewPage = mPreviousData!!.getInt("selectPage")
            mIsShowKeypad = mPreviousData!!.getBoolean("showKeypad")
            // The loop below runs once per saved value, each restored through the clamping
            // overload of setPageInitData.
            val values = mPreviousData!!.getStringArray("value")!!
            val selectedUnits = mPreviousData!!.getIntArray("selectUnit")

            // restore the previous settings
            // Restore is driven by the saved value array, so it assumes the same number of unit
            // types loads as before; the saved unit index is clamped per page by setPageInitData.
            for (i in values.indices) {
                setPageInitData(i, selectedUnits!![i], values[i])
            }
            // Cleared so later onSaveInstanceState calls read the live page state instead of the
            // old bundle.
            mPreviousData = null
        }

        // The selected tab is set before the pager is attached, and the display edit is pointed at
        // that page afterwards.
        mTabPageIndicator!!.selectedTabIndex = viewPage
        mTabPageIndicator!!.setViewPager(mViewPager)
        setPageInitData(viewPage) // set the initial display edit

        mTabPageIndicator!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The keypad follows the newly selected page, and a page change stops any running
                // hint scroll.
                setPageInitData(position)
                if (mIsPlayingAnimation) {
                    mNotifyUnitAnimator!!.cancel()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    fun loadUnits() {
        // The hint scroll plays before the keypad is reopened without animation when it was open
        // at save time.
        notifyUser()
        if (mIsShowKeypad) {
            showKeypadWithoutAnimation()
        }
    }

    companion object {
        /**
         * Action of the local broadcast that UnitReceiver handles by hiding an open keypad.
         */
        const val ACTION_SCROLLING = "scrolling"
    }
}
