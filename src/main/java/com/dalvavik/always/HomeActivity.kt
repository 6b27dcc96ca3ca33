/*
 * Hosts the home screen: a drawer-driven activity with two stacked frame containers, one holding
 * HomeFragment and the other swapped among the about, rate-us and feedback fragments. A drawer
 * selection toggles which container is visible and checks the matching drawer index. A
 * ReturnMessage posted on EventBus while the activity is started switches back to the home
 * container. Logging out goes through a confirmation dialog that clears the stored user and opens
 * StartActivity. The back key exits only on a second press within two seconds, and pos is carried
 * across recreation through the saved instance Bundle.
 */
package com.dalvavik.always

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.arch.lifecycle.ViewModelProviders
import com.facebook.login.LoginManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalvavik.always.model.ReturnMessage
import com.dalvavik.always.modelView.HomeActivityViewModel
import io.armcha.ribble.presentation.widget.navigation_view.NavigationDrawerView
import io.armcha.ribble.presentation.widget.navigation_view.NavigationId
import io.armcha.ribble.presentation.widget.navigation_view.NavigationItem
import io.armcha.ribble.presentation.widget.navigation_view.NavigationItemSelectedListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeActivity : AppCompatActivity() {

    lateinit var navigationDrawerView: NavigationDrawerView
    lateinit var mainFragmentPlace: FrameLayout
    lateinit var secondFragmentPlace: FrameLayout
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var homeActivityViewModel: HomeActivityViewModel
    /**
     * Drawer index restored from the "pos" key in onCreate and written back under the same key in
     * onSaveInstanceState.
     */
    var pos = 0



    companion object {
        /**
         * Window in milliseconds within which a second back press closes the activity.
         */
        private var TIME_INTERVAL=2000
    }

    /**
     * Time of the last back press that did not exit; starting at 0 means the first press only
     * shows the Snackbar.
     */
    private var mBackPressed: Long = 0

    /**
     * Example: a press at 10000 ms stores 10000; a press at 11500 passes because 10000 + 2000 >
     * 11500 and exits; a press at 12500 fails, shows the Snackbar again and restarts the window
     * from 12500.
     */
    override fun onBackPressed() {
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed()
            return
        } else {
            Snackbar.make(findViewById(android.R.id.content), "Please click BACK again to exit!", Snackbar.LENGTH_SHORT).show()
        }

        mBackPressed = System.currentTimeMillis()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // The ViewModel is requested from the provider scoped to this activity rather than
        // constructed directly.
        homeActivityViewModel = ViewModelProviders.of(this).get(HomeActivityViewModel::class.java)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        mainFragmentPlace = findViewById(R.id.mainFragmentPlace)
        secondFragmentPlace = findViewById(R.id.secondFragmentPlace)
        navigationDrawerView = findViewById(R.id.navView)
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)

       // Reads back the index stored by onSaveInstanceState when the activity is recreated; a
       // fresh start uses index 0.
       if(savedInstanceState != null){
           pos = savedInstanceState.getInt("pos")
       }
        else
           pos = 0

        navigationDrawerView.setChecked(pos)

        navigationDrawerView.setNavigationItemSelectListener(object : NavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: NavigationItem) {


                // Drawer index to check after handling: HOME gives 0, RATEUS 1, APP_INFO 2,
                // FEEDBACK 3 and LOG_OUT 4, and any other id stays at 0.
                var i = 0
                if (item.id == NavigationId.HOME) {
                    // HomeFragment stays attached in the main container; only visibility changes,
                    // so returning home does not recreate it.
                    mainFragmentPlace.visibility = View.VISIBLE
                    secondFragmentPlace.visibility = View.GONE
                } else if (item.id == NavigationId.LOG_OUT) {

                    // The dialog cannot be cancelled by tapping outside it, so only yes or no
                    // closes it; no has a null listener and just dismisses it.
                    AlertDialog.Builder(this@HomeActivity)
                            .setTitle(getString(R.string.logout))
                            .setMessage(getString(R.string.want_to_logout))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yes), object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface, i: Int) {

                                    (application as App).editor.putBoolean("relogin", true)
                                    (application as App).editor.apply()
                                    (application as App).setSiteUser(null)
                                    // A failure in the Facebook logout is printed and ignored, so
                                    // the switch to StartActivity still happens.
                                    try {
                                        LoginManager.getInstance().logOut()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                    this@HomeActivity.startActivity(Intent(this@HomeActivity, StartActivity::class.java))
                                    // Finishing removes HomeActivity, so back from StartActivity
                                    // does not return to the logged-out home screen.
                                    this@HomeActivity.finish()
                                }
                            })
                            .setNegativeButton(getString(R.string.no), null)
                            .show()
                    // This index is set when the dialog opens, before the user answers yes or no.
                    i = 4
                } else if (item.id == NavigationId.APP_INFO) {
                    val aboutFragment = AboutFragment()
                    mainFragmentPlace.visibility = View.GONE
                    secondFragmentPlace.visibility = View.VISIBLE
                    // replace drops whatever fragment the second container held, so only one of
                    // about, rate-us or feedback exists at a time.
                    supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.secondFragmentPlace, aboutFragment)
                            .commit()
                    i = 2
                } else if (item.id == NavigationId.RATEUS) {
                    val rateUsFragment = RateUsFragment()
                    mainFragmentPlace.visibility = View.GONE
                    secondFragmentPlace.visibility = View.VISIBLE
                    supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.secondFragmentPlace, rateUsFragment)
                            .commit()
                    i = 1
                } else if (item.id == NavigationId.FEEDBACK) {
                    val feedbackFragment = FeedbackFragment()
                    mainFragmentPlace.visibility = View.GONE
                    secondFragmentPlace.visibility = View.VISIBLE
                    supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.secondFragmentPlace, feedbackFragment)
                            .commit()
                    i = 3
                }
                navigationDrawerView.setChecked(i)
                drawerLayout.closeDrawer(Gravity.START)
            }
        })

        drawerLayout.setScrimColor(Color.TRANSPARENT)

        // After recreation the fragment manager has already restored HomeFragment, so a new one is
        // added only when the container is empty.
        if (supportFragmentManager.findFragmentById(R.id.mainFragmentPlace) == null) {
            val fragment = HomeFragment()
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.mainFragmentPlace, fragment)
                    .commit()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means ReturnMessage events reach this
        // activity only while it is started.
        EventBus.getDefault().register(this)

    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which the visibility and drawer
     * changes below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReturnMessage(event: ReturnMessage) {
        mainFragmentPlace.visibility = View.VISIBLE
        secondFragmentPlace.visibility = View.GONE
        navigationDrawerView.setChecked(0)
    }


    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState!!.putInt("pos",pos)
    }
}
