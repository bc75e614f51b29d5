package com.valsavel.android.enums;

/**
 * Telas (atividades) do aplicativo, informadas à atividade base por setScreen.
 */
public enum Screen {

    MAIN(1),
    PESQUISA(2);

    private final int value;

    Screen(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
