/*
 * Runs the home screen: a pager of four titled child pages with a tab strip, a toolbar title
 * showing a stored coin balance, and an arc button that opens or closes the activity's navigation
 * drawer. onCreateView binds views from its own layout and from the activity's layout, reads
 * "coinCount" from the app's shared preferences, and attaches drawer, page and tab listeners. Coin
 * changes arrive as EventBus messages between onAttach and onDetach, or through addCoin and
 * decCoin. Each path writes "coinCount" back before updating the title.
 */
package com.dalvavik.always

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.CardView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import com.dalvavik.always.adapter.MyViewPagerAdapter
import com.dalvavik.always.model.MessageEvent
import com.dalvavik.always.model.ShowOrderMessage
import com.dalvavik.always.ui.AddToCartHelper
import com.dalvavik.always.utils.ScreenUtils
import io.armcha.playtablayout.core.PlayTabLayout
import io.armcha.playtablayout.core.TouchableTabLayout
import io.armcha.ribble.presentation.widget.AnimatedImageView
import io.armcha.ribble.presentation.widget.AnimatedTextView
import io.armcha.ribble.presentation.widget.ArcView
import io.armcha.ribble.presentation.widget.navigation_view.NavigationDrawerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : Fragment(), TouchableTabLayout.OnTabSelectedListener {

    internal lateinit var viewPager: ViewPager
    internal lateinit var coinImageView: AnimatedImageView
    /**
     * Unlike the other views, this and navigationDrawerView are looked up in the activity's
     * layout, not in this fragment's view.
     */
    internal lateinit var drawerLayout: DrawerLayout
    internal lateinit var navigationDrawerView: NavigationDrawerView
    internal lateinit var playTabLayout: PlayTabLayout
    internal lateinit var arcView: ArcView
    internal lateinit var arcImage: AnimatedImageView
    internal lateinit var toolbarTitle: AnimatedTextView
    /**
     * Kept as a field so onDestroyView removes the same instance that onCreateView added.
     */
    private lateinit var drawerListener: DrawerLayout.DrawerListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_home, container, false)

        viewPager = view.findViewById<ViewPager>(R.id.viewPagerHome)
        coinImageView = view.findViewById<AnimatedImageView>(R.id.coinImageView)
        drawerLayout = activity!!.findViewById<DrawerLayout>(R.id.drawerLayout)
        navigationDrawerView = activity!!.findViewById<NavigationDrawerView>(R.id.navView)
        playTabLayout = view.findViewById<PlayTabLayout>(R.id.playTabLayout)
        arcView = view.findViewById<ArcView>(R.id.arcView)
        arcImage = view.findViewById<AnimatedImageView>(R.id.arcImage)
        toolbarTitle = view.findViewById<AnimatedTextView>(R.id.toolbarTitle)

        val mPref = (activity!!.application as App).getSharedPreferences()
        // A balance that was never stored reads as 0f, so the title starts as "0.0".
        val coin: Float = mPref.getFloat("coinCount", 0f)
        setToolbarTitle(coin.toString())

        // The activity's card holding the content; the drawer listener slides and shrinks it as
        // the drawer opens.
        val mainView = activity!!.findViewById<CardView>(R.id.mainView)

        drawerListener = object: DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // With a 300px drawer at slideOffset 0.5, the card moves 150px right, scales to
                // 0.875 and gets elevation 5; at offset 0 it is back to its resting values.
                mainView.translationX = navigationDrawerView.width * slideOffset
                mainView.scaleX = 1f - slideOffset/4
                mainView.scaleY = 1f - slideOffset/4
                mainView.cardElevation = slideOffset*10
            }

            override fun onDrawerClosed(drawerView: View) {
                // The arc button's click action and icon are swapped on each open and close, so
                // one button serves as both opener and back arrow.
                setArcHamburgerIconState()
            }

            override fun onDrawerOpened(drawerView: View) {
                setArcArrowState()
            }

        }
        drawerLayout.addDrawerListener(drawerListener)

        // Sets the closed-drawer state up front, since the listener only fires on later drawer
        // changes.
        setArcHamburgerIconState()

        // Colours are given in page order, the same order onPageSelected uses for the status bar.
        playTabLayout.setColors(intArrayOf(R.color.f, R.color.s, R.color.t, R.color.four))

        //viewpager adaptor setting; the pages are this fragment's children, so they live in its view
        try {
            // If building the adapter throws, the trace is printed and the pager keeps no adapter.
            viewPager.adapter = MyViewPagerAdapter(
                    childFragmentManager,
                    arrayOf(getString(R.string.profile), getString(R.string.free_coin), getString(R.string.status), getString(R.string.buy_coin))
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val tabLayout = playTabLayout.tabLayout
        tabLayout.setupWithViewPager(viewPager)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Maps the page index to the same colour list as the tabs; for example, position 2
                // gives R.color.t.
                val color = when (position) {
                    0 -> R.color.f
                    1 -> R.color.s
                    2 -> R.color.t
                    3 -> R.color.four
                    else -> 0
                }
                // statusBarColor exists only from API 21, and the window draws its own bar
                // background only with this flag set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val window = activity!!.window
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.statusBarColor = ContextCompat.getColor(activity!!, color)
                }
                Log.e("Debug", "position is $position")
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })


        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setSelectedTabIndicatorHeight(7)
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE)
        tabLayout.setTabMode(TabLayout.MODE_FIXED)
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL)
        // The first colour is for normal tab text and the second for the selected tab.
        tabLayout.setTabTextColors(ContextCompat.getColor(activity!!, R.color.unselected_tab_color), Color.WHITE)
        // Tab selection events come back to this fragment, which tints the tab icons.
        tabLayout.addOnTabSelectedListener(this)

        //setting menu icons
        val setIcon: (Int, Int) -> Unit = { i, it -> tabLayout.getTabAt(i)?.setIcon(it) }
        setIcon(0, R.drawable.ic_book_black_24dp)
        setIcon(1, R.drawable.business)
        setIcon(2, R.drawable.list)
        setIcon(3, R.drawable.shoppingcart)
        setIcon(4, R.drawable.ic_settings_black_48dp)

        //menu icons coloring
        val colorize: Drawable.(Int) -> Unit = { color -> setColorFilter(ContextCompat.getColor(activity!!, color), PorterDuff.Mode.SRC_IN) }

        // Sets the first icon tints before any tab event fires. With 4 pages and currentItem 0,
        // icon 0 gets selected_tab_color and icons 1 to 3 get unselected_tab_color.
        viewPager.adapter!!.count
                .let { 0.until(it).map { tabLayout.getTabAt(it) }.map { it?.icon } }
                .doWhen({ icon -> icon?.colorize(R.color.selected_tab_color) }, { position -> position == viewPager.currentItem })
                .doWhen({ icon -> icon?.colorize(R.color.unselected_tab_color) }, { position -> position != viewPager.currentItem })

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity!!.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(activity!!, R.color.f)
        }

        // A limit of 5 covers all four pages, so swiping never destroys and rebuilds a page.
        viewPager.setOffscreenPageLimit(5)
        Log.e("Debug","onCreate Home Fragment")
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the listener stops drawer slides from touching this fragment's views after they
        // are destroyed.
        drawerLayout.removeDrawerListener(drawerListener)
    }

    // Runs body on every element whose index satisfies predicate, then returns the receiver
    private inline fun <T> Iterable<T>.doWhen(body: (T) -> Unit, predicate: (position : Int) -> Boolean): Iterable<T> = also { forEachIndexed { index, it -> if (predicate(index)) body(it) } }

    override fun onTabSelected(tab: TouchableTabLayout.Tab) {
        // After a user selection the icon is tinted white, not selected_tab_color as in the first
        // tinting in onCreateView.
        tab.icon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
    }

    override fun onTabUnselected(tab: TouchableTabLayout.Tab) {
        tab.icon?.setColorFilter(ContextCompat.getColor(activity!!, R.color.unselected_tab_color), PorterDuff.Mode.SRC_IN)
    }

    override fun onTabReselected(tab: TouchableTabLayout.Tab) {
    }

    /**
     * Replaces the stored balance with count rather than adding to it. With animation, the title
     * changes only when the coin image reaches the toolbar coin icon; if the helper returns no
     * view, the method returns with the value saved but the title unchanged.
     */
    internal fun setCoin(count: Float, isShowAnim: Boolean, locationInWindow: IntArray, width: Int) {
        (activity!!.application as App).getEditor().putFloat("coinCount", count)
        (activity!!.application as App).getEditor().apply()
        if (isShowAnim) {
            val image = ImageView(activity)
            val bitmap = (activity!!.resources.getDrawable(R.drawable.coin15) as BitmapDrawable).bitmap

            // The coin drawable is scaled to a fixed 30 by 30 pixel bitmap for the flying image.
            image.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 30, 30, false))

            val coinCoordinates = IntArray(2)
            coinImageView.getLocationInWindow(coinCoordinates)

            // Moves the start x to the horizontal centre of the source view. The caller's array is
            // changed in place: x 100 with width 60 becomes 130.
            locationInWindow[0] += width / 2

            val parent = AddToCartHelper.createAnimLayout(activity)
            parent.addView(image)
            val view = AddToCartHelper.addViewToAnimLayout(activity, parent, image, locationInWindow, true)
                    ?: return
            AddToCartHelper.startAnimationForTop(view, 0, 0,
                    locationInWindow[0], locationInWindow[1], locationInWindow[0] + coinCoordinates[0],
                    ScreenUtils.getScreenHeight(activity) / 5, coinCoordinates[0], coinCoordinates[1], object : AddToCartHelper.AnimationListener {
                override fun onAnimationEnd() {
                    setToolbarTitle(count.toString())
                }
            })

        } else {
            setToolbarTitle(count.toString())
        }
    }


    /**
     * Reads, adds and writes back, so 10.0 plus 2.5 stores 12.5 and shows "12.5".
     */
    fun addCoin(count: Float) {
        var coin = (activity!!.application as App).getSharedPreferences().getFloat("coinCount", 0f)

        coin += count

        (activity!!.application as App).getEditor().putFloat("coinCount", coin)
        (activity!!.application as App).getEditor().apply()

        setToolbarTitle(coin.toString())
    }

    /**
     * Mirrors addCoin with subtraction: 10.0 minus 2.5 stores 7.5 and shows "7.5".
     */
    fun decCoin(count: Float) {
        var coin = (activity!!.application as App).getSharedPreferences().getFloat("coinCount", 0f)

        coin -= count

        (activity!!.application as App).getEditor().putFloat("coinCount", coin)
        (activity!!.application as App).getEditor().apply()

        setToolbarTitle(coin.toString())
    }

    private fun setToolbarTitle(title: String) {
        // A speed of 0 swaps the title text without a visible transition.
        val animationSpeed = 0L
        toolbarTitle.setAnimatedText(title, animationSpeed)
    }

    private fun setArcArrowState() {
        // While the drawer is open, a click goes to the activity's back handling instead of
        // opening the drawer.
        arcView.setOnClickListener { activity!!.onBackPressed() }
        arcImage.setAnimatedImage(R.drawable.arrow_left_drawer, 0L)
    }

    private fun setArcHamburgerIconState() {
        arcView.setOnClickListener { drawerLayout.openDrawer(Gravity.START) }
        arcImage.setAnimatedImage(R.drawable.hamb, 0L)
    }

    //event bus
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Registering here lets the @Subscribe methods below receive posts for as long as the
        // fragment is attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN mode delivers the post on the UI thread, so the pager can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowOrderMessage(showOrderMessage: ShowOrderMessage) {
        // Index 2 is the third page, the one given the status title in the adapter.
        viewPager.setCurrentItem(2,true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val count = event.count
        val isShowAnim = event.isShowAnim
        val locationInWindow = event.locationInWindow

        // The event's locationInWindow array is passed through as is, so setCoin's x shift changes
        // the array held by the event.
        setCoin(count, isShowAnim, locationInWindow, event.width)
    }

}
