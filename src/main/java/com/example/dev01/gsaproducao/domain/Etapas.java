/*
 * Holds one production stage; Mostrar_Endereco comes from the ETAPA_ENTREGA key.
 */
package com.example.dev01.gsaproducao.domain;

import java.io.Serializable;

public class Etapas implements Serializable {
    public String ID;
    public String Nome;
    public String Dpto;
    public String Mostrar_Endereco;
}
