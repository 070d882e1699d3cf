/*
 * Holds one production item as text fields. ProducaoLista.parserJSON fills most of them from JSON,
 * and ProducaoLista saves and reads lists of them through ProducaoDB.
 */
package com.example.dev01.gsaproducao.domain;

import java.io.Serializable;
import java.util.List;

public class Producao implements Serializable {

    private static final long serialVersionUID = 6601006766832473959L;

    public String idetapaPRODUCAO;
    public String id_dptoPRODUCAO;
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
    public String versaoProducao_PRODUCAO;
    public String IDetapaproducaoRetaguarda_PRODUCAO;
    public String ID_AGRUP_PRODUCAO;
    public String id_PRODUCAO;
    /**
     * The JSON parser does not set this, so it starts false.
     */
    public boolean selected;
    /**
     * After parsing, this holds the counter ID joined with its password, e.g. "12 / Senha:34",
     * rather than the bare ID.
     */
    public String ID_ITEM_BALCAO;
    public String ID_ITEM_DELIVERY;
    public String NRO_DELIVERY;
    public String ENDERECO_ENTREGA;
    public String ID_DELIVERY;
    public String SIGLA_UN_PRODUCAO;
    public String DHconcluido_etapa_PRODUCAO;
    public String Cancelado_PRODUCAO;
    public String SEQ_ITEM_DEPTO_DELIVERY;
    public String NOME_DPTO;
    public String SENHA_BALCAO;
    public String QTD_ITEM_DPTO;
    /**
     * parserJSON does not fill this, so it is null after parsing.
     */
    public List<Producao> SUB_ITENS;
    public String RETIRAR_BALCAO;


    @Override
    public String toString() {
        // Returns fixed text, so logs show no field values.
        return "Producao{}";
    }
}
