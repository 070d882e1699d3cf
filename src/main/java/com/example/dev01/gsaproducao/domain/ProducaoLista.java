/*
 * Static helpers that connect production items to the local ProducaoDB store and to JSON.
 * getProducao reads a stage's items from the database; the delivery flag and the "null"
 * concluded-stage ID choose the query. salvaItensProducao stores parsed items, and the selection
 * helpers forward to ProducaoDB. verificaNovosDPTO and verificaEtapa scan a freshly parsed list
 * for a department or stage, and parserJSON builds Producao objects from an "itens"/"item"
 * payload.
 */
package com.example.dev01.gsaproducao.domain;

import android.content.Context;
import android.util.Log;

import com.example.dev01.gsaproducao.utils.UtilFuncoes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProducaoLista {

    private static final String TAG = "ProducaoLista";
    private static final boolean LOG_ON = false;

    /**
     * refresh is not used; every call reads from the database.
     */
    public static List<Producao> getProducao(final Context context, String Etapa, boolean refresh, String dpto, String dptoEntrega)
            throws IOException {
        return getProdutosFromBanco(context, Etapa, dpto, dptoEntrega);
    }

    /**
     * There are four lookups. dptoEntrega "N" uses the plain queries and any other value uses the
     * _Delivery ones. Within each pair, a real stage ID queries by stage and the "null" ID queries
     * concluded items by department. For example, ("null", dpto "2", "S") calls
     * findAllByConcluidoEtapa_Delivery("2").
     */
    public static List<Producao> getProdutosFromBanco(Context context, String Etapa, String dpto, String dptoEntrega)
            throws IOException {
        ProducaoDB db = new ProducaoDB(context);
        List<Producao> producao;
        try {

            // A null dptoEntrega throws NullPointerException here. The constant-first comparisons
            // below accept a null Etapa and treat it as a real stage ID.
            if (dptoEntrega.equals("N")) {
                if (!"null".equals(Etapa))
                    producao = db.findAllByEtapa(Etapa);
                else
                    producao = db.findAllByConcluidoEtapa(dpto);
            } else {
                if (!"null".equals(Etapa))
                    producao = db.findAllByEtapa_Delivery(Etapa);
                else
                    producao = db.findAllByConcluidoEtapa_Delivery(dpto);
            }

            Log.d(TAG, "Retornando " + producao.size() + " Itens produção [" + Etapa + "] do banco");
        } finally {
            // The database is closed in finally, so a failed query still releases it.
            db.close();
        }
        return producao;
    }

    public static void marcaSelecionadoItem(Context context,String IDitem, String valor,String IDRetaguarda, String dptpEntrega, String idDpto, String id_agrup_prod, String idDelivery) {
        ProducaoDB db = new ProducaoDB(context);
        db.updateSELECIONADO(IDitem, valor, IDRetaguarda,dptpEntrega,idDpto,id_agrup_prod,idDelivery);
    }

    public static String retornaQTDitemSelecionado(Context context, String etapa) {
        ProducaoDB db = new ProducaoDB(context);
        // Returns whatever string findAllSelect produces for the stage.
        return db.findAllSelect(etapa);
    }

    /**
     * etapa is not used, and items are saved one at a time. An exception from one save stops the
     * loop but still closes the database. An empty list saves nothing.
     */
    public static void salvaItensProducao(Context context, String etapa, List<Producao> produtos) {
        ProducaoDB db = new ProducaoDB(context);
        try {
            for (Producao p : produtos) {
                Log.d(TAG, "Salvando o produto " + p.nomeproduto_PRODUCAO);
                db.salvarItemProducao(p);
            }
        } finally {
            db.close();
        }
    }

    public static ArrayList<String> enviarProducaoConcluida(Context context,String etapa, String entregador) {
        ProducaoDB db = new ProducaoDB(context);
        ArrayList<String> producao = null;
        try {
            // The result comes straight from findAllByConcluido. The null initial value is never
            // returned, because a failure propagates instead.
            producao = db.findAllByConcluido(etapa, entregador);
        } finally {
            db.close();
        }
        return producao;
    }

    /**
     * Scans the whole list without stopping early. It returns true if any item's department ID
     * equals dpto; for example, "3" against items in "1" and "3" gives true. An empty list gives
     * false.
     */
    public static boolean verificaNovosDPTO(String dpto, List<Producao> lista)
    {
        boolean retorno = false;
        for(Producao p: lista) {
            if (p.id_dptoPRODUCAO.equals(dpto)) {
                // Existe na nova sincronização
                retorno = true;
            }
        }
        return retorno;
    }

    /**
     * Returns true if any item sits in this stage with no stage-completion time. It also returns
     * true when etapa is "null" and any item has an overall completion time. For example, etapa
     * "5" and an item in stage "5" with an empty DHconcluido_etapa gives true; the same item with
     * that time set does not match the first test.
     */
    public static boolean verificaEtapa(String etapa, List<Producao> lista)
    {
        boolean retorno = false;
        for(Producao p: lista) {
            if (p.idetapaPRODUCAO.equals(etapa) && UtilFuncoes.isNullOrEmpty(p.DHconcluido_etapa_PRODUCAO)) {
                // Existe na nova sincronização
                retorno = true;
            }
            // A null etapa throws NullPointerException here.
            if(etapa.equals("null") && !UtilFuncoes.isNullOrEmpty(p.DHconcluido_PRODUCAO)){
                retorno = true;
            }
        }
        return retorno;
    }

    /**
     * Context is unused and the list keeps array order. Malformed text, or a missing
     * "itens"/"item" path, raises IOException with the JSONException as its cause.
     */
    public static List<Producao> parserJSON(Context context, String jsonStr)
            throws IOException {
        List<Producao> itens = new ArrayList<Producao>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject envelope = json.getJSONObject("itens");
            JSONArray jsonItens= envelope.getJSONArray("item");
            for (int i = 0; i < jsonItens.length(); i++) {
                JSONObject jsonItem = jsonItens.getJSONObject(i);
                Producao p = new Producao();
                // Most keys map one to one, but some differ from the field names, such as
                // ID_AGRUP, SIGLA_UN and NOMEDPTO. Fields with no key here, such as id_PRODUCAO,
                // SUB_ITENS and QTD_ITEM_DPTO, stay at their defaults.
                p.idetapaPRODUCAO = jsonItem.optString("IDETAPAPRODUCAO");
                p.id_dptoPRODUCAO = jsonItem.optString("ID_DPTOPRODUCAO");
                p.idproducaoretaguardaPRODUCAO = jsonItem.optString("IDPRODUCAORETAGUARDAPRODUCAO");
                p.nomeproduto_PRODUCAO = jsonItem.optString("NOMEPRODUTO_PRODUCAO");
                p.numcomanda_PRODUCAO = jsonItem.optString("NUMCOMANDA_PRODUCAO");
                p.nummesa_PRODUCAO = jsonItem.optString("NUMMESA_PRODUCAO");
                p.nomegarcom_PRODUCAO = jsonItem.optString("NOMEGARCOM_PRODUCAO");
                p.qtdproduto_PRODUCAO = jsonItem.optString("QTDPRODUTO_PRODUCAO");
                p.obsprodutos_PRODUCAO = jsonItem.optString("OBSPRODUTOS_PRODUCAO");
                p.opcprodutos_PRODUCAO = jsonItem.optString("OPCPRODUTOS_PRODUCAO");
                p.DHemissaoItem_PRODUCAO = jsonItem.optString("DHEMISSAOITEM_PRODUCAO");
                p.DHemissaoEtapa_PRODUCAO = jsonItem.optString("DHEMISSAOETAPA_PRODUCAO");
                p.DHconcluido_PRODUCAO = jsonItem.optString("DHCONCLUIDO_PRODUCAO");
                p.versaoProducao_PRODUCAO = jsonItem.optString("VERSAOPRODUCAO_PRODUCAO");
                p.IDetapaproducaoRetaguarda_PRODUCAO = jsonItem.optString("IDETAPAPRODUCAORETAGUARDA_PRODU");
                p.ID_AGRUP_PRODUCAO = jsonItem.optString("ID_AGRUP");
                // Joins the counter item ID and password, e.g. "12 / Senha:34". Without a counter
                // item ID it stays empty.
                p.ID_ITEM_BALCAO = jsonItem.optString("ID_ITEM_BALCAO");
                if (!UtilFuncoes.isNullOrEmpty(p.ID_ITEM_BALCAO))
                    p.ID_ITEM_BALCAO += " / Senha:" + jsonItem.optString("SENHA_BALCAO");
                p.ID_ITEM_DELIVERY = jsonItem.optString("ID_ITEM_DELIVERY");
                p.NRO_DELIVERY = jsonItem.optString("NRO_DELIVERY");
                p.SIGLA_UN_PRODUCAO = jsonItem.optString("SIGLA_UN");
                p.DHconcluido_etapa_PRODUCAO = jsonItem.optString("DHCONCLUIDO_ETAPA_PRODUCAO");
                p.Cancelado_PRODUCAO = jsonItem.optString("CANCELADO_PRODUCAO");

                p.ENDERECO_ENTREGA = jsonItem.optString("ENDERECO_ENTREGA");
                p.ID_DELIVERY = jsonItem.optString("ID_DELIVERY");
                p.SEQ_ITEM_DEPTO_DELIVERY = jsonItem.optString("SEQ_ITEM_DEPTO_DELIVERY");
                p.NOME_DPTO = jsonItem.optString("NOMEDPTO");

                Log.e(TAG,p.versaoProducao_PRODUCAO);
                Log.e(TAG,p.idproducaoretaguardaPRODUCAO);
                Log.e(TAG,p.nomeproduto_PRODUCAO);

                itens.add(p);
            }
            return itens;
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

}
