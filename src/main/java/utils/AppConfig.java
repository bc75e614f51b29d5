package utils;

import com.valsavel.android.helpers.SystemHelper;

/**
 * Configuração da tela de compartilhamento.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * @return o posicionamento do anúncio exibido depois do compartilhamento: a unidade do
     * interstitial do compartilhamento de conteúdo
     */
    public String getUnityPlacementId() {
        return SystemHelper.getInstance().getInterstitialCompartilhamentoConteudo();
    }

    /**
     * @return configuração adicional da tela; esta versão não tem nenhuma
     */
    public String getExtraConfig() {
        return "";
    }
}
