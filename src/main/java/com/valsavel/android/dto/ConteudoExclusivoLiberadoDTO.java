/*
 * Holds the result of unlocking exclusive content: the list of items now available, and whether
 * the promotional action (the ad) was triggered. It only stores and returns values, with no
 * checks.
 */
package com.valsavel.android.dto;

import com.valsavel.android.model.ContentItem;

import java.util.List;

/**
 * Estado da liberação do conteúdo exclusivo: a lista liberada e se a ação promocional (anúncio)
 * foi acionada.
 */
public class ConteudoExclusivoLiberadoDTO {

    /**
     * Null until set; the setter keeps the caller's list itself, so later changes to that list
     * show here.
     */
    private List<ContentItem> listaConteudoExclusivoDisponivel;

    /**
     * False until a caller sets it.
     */
    private boolean acaoPromocionalAcionada;

    public List<ContentItem> getListaConteudoExclusivoDisponivel() {
        return listaConteudoExclusivoDisponivel;
    }

    public void setListaConteudoExclusivoDisponivel(List<ContentItem> listaConteudoExclusivoDisponivel) {
        this.listaConteudoExclusivoDisponivel = listaConteudoExclusivoDisponivel;
    }

    public boolean isAcaoPromocionalAcionada() {
        return acaoPromocionalAcionada;
    }

    public void setAcaoPromocionalAcionada(boolean acaoPromocionalAcionada) {
        this.acaoPromocionalAcionada = acaoPromocionalAcionada;
    }
}
