/*
 * Holds one Entregador record filled by EntregadorLista.parserJSON, all fields as text.
 */
package com.example.dev01.gsaproducao.domain;

import java.io.Serializable;

public class Entregador implements Serializable {

	public String Id;
	public String Nome;
	public String Ativo;
	public String ID_Versao;
	public String ID_Retaguarda;

}
