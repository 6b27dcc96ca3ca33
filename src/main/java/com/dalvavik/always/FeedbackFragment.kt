/*
 * Builds the feedback screen. Its two buttons each open a mail chooser addressed to the result of
 * WebApi.getEmail: one uses a problem-report subject, the other a data-suggestion subject with an
 * empty body. Each tap starts a worker thread that fetches the address, then posts the intent to
 * the main thread through the handler created in onCreateView. A separate AtomicBoolean for each
 * button lets only one fetch-and-launch run at a time; it is cleared on the main thread just
 * before the chooser is started. The drawer listener and arc button work as on the about screen,
 * and the listener is removed in onDestroyView.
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
import android.support.v7.widget.CardView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalvavik.always.model.WebApi
import java.util.concurrent.atomic.AtomicBoolean

import io.armcha.ribble.presentation.widget.AnimatedImageView
import io.armcha.ribble.presentation.widget.ArcView
import io.armcha.ribble.presentation.widget.navigation_view.NavigationDrawerView

class FeedbackFragment : Fragment() {

    internal lateinit var arcView: ArcView
    internal lateinit var arcImage: AnimatedImageView
    lateinit var drawerLayout: DrawerLayout
    /**
     * Created in onCreateView, which runs on the main thread, so the no-argument Handler binds to
     * that looper and posted blocks run there.
     */
    lateinit var handler: Handler
    private lateinit var drawerListener: DrawerLayout.DrawerListener
    /**
     * True from the moment a report-button thread claims the flag until its posted block is about
     * to start the chooser.
     */
    val startReportProblemMsg = AtomicBoolean(false)
    /**
     * Plays the same role for the data-suggestion button.
     */
    val startSuggestDataMsg = AtomicBoolean(false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_feedback, container, false)
        val centerButton = rootView.findViewById<MaterialButton>(R.id.button4)
        val dataButton = rootView.findViewById<MaterialButton>(R.id.button5)
        handler = Handler()
        centerButton.setOnClickListener {
            // The address is fetched off the main thread, the mail chooser is shown on it
            val runnableFeedbackButton = Runnable {
                // For example, after two quick taps the first thread sees false and sets true, so
                // it proceeds; the second thread sees true and ends without fetching.
                if (startReportProblemMsg.compareAndSet(false, true)) {
                    // This is called on the worker thread, so any wait here does not block the UI.
                    val email = WebApi.getEmail()
                    handler.post {
                        // The screen may have been left while the address was fetched.
                        if (activity == null) return@post
                        val intent = Intent(Intent.ACTION_SENDTO)
                        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that
                        // handle mailto. The recipient goes in EXTRA_EMAIL as an array.
                        intent.data = Uri.parse("mailto:")
                        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                        intent.putExtra(Intent.EXTRA_SUBJECT, activity!!.getString(R.string.new_report))
                        try {
                            // Clearing the flag before startActivity means the button works again
                            // even when the launch throws ActivityNotFoundException.
                            startReportProblemMsg.set(false)
                            startActivity(Intent.createChooser(intent, activity!!.getString(R.string.send_message)))
                        } catch (ex: ActivityNotFoundException) {
                        }


                    }
                }
            }
            // Every tap starts a new thread, and the flag, checked and set in one step, makes the
            // extra threads return at once.
            Thread(runnableFeedbackButton).start()

        }

        dataButton.setOnClickListener {
            val runnableFeedbackButton = Runnable {
                // The same claim-fetch-post sequence as the report button, guarded by its own flag
                // so the two buttons do not block each other.
                if (startSuggestDataMsg.compareAndSet(false, true)) {
                    val email = WebApi.getEmail()
                    handler.post {
                        if (activity == null) return@post
                        val intent = Intent(Intent.ACTION_SENDTO)
                        intent.data = Uri.parse("mailto:")
                        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                        intent.putExtra(Intent.EXTRA_SUBJECT, activity!!.getString(R.string.new_suggest))
                        // The body is set explicitly to an empty string.
                        intent.putExtra(Intent.EXTRA_TEXT, "")
                        try{
                            // Cleared before the launch for the same reason as the report flag.
                            startSuggestDataMsg.set(false)
                            startActivity(Intent.createChooser(intent, activity!!.getString(R.string.send_message)))
                        }catch (e: ActivityNotFoundException) {

                        }

                    }
                }
            }
            Thread(runnableFeedbackButton).start()
        }

        arcView = rootView.findViewById(R.id.arcView)
        arcImage = rootView.findViewById(R.id.arcImage)
        // Like the about screen, this needs an activity whose layout has the drawer, the
        // navigation view and the main card.
        drawerLayout = activity!!.findViewById(R.id.drawerLayout)
        val navigationDrawerView = activity!!.findViewById<NavigationDrawerView>(R.id.navView)
        val mainView = activity!!.findViewById<CardView>(R.id.mainView)

        drawerListener = object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            // Shift, shrink and raise the main card as the drawer opens
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // The card moves by the drawer width times the offset, shrinks by up to a quarter,
                // and rises to elevation 10 when fully open.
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
        // Removing the listener stops the activity's drawer from calling into this fragment after
        // its views are gone.
        drawerLayout.removeDrawerListener(drawerListener)
    }

    private fun setArcArrowState() {
        arcView.setOnClickListener { activity!!.onBackPressed() }
        arcImage.setAnimatedImage(R.drawable.arrow_left_drawer, 0)
    }

    private fun setArcHamburgerIconState() {
        arcView.setOnClickListener { drawerLayout.openDrawer(Gravity.START) }
        arcImage.setAnimatedImage(R.drawable.hamb, 0)
    }

}
