package com.example.dev01.gsaproducao;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.example.dev01.gsaproducao.domain.ProducaoDB;

import java.io.File;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Host driver of the README's start command, left out of the plain test run: the stub server and
 * the app under Robolectric, the department named by -Ddpto (default the first) picked in the
 * app's own dialog; once the sync has arrived it writes what the screen shows, the tabs and each
 * card's texts, to target/tela.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {

    @Test
    public void iniciar() throws Exception {
        try (TelaProducao tela = new TelaProducao(); PrintWriter saida = new PrintWriter(new File("target/tela.txt"), "UTF-8")) {
            tela.iniciar();
            ListView departamentos = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            int indice = 0;
            for (int i = 0; i < departamentos.getCount(); i++) {
                if (departamentos.getItemAtPosition(i).equals(System.getProperty("dpto"))) indice = i;
            }
            saida.println("Departamento: " + departamentos.getItemAtPosition(indice));
            PedidoActivity pedido = tela.escolher(indice);
            TelaProducao.esperar(() -> new ProducaoDB(RuntimeEnvironment.getApplication()).ultimaVersaoProducao() != null);

            ViewPager viewpager = (ViewPager) pedido.getView().findViewById(R.id.viewpager);
            TabLayout abas = (TabLayout) pedido.getView().findViewById(R.id.tabLayout);
            for (int i = 0; i < abas.getTabCount(); i++) {
                viewpager.setCurrentItem(i);
                String tag = "android:switcher:" + R.id.viewpager + ":" + i;
                TelaProducao.esperar(() -> {
                    Fragment pagina = pedido.getChildFragmentManager().findFragmentByTag(tag);
                    return pagina != null && pagina.getView() != null
                            && ((RecyclerView) pagina.getView().findViewById(R.id.recyclerView)).getAdapter() != null;
                });
                saida.println("[" + abas.getTabAt(i).getText() + "]");
                String etapa = pedido.getChildFragmentManager().findFragmentByTag(tag).getArguments().getString("etapa");
                for (String cartao : tela.cartoes(etapa)) saida.println("  " + cartao);
            }
        }
    }
}
