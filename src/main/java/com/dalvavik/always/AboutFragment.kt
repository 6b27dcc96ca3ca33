/*
 * Builds the about screen. It shows the app's version label, opens web pages for the privacy
 * policy and terms through WebViewActivity, and links the header arc button to the host activity's
 * navigation drawer. onCreateView inflates the layout and also looks up views in the activity. It
 * then registers a drawer listener, which onDestroyView removes again. While the drawer slides,
 * the listener moves the activity's main card; when the drawer finishes opening or closing, it
 * switches the arc button between back-arrow and hamburger behaviour.
 */
package com.dalvavik.always

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.design.button.MaterialButton
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.CardView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.armcha.ribble.presentation.widget.AnimatedImageView
import io.armcha.ribble.presentation.widget.ArcView
import io.armcha.ribble.presentation.widget.navigation_view.NavigationDrawerView

class AboutFragment : Fragment() {

    lateinit var arcView: ArcView
    internal lateinit var arcImage: AnimatedImageView
    lateinit var drawerLayout: DrawerLayout
    /**
     * Kept in a field so that onDestroyView can remove the same instance that onCreateView added.
     */
    private lateinit var drawerListener: DrawerLayout.DrawerListener

    /**
     * The label is joined from a string resource and the package's versionName, so it is not one
     * localisable resource.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_about, container, false)
        val versionView = rootView.findViewById<TextView>(R.id.versionView)

        try{
            // For example, a version string of "Version" and a versionName of "1.2" give "Version
            // 1.2". The activity!! calls throw if the fragment is not attached.
            versionView.text = "${activity!!.getString(R.string.version)} ${activity!!.packageManager.getPackageInfo(activity!!.packageName, 0).versionName}"
        } catch (e: PackageManager.NameNotFoundException) {
            // If this fails, the view keeps whatever text the layout gives it.
            e.printStackTrace()
        }



        // The ids are generic: button4 is the privacy button and button5 is the terms button.
        val privacyButton = rootView.findViewById<MaterialButton>(R.id.button4)
        val tosButton = rootView.findViewById<MaterialButton>(R.id.button5)

        privacyButton.setOnClickListener {
            // The page to show goes in the "title" and "url" extras.
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("title", "Privacy policy")
            intent.putExtra("url", "https://app-site.example/privacy-policy.html")
            startActivity(intent)
        }

        tosButton.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("title", "Terms of use")
            intent.putExtra("url", "https://app-site.example/terms.html")
            startActivity(intent)
        }

        arcView = rootView.findViewById(R.id.arcView)
        arcImage = rootView.findViewById(R.id.arcImage)
        // These three views come from the host activity's layout, not the fragment's, so the
        // hosting activity must contain them.
        drawerLayout = activity!!.findViewById(R.id.drawerLayout)
        val navigationDrawerView = activity!!.findViewById<NavigationDrawerView>(R.id.navView)
        val mainView = activity!!.findViewById<CardView>(R.id.mainView)

        drawerListener = object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            // Shift, shrink and raise the main card as the drawer opens
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // For example, with slideOffset 0.5 and a 280px drawer, the card moves 140px,
                // scales to 0.875 and gets elevation 5. Fully open, it moves by the drawer's
                // width, scales to 0.75 and gets elevation 10.
                mainView.translationX = navigationDrawerView.width * slideOffset
                mainView.scaleX = 1f - slideOffset / 4
                mainView.scaleY = 1f - slideOffset / 4
                mainView.cardElevation = 10 * slideOffset
            }

            override fun onDrawerClosed(drawerView: View) {
                setArcHamburgerIconState()
            }

            override fun onDrawerOpened(drawerView: View) {
                setArcArrowState()
            }
        }
        drawerLayout.addDrawerListener(drawerListener)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        drawerLayout.removeDrawerListener(drawerListener)
    }

    private fun setArcArrowState() {
        // While the drawer is open, a tap on the arc is handed to the activity's back handling.
        arcView.setOnClickListener { activity!!.onBackPressed() }
        arcImage.setAnimatedImage(R.drawable.arrow_left_drawer, 0)
    }

    private fun setArcHamburgerIconState() {
        // While the drawer is closed, a tap on the arc opens the drawer from the start edge.
        arcView.setOnClickListener { drawerLayout.openDrawer(Gravity.START) }
        arcImage.setAnimatedImage(R.drawable.hamb, 0)
    }

}
