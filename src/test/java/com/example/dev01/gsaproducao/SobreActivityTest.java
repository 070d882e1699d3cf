package com.example.dev01.gsaproducao;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import entidade.AppSobre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SobreActivityTest {

    @Test
    public void abreComTituloProprioEListaEmpresaVersaoEAndroidId() {
        SobreActivity activity = Robolectric.setupActivity(SobreActivity.class);

        assertEquals("Sobre", ((TextView) activity.findViewById(R.id.textTitleActivity)).getText().toString());
        ListView lista = (ListView) activity.findViewById(R.id.listSobre);
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals("Gourmet S/A", ((AppSobre) lista.getAdapter().getItem(0)).titulo);
        AppSobre versao = (AppSobre) lista.getAdapter().getItem(1);
        assertEquals("Versão 1.0", versao.titulo + " " + versao.texto);
        assertEquals("Android ID", ((AppSobre) lista.getAdapter().getItem(2)).titulo);
    }
}
