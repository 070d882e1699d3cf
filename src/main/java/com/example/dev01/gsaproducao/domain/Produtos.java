/*
 * Holds a record for the carro table managed by ProdutosBD. The fields id, nome through tipo map
 * to its columns, and an id of 0 marks an unsaved record. The remaining fields repeat Producao's
 * production fields, and ProdutosBD never reads or writes them.
 */
package com.example.dev01.gsaproducao.domain;

import java.io.Serializable;

public class Produtos implements Serializable {

    private static final long serialVersionUID = 6601006766832473959L;

    public long id;
    public String nome;
    public String desc;
    public String urlFoto;
    public String urlInfo;
    public String urlVideo;
    public String latitude;
    public String longitude;
    public String tipo;

    public String idetapaPRODUCAO;
    public String id_dptoPRODUCAO;
    public long status;
    public String idproducaoretaguardaPRODUCAO;
    public String nomeproduto_PRODUCAO;
    public String numcomanda_PRODUCAO;
    public String nummesa_PRODUCAO;
    public String nomegarcom_PRODUCAO;
    public String qtdproduto_PRODUCAO;
    public String obsprodutos_PRODUCAO;
    public String opcprodutos_PRODUCAO;
    public String DHemissaoItem_PRODUCAO;
    public String DHemissaoEtapa_PRODUCAO;
    public String DHconcluido_PRODUCAO;
    public String id_PRODUCAO;
    public boolean selected;

    @Override
    public String toString() {
        // The text uses the label "Carro" and shows only nome.
        return "Carro{" +
                "nome='" + nome + '\'' +
                '}';
    }
}
