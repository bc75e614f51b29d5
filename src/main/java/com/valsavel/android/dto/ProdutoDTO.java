/*
 * Holds one product of the store list as the server sends it: its id, reference name, description
 * and store link, plus image urls. It has getters only, with nothing to change them.
 */
package com.valsavel.android.dto;

/**
 * A product of the store list, with one image url per screen density.
 */
public class ProdutoDTO {

    private String idProdutoApp;
    private String nomeReferencia;
    private String descricao1;
    private String linkLoja;
    /**
     * Five urls for the product image, one per Android density bucket from mdpi up to xxxhdpi, so
     * a screen can choose the one that fits the device.
     */
    private String imagemMdpi;
    private String imagemHdpi;
    private String imagemXhdpi;
    private String imagemXxhdpi;
    private String imagemXxxhdpi;

    public String getIdProdutoApp() {
        return idProdutoApp;
    }

    public String getNomeReferencia() {
        return nomeReferencia;
    }

    public String getDescricao1() {
        return descricao1;
    }

    public String getLinkLoja() {
        return linkLoja;
    }

    public String getImagemMdpi() {
        return imagemMdpi;
    }

    public String getImagemHdpi() {
        return imagemHdpi;
    }

    public String getImagemXhdpi() {
        return imagemXhdpi;
    }

    public String getImagemXxhdpi() {
        return imagemXxhdpi;
    }

    public String getImagemXxxhdpi() {
        return imagemXxxhdpi;
    }
}
