/*
 * Parses stages from the "etapa" array of an "etapasdpto" object, then always appends a synthetic
 * final stage for concluded items.
 */
package com.example.dev01.gsaproducao.domain;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EtapasLista {
    private static final String TAG = "EtapasLista";

    public static List<Etapas> parserJSON(Context context, String jsonStr)
            throws IOException {
        List<Etapas> itens = new ArrayList<Etapas>();
        String dpto = "";
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject envelope = json.getJSONObject("etapasdpto");
            JSONArray jsonItens= envelope.getJSONArray("etapa");
            for (int i = 0; i < jsonItens.length(); i++) {
                JSONObject jsonItem = jsonItens.getJSONObject(i);
                Etapas p = new Etapas();
                p.ID = jsonItem.optString("ID");
                p.Nome = jsonItem.optString("NOME");
                p.Dpto =  jsonItem.optString("ID_DEPTO");
                p.Mostrar_Endereco = jsonItem.optString("ETAPA_ENTREGA");
                // This is overwritten on each pass, so it ends with the last entry's ID_DEPTO, or
                // stays empty for an empty array.
                dpto =  jsonItem.optString("ID_DEPTO");
                itens.add(p);
            }
            // The extra stage has the text "null" as its ID, which
            // ProducaoLista.getProdutosFromBanco and verificaEtapa treat as the concluded view.
            // For example, two parsed stages give a three-tab list. The extra stage's address flag
            // is always "S".
            Etapas p = new Etapas();
            p.ID = "null";
            p.Nome = "Concluído";
            p.Dpto =  dpto;
            p.Mostrar_Endereco = "S";
            itens.add(p);
            return itens;
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
