/*
 * Runs Produtos through ProdutosBD: a new record's save returns its new id, while saving it again
 * after setting that id returns 1 as an update. The test then checks findAll and findAllByTipo and
 * expects delete to return 1 and empty the type's list.
 */
package com.example.dev01.gsaproducao.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProdutosBDTest {

    private static Produtos produto(String nome, String tipo) {
        Produtos p = new Produtos();
        p.nome = nome;
        p.tipo = tipo;
        return p;
    }

    @Test
    public void salvaInsereDepoisAtualizaListaPorTipoEApaga() {
        ProdutosBD bd = new ProdutosBD(RuntimeEnvironment.getApplication());
        Produtos suco = produto("Suco", "bebida");
        suco.id = bd.save(suco);
        assertTrue(suco.id > 0);
        bd.save(produto("Pudim", "sobremesa"));

        suco.nome = "Suco de uva";
        assertEquals(1, bd.save(suco));
        // Two rows remain after the update, so saving a record that has an id did not add a row.
        assertEquals(2, bd.findAll().size());
        assertEquals("Suco de uva", bd.findAllByTipo("bebida").get(0).nome);

        assertEquals(1, bd.delete(suco));
        assertTrue(bd.findAllByTipo("bebida").isEmpty());
    }
}
