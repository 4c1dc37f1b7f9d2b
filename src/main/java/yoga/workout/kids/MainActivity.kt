/*
 * Hosts the app's screens: it goes full screen, keeps the display on, shows the splash screen only
 * on a fresh start, creates the billing manager and checks purchases, then initializes the ads
 * SDK.
 */
package yoga.workout.kids

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.MobileAds
import yoga.workout.kids.splash.SplashFragment
import yoga.workout.kids.utils.BillingManager

class MainActivity : AppCompatActivity() {

    /**
     * Other code can read it, but only this class sets it, in onCreate; reading it before then
     * throws because it is lateinit.
     */
    lateinit var billingManager: BillingManager
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContentView(R.layout.activity_main)

        // A rebuilt activity gets its screens back from the saved state.
        if (savedInstanceState == null) showStartUpFragment()

        // purchases
        billingManager = BillingManager(this)
        billingManager.checkPurchases()

        // ads
        setupAds()
    }

    private fun showStartUpFragment() {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, SplashFragment())
            .commitAllowingStateLoss()
    }

    private fun setupAds() {
        // The empty completion callback ignores the initialization result.
        MobileAds.initialize(this) {}
    }
}
