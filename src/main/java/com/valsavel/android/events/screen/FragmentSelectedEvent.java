/*
 * Event carrying a reference to a BaseFragment; it is the reply that a RefreshMenuEvent asks the
 * activity to publish.
 */
package com.valsavel.android.events.screen;

import com.valsavel.android.core.BaseFragment;

/**
 * Fragmento atualmente selecionado na activity.
 */
public class FragmentSelectedEvent {

    private final BaseFragment fragment;

    public FragmentSelectedEvent(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public BaseFragment getFragment() {
        return fragment;
    }
}
