package com.valsavel.android.enums;

/**
 * Content lists that are fetched under "api/" + app id + "/" + value.
 */
public enum ContentType {
    CONTEUDO_EXCLUSIVO(Endpoint.CONTEUDO_EXCLUSIVO.getPath());

    private final String value;

    ContentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
