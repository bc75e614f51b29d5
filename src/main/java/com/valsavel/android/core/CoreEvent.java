package com.valsavel.android.core;

/**
 * Evento base das telas do aplicativo, recebido por {@link BaseActivity#onCoreEvent(CoreEvent)}.
 */
public class CoreEvent {
}
