/*
 * Info screen: a menu whose buttons open the store, notification, settings and FAQ screens as
 * fading child fragments, or pass the rate, share and privacy-policy actions to InfoViewModel.
 * viewModel is lateinit and is set in initComponents, so that must run before any of those three
 * buttons is clicked. The store can also be opened at once through openStoreOnStart.
 */
package yoga.workout.kids.info

import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import yoga.workout.kids.R
import yoga.workout.kids.base.BaseFragment
import yoga.workout.kids.dialog.VerificationDialog
import yoga.workout.kids.extensions.getDrawable
import yoga.workout.kids.faq.FaqFragment
import yoga.workout.kids.notification.NotificationFragment
import yoga.workout.kids.settings.SettingsFragment
import yoga.workout.kids.store.StoreFragment

class InfoFragment : BaseFragment(R.layout.fragment_info) {
    /**
     * The caller sets this before the fragment starts. It is read only in initComponents, and that
     * path opens the store without the VerificationDialog the store button goes through.
     */
    var openStoreOnStart: Boolean = false

    private lateinit var viewModel: InfoViewModel

    override fun initComponents() {
        val title: String = getString(R.string.info)
        setToolbar(title, getDrawable(R.drawable.back)) {
            requireActivity().onBackPressed()
        }

        // Scoped to this fragment, so it lives as long as this screen.
        viewModel = ViewModelProvider(this).get(InfoViewModel::class.java)

        if (openStoreOnStart) {
            addFragmentFadeIn(StoreFragment())
        }
    }

    override fun setViewListeners() {

        val buttonStore: Button = requireView().findViewById(R.id.buttonStore)
        buttonStore.setOnClickListener {
            // The store is added only from the callback handed to VerificationDialog.
            VerificationDialog(requireContext()) { addFragmentFadeIn(StoreFragment()) }
        }

        val buttonNotifications: Button = requireView().findViewById(R.id.buttonNotifications)
        buttonNotifications.setOnClickListener { addFragmentFadeIn(NotificationFragment()) }

        val buttonSettings: Button = requireView().findViewById(R.id.buttonSettings)
        buttonSettings.setOnClickListener { addFragmentFadeIn(SettingsFragment()) }

        val buttonFaq: Button = requireView().findViewById(R.id.buttonFaq)
        buttonFaq.setOnClickListener { addFragmentFadeIn(FaqFragment()) }

        val buttonRate: Button = requireView().findViewById(R.id.buttonRateUs)
        buttonRate.setOnClickListener { viewModel.rateApp() }

        val buttonShare: Button = requireView().findViewById(R.id.buttonShare)
        buttonShare.setOnClickListener { viewModel.shareApp() }

        val buttonPrivacyPolicy: Button = requireView().findViewById(R.id.buttonPrivacyPolicy)
        buttonPrivacyPolicy.setOnClickListener { viewModel.showPrivacyPolicy() }
    }

    /**
     * Left empty: nothing from the view model is observed here.
     */
    override fun setViewModelCallbacks() {
    }
}
