/*
 * Reads url and titulo from the arguments and loads the page into a WebView, with a progress wheel
 * that is hidden when the page finishes. Without a connection, or on an error in the main frame,
 * abrirTelaProblema replaces the container with ProblemaInternetFragment. It passes the same url
 * and title, an error message and this class name.
 */
package com.valsavel.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.helpers.UiHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the web page given in the argument "url" under the title given in "titulo". Without a
 * connection, or when the page fails to load, the connection problem screen opens and its retry
 * comes back here with the same page.
 */
public class WebViewFragment extends BaseFragment {

    private WebView webView;
    private ProgressWheel progressWheel;
    private String url;
    private String titulo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = view.findViewById(R.id.webView);
        progressWheel = view.findViewById(R.id.loading);

        // Both values are kept in fields because abrirTelaProblema passes them on to the problem
        // screen.
        Bundle argumentos = getArguments();
        if (argumentos != null) {
            url = argumentos.getString("url");
            titulo = argumentos.getString("titulo");
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String endereco) {
                UiHelper.getInstance().showProgress(false, progressWheel);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors in images, scripts and other subresources are ignored; only a failing
                // main document opens the problem screen.
                if (request.isForMainFrame()) {
                    abrirTelaProblema();
                }
            }
        });

        // When offline, no load is attempted and the problem screen replaces this one straight
        // away, from inside onCreateView.
        if (UiHelper.getInstance().isConnected(requireContext())) {
            UiHelper.getInstance().showProgress(true, progressWheel);
            webView.loadUrl(url);
        } else {
            abrirTelaProblema();
        }
        return view;
    }

    private void abrirTelaProblema() {
        // The error callback can arrive after the fragment was detached. getString and the
        // replacement need it attached, so the call is ignored then.
        if (!isAdded()) {
            return;
        }
        Bundle argumentos = new Bundle();
        argumentos.putString("url", url);
        argumentos.putString("titulo", titulo);
        argumentos.putString("mensagem", getString(R.string.erro_ao_carregar_pagina));
        // With the class name plus url and titulo, the problem screen has what it needs to build
        // this screen again on retry.
        argumentos.putString("fragment", WebViewFragment.class.getName());
        ProblemaInternetFragment problema = new ProblemaInternetFragment();
        problema.setArguments(argumentos);
        UiHelper.getInstance().replaceFragment(R.id.container, "ProblemaInternetFragment", problema);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new DrawerLockEvent(false));
        UiHelper.getInstance().configureToolbar(false, false, false);
        UiHelper.getInstance().setToolbarTitle(titulo);
    }
}
