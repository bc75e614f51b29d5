package com.valsavel.android.enums;

/**
 * Tipo da activity que hospeda um fragmento.
 */
public enum ActivityType {

    MAIN(1),
    COMPARTILHAMENTO(2);

    private final int value;

    ActivityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
