package com.example.dev01.gsaproducao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.example.dev01.gsaproducao.domain.EntregadorLista;
import com.example.dev01.gsaproducao.domain.ParametrosLista;
import com.example.dev01.gsaproducao.domain.ProducaoDB;
import com.example.dev01.gsaproducao.socket.Constantes;

import controle.componentes.entidade.WebServiceTransaction;

import java.util.Arrays;

import livroandroid.lib.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The production jobs end to end: the app against the stub server, as the app joins its parts.
 */
@RunWith(RobolectricTestRunner.class)
public class ProducaoTest {
    private TelaProducao tela;

    @Before
    public void setUp() throws Exception {
        tela = new TelaProducao();
    }

    @After
    public void tearDown() {
        tela.close();
    }

    @Test
    public void inicioEscolheDepartamentoEMostraSuaProducao() {
        tela.iniciar();
        assertEquals("http://127.0.0.1:" + tela.porta, Constantes.CHAT_SERVER_URL);
        assertEquals(2, EntregadorLista.entregador.size());
        assertEquals("N", ParametrosLista.parametro.get(0).PRODUCAO_TOTALIZAR_ITENS_DEL);

        PedidoActivity pedido = tela.escolher(2);
        assertEquals("3", pedido.getTag());
        assertEquals("S", pedido.getArguments().getString("dptoEntrega"));
    }

