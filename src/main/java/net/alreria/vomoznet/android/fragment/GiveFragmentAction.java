package net.alreria.vomoznet.android.fragment;

import net.alreria.vomoznet.android.model.Card;

/**
 * The steps of the giving wizard that GiveFragment takes on itself: moving on from a page, and
 * taking a card built by its form into the list of cards to give with.
 */
public interface GiveFragmentAction {

    void onClickNext(String page);

    void onAddNewCard(Card card);
}
