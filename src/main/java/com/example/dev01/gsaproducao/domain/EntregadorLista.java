/*
 * Parses an "ENTREGADORES" object holding an "ENTREGADOR" array into Entregador objects.
 * getVetorNome then lists their names in array order. Parsing errors surface as IOException.
 */
package com.example.dev01.gsaproducao.domain;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntregadorLista {

	private static final String TAG = "EntregadorLista";
	private static final boolean LOG_ON = false;
	public static List<Entregador> entregador;

	public static List<Entregador> parserJSON(Context context, String jsonStr)
			throws IOException {
		List<Entregador> itens = new ArrayList<Entregador>();
		try {
			JSONObject json = new JSONObject(jsonStr);
			// Unlike the other parsers, the envelope and array names here are upper case.
			JSONObject envelope = json.getJSONObject("ENTREGADORES");
			JSONArray jsonItens= envelope.getJSONArray("ENTREGADOR");
			for (int i = 0; i < jsonItens.length(); i++) {
				JSONObject jsonItem = jsonItens.getJSONObject(i);
				Entregador p = new Entregador();
                // The JSON "ID" goes into ID_Retaguarda and "ID_VERSAO" goes into Id. Missing keys
                // become empty strings through optString.
                p.ID_Retaguarda = jsonItem.optString("ID");
                p.Nome = jsonItem.optString("NOME");
                p.Ativo = jsonItem.optString("ATIVO");
                p.Id = jsonItem.optString("ID_VERSAO");
				itens.add(p);
			}
			return itens;
		} catch (JSONException e) {
			// Wrapping keeps the JSONException as the cause.
			throw new IOException(e.getMessage(), e);
		}
	}

	public static ArrayList<String> getVetorNome(List<Entregador> listaEntregadores) throws Exception {
		// Names keep list order; an empty list gives an empty result.
		ArrayList<String> _nomeArray = new ArrayList<String>();
		for (Entregador entregador : listaEntregadores)
		{
			_nomeArray.add(entregador.Nome);
		}
		return _nomeArray;
	}

}
