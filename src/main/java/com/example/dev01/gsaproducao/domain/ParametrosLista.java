/*
 * Parses the "parametro" array of a "parametros" object into Parametros.
 * get_PRODUCAO_TOTALIZAR_ITENS_DEL then collects that setting from each row, in order.
 */
package com.example.dev01.gsaproducao.domain;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParametrosLista {

	private static final String TAG = "ParametrosLista";
	private static final boolean LOG_ON = false;
	public static List<Parametros> parametro;

	/**
	 * Context is unused, and missing keys become empty strings. Malformed JSON or a missing
	 * envelope is rethrown as IOException with the JSONException as its cause.
	 */
	public static List<Parametros> parserJSON(Context context, String jsonStr)
			throws IOException {
		List<Parametros> itens = new ArrayList<Parametros>();
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONObject envelope = json.getJSONObject("parametros");
			JSONArray jsonItens= envelope.getJSONArray("parametro");
			for (int i = 0; i < jsonItens.length(); i++) {
				JSONObject jsonItem = jsonItens.getJSONObject(i);
				Parametros p = new Parametros();
                p.ID = jsonItem.optString("ID");
                p.PRODUCAO_TOTALIZAR_ITENS_DEL = jsonItem.optString("PRODUCAO_TOTALIZAR_ITENS_DEL");
				itens.add(p);
			}
			return itens;
		} catch (JSONException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public static ArrayList<String> get_PRODUCAO_TOTALIZAR_ITENS_DEL(List<Parametros> listaParametros) throws Exception {
		// There is one value per row, so several rows give several values and an empty list gives
		// none.
		ArrayList<String> _nomeArray = new ArrayList<String>();
		for (Parametros parametro : listaParametros)
		{
			_nomeArray.add(parametro.PRODUCAO_TOTALIZAR_ITENS_DEL);
		}
		return _nomeArray;
	}

}
