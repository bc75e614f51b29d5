package com.valsavel.android.events.problem;

/**
 * Asks the problem report screen to send the text typed in its form.
 */
public class InformProblemEvent {
}
