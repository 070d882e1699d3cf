/*
 * Checks with Robolectric how ProdutoAdapter binds one finished Producao when the stage argument
 * equals "null" but is a distinct object. The test builds the item by hand, empties the shared
 * parameter list, then creates and binds a single view holder. It expects the hour text to show
 * the completion time, the checkbox to be hidden and a tap on the card not to reach the listener's
 * onClickItem.
 */
package com.example.dev01.gsaproducao.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.example.dev01.gsaproducao.domain.Parametros;
import com.example.dev01.gsaproducao.domain.ParametrosLista;
import com.example.dev01.gsaproducao.domain.Producao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProdutoAdapterTest {

    @Test
    public void abaConcluidoRestauradaMostraAHoraDaConclusaoENaoSeleciona() {
        // The stage as restored fragment arguments give it after the process was ended: equal to
        // "null", but not the same String object.
        String etapa = new String("null");

        // Every text field the binding might read gets a value, and SUB_ITENS is an empty list, so
        // the card has no sub-items.
        Producao item = new Producao();
        item.nomeproduto_PRODUCAO = "Picanha";
        item.qtdproduto_PRODUCAO = "1";
        item.nummesa_PRODUCAO = "5";
        item.obsprodutos_PRODUCAO = item.opcprodutos_PRODUCAO = item.ID_ITEM_BALCAO = "";
        item.Cancelado_PRODUCAO = "N";
        // The two times differ on purpose: "12:31:05" is emission and "13:02:40" completion, so
        // the asserted "13:02" shows which one was used.
        item.DHemissaoEtapa_PRODUCAO = "12:31:05";
        item.DHconcluido_etapa_PRODUCAO = "13:02:40";
        item.SUB_ITENS = new ArrayList<Producao>();

        // ParametrosLista.parametro is static and shared, so it is reset here to keep parameters
        // set by other tests out of this binding.
        ParametrosLista.parametro = new ArrayList<Parametros>();
        // An AtomicInteger lets the anonymous listener count clicks, because the local must be
        // final to be captured.
        final AtomicInteger cliques = new AtomicInteger();
        Context context = RuntimeEnvironment.getApplication();
        ProdutoAdapter adapter = new ProdutoAdapter(context, Arrays.asList(item), new ProdutoAdapter.ItemOnClickListener() {
            @Override
            public void onLongClickItem(View v, int position) {
            }

            @Override
            public void onClickItem(View v, int position) {
                cliques.incrementAndGet();
            }
        }, etapa, "S", "N");
        // createViewHolder and bindViewHolder are RecyclerView.Adapter's public entry points,
        // which call the adapter's onCreateViewHolder and onBindViewHolder; the FrameLayout is
        // only a parent to inflate into, and 0 is the view type.
        ProdutoAdapter.CarrosViewHolder cartao = adapter.createViewHolder(new FrameLayout(context), 0);
        adapter.bindViewHolder(cartao, 0);

        // "13:02:40" is cut to its first five characters, hours and minutes.
        assertEquals("13:02", cartao.tTexthora.getText().toString());
        assertEquals(View.INVISIBLE, cartao.tCheckBox.getVisibility());
        // The count must stay 0 after the click, so on this finished item the click never reaches
        // onClickItem.
        cartao.itemView.performClick();
        assertEquals(0, cliques.get());
    }
}
