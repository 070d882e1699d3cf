/*
 * Holds one department record as parsed from JSON by DepartamentosLista, every field kept as text.
 */
package com.example.dev01.gsaproducao.domain;

import java.io.Serializable;

public class Departamentos implements Serializable {
    public String Id;
    public String Nome;
    public String Impressora_Padrao;
    public String Sincronizar;
    public String Imp_Delivery;
    public String ETAPA_ENTREGA;
}
