/*
 * Each test sends server rows through receber and reads the store back with ProducaoDB queries.
 * Together they cover folding grouped rows under one entry, stage changes ordered by number,
 * keeping a value when an update says "undefined", table recreation on upgrade, selection
 * spreading over a group or delivery, per-department totals and the ten-entry cap on finished
 * lists. setUp resets the static parameter list, and versao rises with every row built within a
 * test.
 */
package com.example.dev01.gsaproducao.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the local store that the production jobs rest on, fed as the socket feeds it: the
 * server's item JSON through ProducaoLista.parserJSON and salvaItensProducao.
 */
@RunWith(RobolectricTestRunner.class)
public class ProducaoDBTest {
    private Context context;
    private ProducaoDB db;
    /**
     * Incremented by every item() call, so each row sent carries a higher VERSAOPRODUCAO_PRODUCAO
     * than all earlier rows of the same test; JUnit makes a new instance per test, so it starts at
     * 0 each time.
     */
    private int versao;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new ProducaoDB(context);
        // Clears the static parameters so the totalizing flag added in one test does not reach the
        // others.
        ParametrosLista.parametro = new ArrayList<Parametros>();
    }

    /** One item row as the server sends it: every key, "" when empty, "null" for no group or delivery. */
    private String item(String id, String etapaRetaguarda, String dpto, String etapa, String agrup, String delivery,
                        String concluido, String concluidoEtapa) {
        // NRO_DELIVERY is "" when delivery is "null" and equals ID_DELIVERY otherwise, and the
        // product name is "P" plus the id, e.g. "P3".
        return "{\"IDPRODUCAORETAGUARDAPRODUCAO\":\"" + id + "\",\"IDETAPAPRODUCAORETAGUARDA_PRODU\":\"" + etapaRetaguarda
                + "\",\"ID_DPTOPRODUCAO\":\"" + dpto + "\",\"IDETAPAPRODUCAO\":\"" + etapa + "\",\"ID_AGRUP\":\"" + agrup
                + "\",\"ID_DELIVERY\":\"" + delivery + "\",\"NRO_DELIVERY\":\"" + ("null".equals(delivery) ? "" : delivery)
                + "\",\"DHCONCLUIDO_PRODUCAO\":\"" + concluido + "\",\"DHCONCLUIDO_ETAPA_PRODUCAO\":\"" + concluidoEtapa
                + "\",\"VERSAOPRODUCAO_PRODUCAO\":\"" + (++versao) + "\",\"NOMEPRODUTO_PRODUCAO\":\"P" + id
                + "\",\"QTDPRODUTO_PRODUCAO\":\"1\",\"NUMCOMANDA_PRODUCAO\":\"\",\"NUMMESA_PRODUCAO\":\"1\","
                + "\"NOMEGARCOM_PRODUCAO\":\"\",\"OBSPRODUTOS_PRODUCAO\":\"\",\"OPCPRODUTOS_PRODUCAO\":\"\","
                + "\"DHEMISSAOITEM_PRODUCAO\":\"10:00:00\",\"DHEMISSAOETAPA_PRODUCAO\":\"10:00:00\",\"ID_ITEM_BALCAO\":\"\","
                + "\"SENHA_BALCAO\":\"\",\"ID_ITEM_DELIVERY\":\"\",\"SIGLA_UN\":\"\",\"CANCELADO_PRODUCAO\":\"N\","
                + "\"ENDERECO_ENTREGA\":\"\",\"SEQ_ITEM_DEPTO_DELIVERY\":\"\",\"NOMEDPTO\":\"D\"}";
    }

    /**
     * A pending row: department 1, no delivery and empty completion times.
     */
    private String pendente(String id, String etapaRetaguarda, String etapa, String agrup) {
        return item(id, etapaRetaguarda, "1", etapa, agrup, "null", "", "");
    }

    private void receber(String... itens) throws Exception {
        // Wraps the rows as {"itens":{"item":[...]}}, the shape parserJSON reads, then hands the
        // parsed list to salvaItensProducao with "1".
        String json = "{\"itens\":{\"item\":[" + String.join(",", itens) + "]}}";
        ProducaoLista.salvaItensProducao(context, "1", ProducaoLista.parserJSON(context, json));
    }

    private List<String> nomes(List<Producao> lista) {
        List<String> nomes = new ArrayList<String>();
        // Each entry reads as name plus sub-item count: "P3+2" is P3 with two rows folded under
        // it.
        for (Producao p : lista) nomes.add(p.nomeproduto_PRODUCAO + "+" + p.SUB_ITENS.size());
        return nomes;
    }

    @Test
    public void toListJuntaSoLinhasSeguidasDoMesmoGrupo() throws Exception {
        // Rows 1 and 2 have no group; rows 3 to 5 share group 7, so P4 and P5 are expected under
        // P3 and the ungrouped rows stay apart.
        receber(pendente("1", "11", "9", "null"), pendente("2", "12", "9", "null"),
                pendente("3", "13", "9", "7"), pendente("4", "14", "9", "7"), pendente("5", "15", "9", "7"));

        assertEquals(Arrays.asList("P1+0", "P2+0", "P3+2"), nomes(db.findAllByEtapa("9")));
    }

    @Test
    public void etapaSobeComoNumeroEUmaVersaoAntigaNaoVolta() throws Exception {
        receber(pendente("1", "11", "9", "null"));
        // The second send moves item 1 from stage 9 to stage 10, leaving stage 9 empty.
        receber(pendente("1", "21", "10", "null"));
        assertEquals(Arrays.asList("P1+0"), nomes(db.findAllByEtapa("10")));
        assertTrue(db.findAllByEtapa("9").isEmpty());

        // This resend carries version 3, higher than both earlier ones, yet the row stays at stage
        // 10; compared as text "9" would sort above "10", so the expectation holds only if stages
        // are compared as numbers.
        receber(pendente("1", "11", "9", "null"));
        assertEquals(Arrays.asList("P1+0"), nomes(db.findAllByEtapa("10")));
    }

    @Test
    public void atualizacaoComValorIndefinidoGuardaOQueJaHavia() throws Exception {
        receber(pendente("1", "11", "9", "null").replace("\"SIGLA_UN\":\"\"", "\"SIGLA_UN\":\"500ML\""));
        receber(pendente("1", "11", "9", "null").replace("\"SIGLA_UN\":\"\"", "\"SIGLA_UN\":\"undefined\""));
        // The earlier "500ML" survives an update whose value is "undefined".
        assertEquals("500ML", db.findAllByEtapa("9").get(0).SIGLA_UN_PRODUCAO);
    }

    @Test
    public void novaVersaoDoBancoRecriaAsTabelas() throws Exception {
        // Runs onUpgrade one version up directly; a save and read right after must still work, so
        // the tables exist again afterwards.
        db.onUpgrade(db.getWritableDatabase(), ProducaoDB.VERSAO_BANCO, ProducaoDB.VERSAO_BANCO + 1);
        receber(pendente("1", "11", "9", "null"));
        assertEquals(Arrays.asList("P1+0"), nomes(db.findAllByEtapa("9")));
    }

    @Test
    public void selecaoEspalhaPeloGrupoOuPeloDeliveryEContaUnidades() throws Exception {
        // Rows 1 and 2 are loose and rows 3 and 4 share group 7, all at stage 9; rows 5 and 6
        // share delivery 50 and row 7 has delivery 51, all at stage 20 in department 3.
        receber(pendente("1", "11", "9", "null"), pendente("2", "12", "9", "null"),
                pendente("3", "13", "9", "7"), pendente("4", "14", "9", "7"),
                item("5", "15", "3", "20", "null", "50", "10:10:00", ""), item("6", "16", "3", "20", "null", "50", "10:10:00", ""),
                item("7", "17", "3", "20", "null", "51", "10:10:00", ""));
        List<Producao> etapa9 = db.findAllByEtapa("9");

        ProducaoLista.marcaSelecionadoItem(context, etapa9.get(0).id_PRODUCAO, "sim", "1", "N", "1", "null", "null");
        // Marking loose item 1 makes the count "1".
        assertEquals("1", db.findAllSelect("9"));
        ProducaoLista.marcaSelecionadoItem(context, etapa9.get(2).id_PRODUCAO, "sim", "3", "N", "1", "7", "null");
        // The count is "2" while the list below has three rows (11, 13 and 14), so marking the
        // group head marks both its rows but adds one to the count.
        assertEquals("2", db.findAllSelect("9"));
        // Each entry joins the marked rows' IDETAPAPRODUCAORETAGUARDA ids with commas, then the
        // second argument, then the delivery.
        assertEquals(Arrays.asList("11,13,14;-1;null"), db.findAllByConcluido("9", "-1"));

        ProducaoLista.marcaSelecionadoItem(context, etapa9.get(2).id_PRODUCAO, "nao", "3", "N", "1", "7", "null");
        // Unmarking the head clears both group rows, leaving only 11.
        assertEquals(Arrays.asList("11;-1;null"), db.findAllByConcluido("9", "-1"));

        // Index 1 is expected to be delivery 50's entry, with P6 folded under P5.
        Producao entrega = db.findAllByEtapa_Delivery("20").get(1);
        assertEquals(Arrays.asList("P5", "P6"), Arrays.asList(entrega.nomeproduto_PRODUCAO, entrega.SUB_ITENS.get(0).nomeproduto_PRODUCAO));
        ProducaoLista.marcaSelecionadoItem(context, entrega.id_PRODUCAO, "sim", "5", "S", "3", "null", "50");
        // Marking by delivery 50 marks rows 15 and 16 together.
        assertEquals(Arrays.asList("15,16;31;50"), db.findAllByConcluido("20", "31"));
    }

    @Test
    public void expedicaoTotalizaPorDepartamentoQuandoOParametroNaoEN() throws Exception {
        // Totalizing is switched on with "S"; per the test name only "N" turns it off.
        Parametros totalizar = new Parametros();
        totalizar.PRODUCAO_TOTALIZAR_ITENS_DEL = "S";
        ParametrosLista.parametro.add(totalizar);
        // Ids 1 to 3 arrive twice: first finished at stages 10 and 30 in departments 1 and 2, then
        // pending at stage 20 in department 3, all for delivery 50.
        receber(item("1", "11", "1", "10", "null", "50", "11:00:00", "11:00:00"),
                item("2", "12", "1", "10", "null", "50", "11:00:00", "11:00:00"),
                item("3", "13", "2", "30", "null", "50", "11:00:00", "11:00:00"),
                item("1", "21", "3", "20", "null", "50", "11:00:00", ""),
                item("2", "22", "3", "20", "null", "50", "11:00:00", ""),
                item("3", "23", "3", "20", "null", "50", "11:00:00", ""));

        List<Producao> entregas = db.findAllByEtapa_Delivery("20");
        assertEquals(1, entregas.size());
        List<String> totais = new ArrayList<String>();
        for (Producao dpto : entregas.get(0).SUB_ITENS) totais.add(dpto.id_dptoPRODUCAO + ":" + dpto.QTD_ITEM_DPTO);
        // One sub-entry per department is expected: "1:2" counts ids 1 and 2 and "2:1" counts id
        // 3, so totals follow the earlier rows' departments, not the stage-20 department 3.
        assertEquals(Arrays.asList("1:2", "2:1"), totais);
    }

    @Test
    public void concluidoGuardaNoMaximoDezUnidadesPorDepartamento() throws Exception {
        List<String> itens = new ArrayList<String>();
        // Twelve finished loose rows plus two in group 8, all in department 1.
        for (int i = 1; i <= 12; i++) itens.add(item(String.valueOf(i), String.valueOf(100 + i), "1", "10", "null", "null", "11:00:00", "11:00:00"));
        itens.add(item("13", "113", "1", "10", "8", "null", "11:00:00", "11:00:00"));
        itens.add(item("14", "114", "1", "10", "8", "null", "11:00:00", "11:00:00"));
        receber(itens.toArray(new String[0]));

        List<Producao> concluidos = db.findAllByConcluidoEtapa("1");
        assertEquals(10, db.qtdItensConcluidos("1").intValue());
        // Only ten are kept, and P1, the first and oldest row sent, is not among them.
        assertFalse(nomes(concluidos).contains("P1+0"));
    }

    @Test
    public void concluidoDaExpedicaoGuardaDezEntregasDoProprioDepartamento() throws Exception {
        List<String> itens = new ArrayList<String>();
        // Twelve finished rows, each with its own delivery from 51 to 62, all in department 3.
        for (int i = 1; i <= 12; i++) itens.add(item(String.valueOf(i), String.valueOf(100 + i), "3", "20", "null", String.valueOf(50 + i), "11:00:00", "11:05:00"));
        receber(itens.toArray(new String[0]));

        // Both the list and the count stop at ten deliveries.
        assertEquals(10, db.findAllByConcluidoEtapa_Delivery("3").size());
        assertEquals(10, db.qtdItensConcluidos_DELIVERY("3").intValue());
    }
}
