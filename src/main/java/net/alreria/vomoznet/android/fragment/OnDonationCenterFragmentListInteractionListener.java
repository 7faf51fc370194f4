package net.alreria.vomoznet.android.fragment;

import net.alreria.vomoznet.android.model.DonationCenter;

/**
 * Told about the organizations picked in a list of MyDonationCenterRecyclerViewAdapter: a single
 * tap selects one, a double tap or a long press picks it at once.
 */
public interface OnDonationCenterFragmentListInteractionListener {

    void onDonationCenterSelected(DonationCenter donationCenter);

    /**
     * The organization is chosen and stored in Config; isExistingUser tells whether the user
     * already has an id there.
     */
    void onFinishSelectingDonationCenter(DonationCenter donationCenter, boolean isExistingUser);

    /**
     * By default a double tap only selects the organization; a listener that can finish the
     * choice at once overrides it.
     */
    default void onDonationCenterDoubleClicked(DonationCenter donationCenter) {
        onDonationCenterSelected(donationCenter);
    }
}
