package com.valsavel.android.events.contact;

/**
 * Asks the contact screen to send the text typed in its form.
 */
public class SendContactEvent {
}
