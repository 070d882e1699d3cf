/*
 * Checks that parserJSON appends " / Senha:" and the password to a non-empty counter item id, e.g.
 * "12" and "33" give "12 / Senha:33", while a row with an empty id keeps it "" even when
 * SENHA_BALCAO is also empty.
 */
package com.example.dev01.gsaproducao.domain;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProducaoListaTest {

    @Test
    public void senhaDoBalcaoSoSeJuntaAoItemDeBalcao() throws Exception {
        List<Producao> itens = ProducaoLista.parserJSON(RuntimeEnvironment.getApplication(),
                "{\"itens\":{\"item\":[{\"ID_ITEM_BALCAO\":\"12\",\"SENHA_BALCAO\":\"33\"},"
                        + "{\"ID_ITEM_BALCAO\":\"\",\"SENHA_BALCAO\":\"\",\"NUMMESA_PRODUCAO\":\"5\"}]}}");

        assertEquals("12 / Senha:33", itens.get(0).ID_ITEM_BALCAO);
        assertEquals("", itens.get(1).ID_ITEM_BALCAO);
    }
}
