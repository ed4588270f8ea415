/*
 * Callbacks for signalling a fragment interaction and for asking the implementer to clear the back
 * stack.
 */
package com.solrania.listener;

public interface OnFragmentInteractionListener {

    void onFragmentInteraction();

    void clearBackStack();
}
