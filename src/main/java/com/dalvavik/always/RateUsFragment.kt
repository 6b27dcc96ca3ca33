/*
 * Shows a rating screen inside a drawer-based activity. The star bar switches between a
 * store-rating button (4 or 5 stars) and a feedback form (any other rating). The feedback form
 * looks up an address on a background thread with WebApi.getEmail, then goes back through the
 * handler to open an email chooser. onCreateView wires every listener and reads the drawer, nav
 * view and main card from the host activity, so the fragment must already be attached. The drawer
 * listener it registers moves the activity's card and swaps the arc icon, and onDestroyView
 * unregisters it.
 */
package com.dalvavik.always

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.design.button.MaterialButton
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.AppCompatRatingBar
import android.support.v7.widget.CardView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import io.armcha.ribble.presentation.utils.extensions.onClick
import io.armcha.ribble.presentation.widget.AnimatedImageView
import io.armcha.ribble.presentation.widget.ArcView
import io.armcha.ribble.presentation.widget.navigation_view.NavigationDrawerView

import com.dalvavik.always.model.ReturnMessage
import com.dalvavik.always.model.WebApi

import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicBoolean

class RateUsFragment : Fragment() {
    internal lateinit var arcView: ArcView
    internal lateinit var arcImage: AnimatedImageView
    lateinit var drawerLayout: DrawerLayout
    lateinit var handler: Handler
    private lateinit var drawerListener: DrawerLayout.DrawerListener
    /**
     * Shared between the worker thread, which sets it, and the handler callback, which clears it.
     */
    val startSendMsg = AtomicBoolean(false)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_rate_us, container, false)
        val back = v.findViewById<MaterialButton>(R.id.button7)
        back.setOnClickListener {
            // Posts on the default EventBus, so leaving this screen is up to whichever subscriber
            // handles ReturnMessage.
            EventBus.getDefault().post(ReturnMessage())
        }
        val info = v.findViewById<TextView>(R.id.textView17)
        val message = v.findViewById<EditText>(R.id.editText5)
        val send = v.findViewById<Button>(R.id.button6)
        // A no-argument Handler binds to the looper of the thread running onCreateView (the main
        // thread), so posted blocks can touch views and call startActivity.
        handler = Handler()
        send.setOnClickListener {
            Thread(Runnable {

                // Stops repeated taps from starting another lookup while one is pending; the flag
                // is checked and set in one step, and cleared just before the chooser opens.
                if (startSendMsg.compareAndSet(false, true)) {
                    // Blocking lookup, kept on the worker thread so the main thread is not held
                    // up.
                    val toEmail = WebApi.getEmail()
                    handler.post {
                        // The screen may have been left while the address was looked up.
                        if (activity == null) return@post
                        val emailIntent = Intent(Intent.ACTION_SENDTO)
                        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that
                        // handle email.
                        emailIntent.data = Uri.parse("mailto:")
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(toEmail))
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity!!.getString(R.string.smth_need_to_change))
                        emailIntent.putExtra(Intent.EXTRA_TEXT, message.text.toString())

                        try {
                            // Cleared before the chooser starts, so a later tap can begin a new
                            // lookup whether or not an email app is found.
                            startSendMsg.set(false)
                            startActivity(Intent.createChooser(emailIntent, activity!!.getString(R.string.send_message)))
                        } catch (ex: ActivityNotFoundException) {

                        }
                    }
                }
            }).start()

        }
        arcView = v.findViewById(R.id.arcView)
        arcImage = v.findViewById(R.id.arcImage)

        drawerLayout = activity!!.findViewById(R.id.drawerLayout)
        val navigationDrawerView = activity!!.findViewById<NavigationDrawerView>(R.id.navView)
        val mainView = activity!!.findViewById<CardView>(R.id.mainView)
        val rate = v.findViewById<Button>(R.id.rateInPlay)
        rate.onClick {
            // The market: scheme opens the store app directly; if nothing handles it, the catch
            // falls back to the store's web page.
            val uri = Uri.parse("market://details?id=" + activity!!.packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity!!.packageName)))
            }
        }
        val ratingBar = v.findViewById<AppCompatRatingBar>(R.id.ratingBar)
        ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            rating.toInt().let {
                if (it != 5 && it != 4) {
                    rate.visibility = View.GONE
                    message.visibility = View.VISIBLE
                    info.visibility = View.VISIBLE
                    send.visibility = View.VISIBLE
                } else {
                    rate.visibility = View.VISIBLE
                    message.visibility = View.GONE
                    info.visibility = View.GONE
                    send.visibility = View.GONE
                }
            }
        }
        drawerListener = object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // slideOffset runs from 0 (closed) to 1 (open). At 1 the card shifts by the full
                // drawer width, scales to 0.75 and gets elevation 10. At 0.5 it shifts half the
                // width and scales to 0.875.
                mainView.translationX = navigationDrawerView.width * slideOffset
                mainView.scaleX = 1 - slideOffset / 4
                mainView.scaleY = 1 - slideOffset / 4
                mainView.cardElevation = slideOffset * 10
            }

            override fun onDrawerOpened(drawerView: View) {
                setArcArrowState()
            }

            override fun onDrawerClosed(drawerView: View) {
                setArcHamburgerIconState()
            }
        }
        drawerLayout.addDrawerListener(drawerListener)
        return v

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The drawer belongs to the activity and outlives this view, so the listener must be
        // removed or it would keep driving views from a destroyed layout.
        drawerLayout.removeDrawerListener(drawerListener)
    }

    private fun setArcArrowState() {
        // While the drawer is open, tapping the arc acts as a back press, with an arrow icon.
        arcView.setOnClickListener { activity!!.onBackPressed() }
        arcImage.apply {
            setAnimatedImage(R.drawable.arrow_left_drawer, 0)
        }
    }

    private fun setArcHamburgerIconState() {
        // Once the drawer closes, tapping the arc opens it from the start edge, and the icon goes
        // back to the hamburger.
        arcView.setOnClickListener {
            drawerLayout.openDrawer(Gravity.START)
        }
        arcImage.apply {
            setAnimatedImage(R.drawable.hamb, 0)
        }
    }
}
