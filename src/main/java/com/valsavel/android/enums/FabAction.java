package com.valsavel.android.enums;

/**
 * Ações das opções da folha do fab. O código 0 significa nenhuma ação pendente.
 */
public enum FabAction {

    COMPARTILHAR(1),
    CONTEUDO_EXCLUSIVO(2),
    CONTEUDO_SURPRESA(3),
    MAIS_APPS(4),
    MAIS_POPULARES(5),
    VIDEO(6),
    LOJA(7);

    private final int code;

    FabAction(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
