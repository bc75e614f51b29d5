package com.valsavel.android.enums;

/**
 * Every path of the app's server, relative to RequestQueueHelper.getBaseUrl(). The list urls end
 * with the app id (App.urlSuffix); APP_DO_DIA and CONTEUDO_EXCLUSIVO are the segment that follows
 * "api/" + app id + "/".
 */
public enum Endpoint {
    API("api/"),
    REGISTRO("api/usuario/registro"),
    EXPORTACAO("api/usuario/exportacao"),
    EXCLUSAO("api/usuario/exclusao"),
    SINCRONIZACAO("api/usuario/sincronizacao"),
    PONTOS("api/usuario/pontos"),
    PREFERENCIAS("api/usuario/preferencias"),
    PUSH("api/dispositivo/push"),
    FEEDBACK("api/feedback"),
    DENUNCIA("api/conteudo/denuncia"),
    PESQUISA("api/conteudo/pesquisa"),
    CONTEUDOS("api/conteudos/"),
    CONTEUDO_SURPRESA("api/conteudo-surpresa/"),
    CONTEUDO_POPULAR("api/conteudo-popular/"),
    INTERSTITIALS("api/interstitials/"),
    MAIS_APPS("api/mais-apps/"),
    REDES_SOCIAIS("api/redes-sociais/"),
    PRODUTOS("api/produtos/"),
    APP_DO_DIA("app-do-dia"),
    CONTEUDO_EXCLUSIVO("conteudo-exclusivo");

    private final String path;

    Endpoint(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
