package com.valsavel.android.events.activity;

/**
 * Informa o tipo da activity hospedeira (ActivityType).
 */
public class SelectActivityEvent {

    private final int activityType;

    public SelectActivityEvent(int activityType) {
        this.activityType = activityType;
    }

    public int getActivityType() {
        return activityType;
    }
}