    @Test
    public void semServidorSalvoPedeAConfiguracaoEComecaQuandoElaVoltaComOk() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent configuracao = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WebServiceConfigurationActivity.class.getName(), configuracao.getComponent().getClassName());

        new WebServiceTransaction(RuntimeEnvironment.getApplication()).insereWebServiceConnection("127.0.0.1", tela.porta);
        shadowOf(main).receiveResult(configuracao, Activity.RESULT_OK, null);
        TelaProducao.idle();
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }

    @Test
    public void servidorQueNaoRespondeTerminaNumToast() {
        tela.close();
        tela.iniciar();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("TIMEOUT! O servidor não respondeu"));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void telaDeProducaoTemAbasDasEtapasGuardaOsItensETocaNaAbaVisivel() {
        tela.iniciar();
        PedidoActivity pedido = tela.escolher(0);
        TabLayout abas = (TabLayout) pedido.getView().findViewById(R.id.tabLayout);
        assertEquals(3, abas.getTabCount());
        assertEquals(Arrays.asList("Preparo", "Montagem", "Concluído"), Arrays.asList(
                abas.getTabAt(0).getText().toString(), abas.getTabAt(1).getText().toString(), abas.getTabAt(2).getText().toString()));

        TelaProducao.esperar(() -> "9".equals(new ProducaoDB(RuntimeEnvironment.getApplication()).ultimaVersaoProducao()));
        TelaProducao.esperar(() -> !tela.toques.isEmpty());
        ShadowMediaPlayer toque = tela.toques.get(0);
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.android_ring)),
                toque.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, toque.getState());

        abas.getTabAt(1).select();
        assertEquals(1, Prefs.getInteger(RuntimeEnvironment.getApplication(), "tabidx"));
    }

    @Test
    public void conexaoPerdidaAvisaETornaAAvisarAoReconectar() throws Exception {
        tela.iniciar();
        tela.escolher(0);
        ProducaoDB db = new ProducaoDB(RuntimeEnvironment.getApplication());
        TelaProducao.esperar(() -> "9".equals(db.ultimaVersaoProducao()));
        tela.pararServidor();
        TelaProducao.esperar(() -> ShadowToast.showedToast("Reconectando") && ShadowToast.showedToast("Erro ao conectar"));

        // The store is emptied while the server is away: only a sync after the reconnect fills it again.
        db.getWritableDatabase().delete("PRODUCAO", null, null);
        tela.iniciarServidor(tela.porta);
        TelaProducao.esperar(() -> ShadowToast.showedToast("Reconectado") && "9".equals(db.ultimaVersaoProducao()));
    }

    @Test
    public void semAsEtapasATelaGuardaOsItensQueChegamDepois() throws Exception {
        tela.iniciar();
        tela.pararServidor();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        TelaProducao.esperar(() -> tela.pedido() != null && ShadowToast.getTextOfLatestToast() != null);

        tela.iniciarServidor(tela.porta);
        TelaProducao.esperar(() -> "9".equals(new ProducaoDB(RuntimeEnvironment.getApplication()).ultimaVersaoProducao()));
    }

    @Test
    public void listaDaEtapaMostraCartoesETocarSelecionaOGrupo() {
        tela.iniciar();
        tela.escolher(0);
        TelaProducao.esperar(() -> tela.cartoes("9").size() == 4);
        assertEquals(Arrays.asList(
                "1 x | Picanha | Mal passada *Farofa *Vinagrete | MESA 5   Ana | 12:31",
                "2 x | Prato executivo | MESA 6   Rui | 12:40 | 2 x | Arroz | Sem sal | 2 x | Feijão",
                "1 x | Hambúrguer | BALCAO 12 / Senha:33 | 12:45",
                "1 x | Pizza | DELIVERY 50 - ITEM 1 | 12:50"), tela.cartoes("9"));

        tela.tocar("9", "Prato executivo");
        assertEquals(View.VISIBLE, tela.botao("9").getVisibility());
        assertEquals("(1)", tela.botao("9").getText().toString());
        assertEquals(Arrays.asList("1002,1003,1004;-1;null"),
                new ProducaoDB(RuntimeEnvironment.getApplication()).findAllByConcluido("9", "-1"));
    }

    @Test
    public void finalizarLevaOItemParaAProximaEtapaEDepoisParaConcluido() {
        tela.iniciar();
        tela.escolher(0);
        finalizar("9", "Picanha");
        TelaProducao.esperar(() -> tela.cartoes("10").size() == 1 && tela.cartoes("10").get(0).contains("Picanha"));
        assertEquals(3, tela.cartoes("9").size());

        finalizar("10", "Picanha");
        TelaProducao.esperar(() -> tela.cartoes("10").isEmpty());
        assertEquals("Picanha", new ProducaoDB(RuntimeEnvironment.getApplication()).findAllByConcluidoEtapa("1").get(0).nomeproduto_PRODUCAO);
    }

    @Test
    public void expedicaoMostraOPedidoProntoPedeEntregadorEConclui() {
        tela.iniciar();
        tela.escolher(0);
        finalizar("9", "Pizza");
        TelaProducao.esperar(() -> tela.cartoes("10").size() == 1);
        finalizar("10", "Pizza");
        TelaProducao.esperar(() -> tela.cartoes("10").isEmpty());
        tela.fecharApp();

        tela.iniciar();
        tela.escolher(2);
        TelaProducao.esperar(() -> tela.cartoes("20").size() == 1);
        assertTrue(tela.cartoes("20").get(0).contains("1x Pizza | DELIVERY 50   Rua das Flores, 10"));

        tela.tocar("20", "Pizza");
        tela.botao("20").performClick();
        TelaProducao.idle();
        AlertDialog entregadores = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, entregadores.getListView().getCount());
        entregadores.getListView().performItemClick(null, 1, 1);
        entregadores.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TelaProducao.esperar(() -> tela.cartoes("20").isEmpty());
        assertEquals("50", new ProducaoDB(RuntimeEnvironment.getApplication()).findAllByConcluidoEtapa_Delivery("3").get(0).ID_DELIVERY);
    }

    private void finalizar(String etapa, String produto) {
        TelaProducao.esperar(() -> tela.cartoes(etapa).stream().anyMatch(c -> c.contains(produto)));
        tela.tocar(etapa, produto);
        tela.botao(etapa).performClick();
        TelaProducao.idle();
    }
}
