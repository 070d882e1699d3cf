/*
 * Holds one parameter row parsed by ParametrosLista, both fields as text.
 */
package com.example.dev01.gsaproducao.domain;

public class Parametros {
    public String ID;
    public String PRODUCAO_TOTALIZAR_ITENS_DEL;
}
