/*
 * Turns a JSON payload into Departamentos objects and then pulls out their names. parserJSON
 * expects an object under "departamentos" that holds an array "departamento", and it copies six
 * keys per entry. getVetorNome then maps the parsed list to names in the same order.
 */
package com.example.dev01.gsaproducao.domain;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartamentosLista {
    private static final String TAG = "DepartamentosLista";
    private static final boolean LOG_ON = false;

    /**
     * Context is not used, and the list keeps the array's order. A missing envelope or array, or
     * malformed text, raises JSONException, which is rethrown as IOException with the original as
     * its cause.
     */
    public static List<Departamentos> parserJSON(Context context, String jsonStr)
            throws IOException {
        List<Departamentos> itens = new ArrayList<Departamentos>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject envelope = json.getJSONObject("departamentos");
            JSONArray jsonItens= envelope.getJSONArray("departamento");
            for (int i = 0; i < jsonItens.length(); i++) {
                JSONObject jsonItem = jsonItens.getJSONObject(i);
                Departamentos p = new Departamentos();
                // optString yields an empty string for a missing key, so absent fields never
                // become null.
                p.Id = jsonItem.optString("ID");
                p.Nome = jsonItem.optString("NOME");
                p.Impressora_Padrao = jsonItem.optString("IMPRESSORA_PADRAO");
                p.Sincronizar = jsonItem.optString("SINCRONIZAR");
                p.Imp_Delivery = jsonItem.optString("IMP_DELIVERY");
                p.ETAPA_ENTREGA = jsonItem.optString("ETAPA_ENTREGA");
                itens.add(p);
            }
            return itens;
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public static ArrayList<String> getVetorNome(List<Departamentos> listaDepartamentos) throws Exception {
        // An empty input gives an empty list; a null input throws NullPointerException.
        ArrayList<String> _nomeArray = new ArrayList<String>();
           for (Departamentos departamento : listaDepartamentos)
           {
               _nomeArray.add(departamento.Nome);
           }
        return _nomeArray;
    }

}
