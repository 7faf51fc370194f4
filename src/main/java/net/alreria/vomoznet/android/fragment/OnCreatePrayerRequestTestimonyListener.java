package net.alreria.vomoznet.android.fragment;

import net.alreria.vomoznet.android.model.PrayerRequestTestimony;

/**
 * Implemented by the activity hosting PrayerRequestAndTestimonyFragment. The fragment and the
 * list adapter report through it, and the activity hands each action to the fragment of the
 * item's type.
 */
public interface OnCreatePrayerRequestTestimonyListener {

    void onCreatePrayerRequestTestimony();

    void onPrayForPrayerRequest(PrayerRequestTestimony prayerRequestTestimony);

    void onLikeTestimony(PrayerRequestTestimony prayerRequestTestimony);

    void onDeletePrayerRequestOrTestimony(PrayerRequestTestimony prayerRequestTestimony);
}
