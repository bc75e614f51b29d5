/*
 * Reads the last notification text and its date from PreferenceHelper when the view is created and
 * shows them. If the text is empty, the no-notifications message is shown instead and the date
 * field is left untouched. On each resume it unlocks the drawer, calls configureToolbar with all
 * three flags false, marks the notifications drawer item and sets the title.
 */
package com.valsavel.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsavel.android.animobile.R;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.PreferenceHelper;
import com.valsavel.android.helpers.UiHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Notifications screen: shows the last daily notification posted by NotificationWorker and when
 * it was posted, or a message when none was posted yet.
 */
public class NotificationFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notificacao, container, false);
        AnalyticsHelper.getInstance().trackScreen(R.string.ga_evento_tela_notificacao);

        TextView txtMensagem = view.findViewById(R.id.txtMensagemNotificacao);
        TextView txtData = view.findViewById(R.id.txtDataNotificacao);
        // The text is read only when the view is created, so a notification posted while this view
        // is alive appears only after the view is built again.
        String mensagem = PreferenceHelper.getInstance().getLastNotificationText(requireContext());
        // Only an empty text counts as no notification, and the date is read only when there is
        // text.
        if (mensagem.isEmpty()) {
            txtMensagem.setText(R.string.mensagem_sem_notificacoes);
        } else {
            txtMensagem.setText(mensagem);
            txtData.setText(PreferenceHelper.getInstance().getLastNotificationDate(requireContext()));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new DrawerLockEvent(false));
        UiHelper.getInstance().configureToolbar(false, false, false);
        EventBus.getDefault().post(new NavigateEvent(R.id.nav_notifications));
        UiHelper.getInstance().setToolbarTitle(getString(R.string.item_menu_notificacoes));
    }
}
