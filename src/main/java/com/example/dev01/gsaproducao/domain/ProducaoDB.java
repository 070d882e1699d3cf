/*
 * Stores production items in a local SQLite table, one row per item and department, and turns the
 * rows into the item lists that production and delivery screens show. salvarItemProducao writes
 * incoming items, changing a stored row only when its etapa is not ahead, and updateSELECIONADO
 * marks rows chosen; findAllSelect counts those rows and findAllByConcluido joins them into one
 * text line. The find methods pass their cursor to a mapper that folds related rows into one item,
 * with SUB_ITENS loaded by a second query. toList and toList_Delivery rely on static markers that
 * their callers reset first. The concluded finds trim each department to ten units or deliveries
 * before reading.
 */
package com.example.dev01.gsaproducao.domain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ProducaoDB extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper; a different name opens a separate database file, or
     * creates one through onCreate.
     */
    public static final String NOME_BANCO = "DBGormet.sqlite";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops every table and creates
     * it again empty, so all local data is lost on the next open.
     */
    public static final int VERSAO_BANCO = 1;
    private static final String TAG = "sql";

    /**
     * Static, so one value is shared by every instance and every call. findAllByEtapa and
     * findAllByConcluidoEtapa set it to "0" before calling toList, and toList leaves it at the
     * id_agrup of the last item it built.
     */
    private static String id_index_fracionado = "0"; //variavel para agrupar apenas iten de id iguais seguidos não misturando id intercalados
    /**
     * Shared in the same way, for toList_Delivery; only the ungrouped branch of
     * findAllByEtapa_Delivery and findAllByConcluidoEtapa_Delivery reset it.
     */
    private static String id_index_delivery = "0"; //variavel para agrupar apenas iten de id iguais seguidos não misturando id intercalados

    //tabelas do DB
    private static String TABELA_WebServiceConnection = "WEBSERVICECONNECTION";
    /**
     * Only listaIDsEtapas reads this table, and no method here writes to it.
     */
    private static String TABELA_ETAPAS = "ETAPAS";
    private static String TABELA_GARCOM = "GARCOM";
    /**
     * Main table: salvarItemProducao writes it, and the find, count, selection and delete methods
     * read or trim it.
     */
    private static String TABELA_PRODUCAO = "PRODUCAO";
    private static String TABELA_ENTREGADORES = "ENTREGADORES";

    //colunas da tabela de conexão do webservice
    private static String ip_webserviceconnection = "ip";
    private static String porta_webserviceconnection = "porta";
    private static String idThread_webserviceconnection = "idthread";

    //colunas da tabela de etapas
    private static String id_ETAPA = "id";
    /**
     * The column is INTEGER, so SQLite converts the text argument of listaIDsEtapas to a number
     * before comparing; "3" matches a stored 3.
     */
    private static String IDDPTO_ETAPAS = "dpto";
    private static String nome_ETAPA = "nome";
    private static String idetaparetaguarda_ETAPAS = "id_retaguarda";

    //colunas da tabela de Garcom
    private static String id_GARCOM = "id";
    private static String nome_GARCOM = "nome";

    //colunas da tabela Producao
    private static String id_PRODUCAO = "id";
    /**
     * Holds the etapa id. findAllByEtapa, findAllByEtapa_Delivery, findAllByConcluido and
     * findAllSelect filter on it with their etapa argument, and salvarItemProducao compares it as
     * an integer.
     */
    private static String idetapaPRODUCAO = "id_producao";
    /**
     * Together with id_retaguarda it locates an item's row in salvarItemProducao, and the
     * concluded counts, trims and finds are each scoped to one value of it.
     */
    private static String id_dptoPRODUCAO = "id_dpto";
    private static String idproducaoretaguardaPRODUCAO = "id_retaguarda";
    private static String nomeproduto_PRODUCAO = "nomeproduto";
    private static String numcomanda_PRODUCAO = "num_comanda";
    private static String nummesa_PRODUCAO = "num_mesa";
    private static String nomegarcom_PRODUCAO = "nomegarcom";
    /**
     * Stored as TEXT but summed by toList_Delivery_Agrup, where SQLite reads numeric text as
     * numbers; "2" and "1" sum to 3.
     */
    private static String qtdproduto_PRODUCAO = "qtdproduto";
    private static String obsprodutos_PRODUCAO = "observacoes";
    private static String opcprodutos_PRODUCAO = "opcionais";
    private static String DHemissaoItem_PRODUCAO = "dh_emissaoitem";
    /**
     * Second sort key in findAllByEtapa, descending and compared as text.
     */
    private static String DHemissaoEtapa_PRODUCAO = "dh_emissaoetapa";
    /**
     * Empty text marks an item still pending in its etapa, and any other text marks it concluded.
     * A NULL here satisfies neither = '' nor != '', so such a row drops out of both the pending
     * and the concluded queries.
     */
    private static String DHconcluido_PRODUCAO = "dh_concluidoetapa";
    /**
     * ultimaVersaoProducao casts it to INTEGER before taking the maximum, so "10" ranks above "9".
     */
    private static String versaoProducao_PRODUCAO = "versao";
    /**
     * salvarItemProducao always writes "nao"; the mappers and the selection queries treat only the
     * exact text "sim" as chosen.
     */
    private static String selecionado_PRODUCAO = "selecionado";
    /**
     * Sorted as text in findAllByEtapa and findAllByConcluidoEtapa_Delivery, but cast to INTEGER
     * in findAllByConcluidoEtapa. findAllByConcluido joins its values into a comma list.
     */
    private static String IDetapaproducaoRetaguarda_PRODUCAO = "idetapaproducao_retaguarda"; //campo tem q ser String para permitir concatenação
    /**
     * The queries treat the text 'null' as no group. Where a parameter may carry that text, NULLIF
     * turns it into SQL NULL, so the equality matches no row.
     */
    private static String ID_AGRUP_PRODUCAO = "id_agrup"; //id de agrupamento para exibição de itens vindos do dptp cozinha fria junto a cozinha
    /**
     * First sort key, descending, in findAllByConcluidoEtapa.
     */
    private static String ID_ITEM_BALCAO ="id_item_balcao";//id selecionavel para contagem da qtd de itens enviados pelo balcao
    private static String ID_ITEM_DELIVERY ="id_item_delivery";//id selecionavel apenas para os itens de expedição
    private static String NRO_DELIVERY ="nro_delivery";//numero de delivery, visivel no item em que o id_item_delivery for diferente de vazio
    private static String SIGLA_UN_PRODUCAO = "sigla_un";

    //colunas especificas para Expedição de Delivery
    private static String DHconcluido_etapa_PRODUCAO = "DHconcluido_etapa";
    /**
     * Rows holding 'S' are left out of the grouped delivery query and out of its per-department
     * totals.
     */
    private static String Cancelado_PRODUCAO = "cancelado";
    private static String ENDERECO_ENTREGA = "endereco_entrega";
    private static String RETIRAR_BALCAO ="retirar_balcao";//menssagem para retirar itens de delivery ate o balcão {opcional}
    /**
     * The concluded count and trim for non-delivery rows select id_delivery = 'null', so there the
     * text 'null' marks a row outside any delivery.
     */
    private static String ID_DELIVERY ="id_delivery"; //numero de ID do pedidoDelivery
    private static String SEQ_ITEM_DEPTO_DELIVERY ="seq_item_dpto_delivery";//posicão do delivery para departamentos onde serão feitos
    private static String NOME_DPTO="nome_dpto";

    //tabela de entregadores
    private static String Id_Entregador = "ID";
    private static String Nome_Entregador = "NOME";
    private static String Ativo_Entregador = "ATIVO";
    private static String ID_Versao_Entregador ="ID_VERSAO";


    //comandos CREATE
    private static final String producaoCREATE = "CREATE TABLE IF NOT EXISTS " + TABELA_PRODUCAO + " (" +
            id_PRODUCAO + " INTEGER PRIMARY KEY," +
            idetapaPRODUCAO + " TEXT," +
            id_dptoPRODUCAO + " TEXT," +
            idproducaoretaguardaPRODUCAO + " TEXT," +
            nomeproduto_PRODUCAO + " TEXT," +
            numcomanda_PRODUCAO + " TEXT," +
            nummesa_PRODUCAO + " TEXT," +
            nomegarcom_PRODUCAO + " TEXT," +
            qtdproduto_PRODUCAO + " TEXT," +
            obsprodutos_PRODUCAO + " TEXT," +
            opcprodutos_PRODUCAO + " TEXT," +
            DHemissaoItem_PRODUCAO + " TEXT," +
            DHemissaoEtapa_PRODUCAO + " TEXT," +
            DHconcluido_PRODUCAO + " TEXT," +
            versaoProducao_PRODUCAO + " TEXT," +
            selecionado_PRODUCAO + " TEXT," +
            IDetapaproducaoRetaguarda_PRODUCAO + " TEXT," +
            ID_AGRUP_PRODUCAO + " TEXT," +
            ID_ITEM_BALCAO + " TEXT," +
            ID_ITEM_DELIVERY + " TEXT," +
            NRO_DELIVERY + " TEXT," +
            DHconcluido_etapa_PRODUCAO + " TEXT," + //se tiver conteudo o item foi enviado a expedição
            Cancelado_PRODUCAO + " TEXT," +
            ENDERECO_ENTREGA + " TEXT," +
            RETIRAR_BALCAO + " TEXT," +
            ID_DELIVERY + " TEXT," +
            SEQ_ITEM_DEPTO_DELIVERY + " TEXT," +
            NOME_DPTO + " TEXT," +
            SIGLA_UN_PRODUCAO + " TEXT)";

    /**
     * Like GARCOM and ENTREGADORES, this table is only created and dropped in this class. ip is
     * the primary key, so the table holds at most one row per ip.
     */
    private static final String WebServiceConnectionCREATE = "CREATE TABLE IF NOT EXISTS " + TABELA_WebServiceConnection + " (" +
            ip_webserviceconnection + " TEXT PRIMARY KEY, " +
            porta_webserviceconnection + " INTEGER, " +
            idThread_webserviceconnection + " INTEGER)";

    /**
     * listaIDsEtapas reads only id and dpto; id_retaguarda and nome are not read in this class.
     */
    private static final String EtapasCREATE = "CREATE TABLE IF NOT EXISTS " + TABELA_ETAPAS + " (" +
            id_ETAPA + " INTEGER PRIMARY KEY, " +
            IDDPTO_ETAPAS + " INTEGER, " +
            idetaparetaguarda_ETAPAS + " INTEGER, " +
            nome_ETAPA + " TEXT)";

    private static final String GarcomCREATE = "CREATE TABLE IF NOT EXISTS " + TABELA_GARCOM + " (" + id_GARCOM + " INTEGER PRIMARY KEY, " + nome_GARCOM + " TEXT)";

    private static final String EntregadoresCREATE = "CREATE TABLE IF NOT EXISTS " + TABELA_ENTREGADORES + " ( " +
            Id_Entregador + " INTEGER PRIMARY KEY, " +
            Nome_Entregador + " TEXT, " +
            Ativo_Entregador + " TEXT, " +
            ID_Versao_Entregador +  " TEXT)";

    /**
     * Passes no cursor factory, so default cursors are used. The file is opened, and onCreate or
     * onUpgrade run, only at the first getWritableDatabase call.
     */
    public ProducaoDB(Context context) {
        super(context, NOME_BANCO, null, VERSAO_BANCO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Criando as tabelas...");

        // The CREATE statements use IF NOT EXISTS and declare no foreign keys, so their order does
        // not matter and running them again leaves existing tables untouched.
        execSQLComando(db, producaoCREATE);
        execSQLComando(db, WebServiceConnectionCREATE);
        execSQLComando(db, EtapasCREATE);
        execSQLComando(db, GarcomCREATE);
        execSQLComando(db, EntregadoresCREATE);

        Log.d(TAG, "Tabelas criadas...");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "Recriando o banco");

        // SQLiteOpenHelper runs onUpgrade inside its own transaction, so the drops and the
        // recreation below commit together or not at all.
        execSQLComando(db, "DROP TABLE " + TABELA_PRODUCAO);
        execSQLComando(db, "DROP TABLE " + TABELA_WebServiceConnection);
        execSQLComando(db, "DROP TABLE " + TABELA_ETAPAS);
        execSQLComando(db, "DROP TABLE " + TABELA_GARCOM);
        execSQLComando(db, "DROP TABLE " + TABELA_ENTREGADORES);
        // Recreates the five tables empty, through the same path as a fresh install.
        onCreate(db);

        Log.d(TAG, "Banco recriado");
    }

    /**
     * Runs one statement with no bound arguments and no result rows; any SQL error is thrown from
     * execSQL as an SQLException.
     */
    private void execSQLComando(SQLiteDatabase db, String comandoSQL) {
        db.execSQL(comandoSQL);
    }

    /**
     * Writes val into selecionado for the row whose primary key is id. It then copies the same
     * value to related rows, so a whole delivery or group is chosen or released together.
     */
    public void updateSELECIONADO(String id, String val, String IDRetaguarda, String dptpEntrega, String idDpto, String id_agrup_prod, String idDelivery) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(selecionado_PRODUCAO, val);

        String[] whereArgs = new String[]{id};
        String[] whereArgs2 = new String[]{id_agrup_prod};
        String[] whereArgs3 = new String[]{idDelivery, idDpto};

        db.update(TABELA_PRODUCAO, values, id_PRODUCAO + " =?", whereArgs);

        // equals is called on dptpEntrega, so it must not be null. Only the exact text "S" selects
        // every row of the same delivery in department idDpto; any other value falls to the group
        // branch.
        if (dptpEntrega.equals("S")) {
            //seleciona todos os itens do mesmo delivery no departamento
            db.update(TABELA_PRODUCAO, values, ID_DELIVERY + " =? and " + id_dptoPRODUCAO + " =?", whereArgs3);

        } else {
            // The text "null" means the row has no group, so only the single row above changes.
            // id_agrup_prod itself must not be a null reference on this branch.
            if (!id_agrup_prod.equals("null")) {
                //seleciona todos os itens do mesmo agrupamento
                db.update(TABELA_PRODUCAO, values, ID_AGRUP_PRODUCAO + " =?", whereArgs2);
            }
        }
    }

    /**
     * Inserts or updates one production row keyed by retaguarda id and department. It returns
     * either the new rowid or the number of rows changed.
     */
    public long salvarItemProducao(Producao item) {
        // Both keys are parsed before the database opens. Text that is not a whole number throws
        // NumberFormatException, and nothing is written.
        long id = Long.parseLong(item.idproducaoretaguardaPRODUCAO);
        long dptotemp = Long.parseLong(item.id_dptoPRODUCAO);
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Fields holding empty text are left out, so an update keeps the stored value and an
            // insert leaves the column NULL. A null field passes the !"".equals check and is
            // written as NULL.
            ContentValues values = new ContentValues();

            // só atualiza o status se vier preenchido
            if (!"".equals(item.idetapaPRODUCAO))
                values.put(idetapaPRODUCAO, item.idetapaPRODUCAO); //id_producao reservado ao id da etapa atual

            if (!"".equals(item.id_dptoPRODUCAO))
                values.put(id_dptoPRODUCAO, item.id_dptoPRODUCAO); //id_dptoPRODUCAO reservado ao id do dpto atual

            if (!"".equals(item.idproducaoretaguardaPRODUCAO))
                values.put(idproducaoretaguardaPRODUCAO, item.idproducaoretaguardaPRODUCAO);

            if (!"".equals(item.nomeproduto_PRODUCAO))
                values.put(nomeproduto_PRODUCAO, item.nomeproduto_PRODUCAO);

            if (!"".equals(item.numcomanda_PRODUCAO))
                values.put(numcomanda_PRODUCAO, item.numcomanda_PRODUCAO);

            if (!"".equals(item.nummesa_PRODUCAO))
                values.put(nummesa_PRODUCAO, item.nummesa_PRODUCAO);

            if (!"".equals(item.nomegarcom_PRODUCAO))
                values.put(nomegarcom_PRODUCAO, item.nomegarcom_PRODUCAO);

            if (!"".equals(item.qtdproduto_PRODUCAO))
                values.put(qtdproduto_PRODUCAO, item.qtdproduto_PRODUCAO);

            // These five keep text that came empty as '' (not left NULL): the cards read them and
            // the pending and concluded queries compare them with ''.
            if (item.obsprodutos_PRODUCAO != null && item.obsprodutos_PRODUCAO != "undefined")
                values.put(obsprodutos_PRODUCAO, item.obsprodutos_PRODUCAO);

            if (item.opcprodutos_PRODUCAO != null && item.opcprodutos_PRODUCAO != "undefined")
                values.put(opcprodutos_PRODUCAO, item.opcprodutos_PRODUCAO);

            if (!"".equals(item.DHemissaoItem_PRODUCAO))
                values.put(DHemissaoItem_PRODUCAO, item.DHemissaoItem_PRODUCAO);

            if (!"".equals(item.DHemissaoEtapa_PRODUCAO))
                values.put(DHemissaoEtapa_PRODUCAO, item.DHemissaoEtapa_PRODUCAO);

            // Checked only for null, so empty text is stored as '', which findAllByEtapa needs in
            // order to treat the item as pending; null keeps the stored value.
            if (item.DHconcluido_PRODUCAO != null)
                values.put(DHconcluido_PRODUCAO, item.DHconcluido_PRODUCAO);

            // Follows the same rule: '' is stored and marks the item as not yet sent, while null
            // leaves the column as it was.
            if (item.DHconcluido_etapa_PRODUCAO != null)
                values.put(DHconcluido_etapa_PRODUCAO, item.DHconcluido_etapa_PRODUCAO);

            //sempre troca status de selecionado pe não, apos receber versão das etapas
            values.put(versaoProducao_PRODUCAO, item.versaoProducao_PRODUCAO);
            values.put(selecionado_PRODUCAO, "nao");

            // Written even when null, so a null value clears the stored one to NULL.
            values.put(IDetapaproducaoRetaguarda_PRODUCAO, item.IDetapaproducaoRetaguarda_PRODUCAO);

            // An empty ID_ITEM_BALCAO is stored as '', unlike the fields that are filtered on
            // empty text.
            if (item.ID_ITEM_BALCAO != null)
                values.put(ID_ITEM_BALCAO, item.ID_ITEM_BALCAO);

            if (!"".equals(item.ID_ITEM_DELIVERY))
                values.put(ID_ITEM_DELIVERY, item.ID_ITEM_DELIVERY);

            if (!"".equals(item.NRO_DELIVERY))
                values.put(NRO_DELIVERY, item.NRO_DELIVERY);

            if (!"".equals(item.ID_AGRUP_PRODUCAO))
                values.put(ID_AGRUP_PRODUCAO, item.ID_AGRUP_PRODUCAO);

            // Both empty text and the literal "undefined" are skipped; null passes and is written
            // as NULL.
            if (!"".equals(item.SIGLA_UN_PRODUCAO) && !"undefined".equals(item.SIGLA_UN_PRODUCAO))
                values.put(SIGLA_UN_PRODUCAO, item.SIGLA_UN_PRODUCAO);

            if (!"".equals(item.Cancelado_PRODUCAO))
                values.put(Cancelado_PRODUCAO, item.Cancelado_PRODUCAO);

            if (!"".equals(item.ENDERECO_ENTREGA))
                values.put(ENDERECO_ENTREGA, item.ENDERECO_ENTREGA);

            if (!"".equals(item.RETIRAR_BALCAO))
                values.put(RETIRAR_BALCAO, item.RETIRAR_BALCAO);

            if (!"".equals(item.ID_DELIVERY))
                values.put(ID_DELIVERY, item.ID_DELIVERY);

            if (!"".equals(item.SEQ_ITEM_DEPTO_DELIVERY))
                values.put(SEQ_ITEM_DEPTO_DELIVERY, item.SEQ_ITEM_DEPTO_DELIVERY);

            if (!"".equals(item.NOME_DPTO))
                values.put(NOME_DPTO, item.NOME_DPTO);

            //verifica se existe etapa anterior da mesma etapa para fazer o update.
            String sql = "SELECT " + id_PRODUCAO + " FROM " + TABELA_PRODUCAO + " WHERE " + idproducaoretaguardaPRODUCAO + " =" + id + " and " + id_dptoPRODUCAO + " =" + dptotemp;

            // The parsed numbers are concatenated into the SQL. Against these TEXT columns, SQLite
            // converts them to text and compares them with the stored values as text.
            Cursor c = db.rawQuery(sql, null);

            // A row already exists for this item and department, and it is updated only if its
            // stored etapa is not ahead of the incoming one. Example: stored 3 with incoming 5
            // updates the row; stored 5 with incoming 3 changes nothing, and id becomes 0.
            if (c.getCount() > 0) {
                // etapa is stored as TEXT, so both sides are cast: "9" <= "10" holds as numbers.
                String whereArgs[] = {item.idproducaoretaguardaPRODUCAO, item.idetapaPRODUCAO, String.valueOf(dptotemp)};
                //apenas faz UPDATE no item Producao
                id = db.update(TABELA_PRODUCAO, values, idproducaoretaguardaPRODUCAO + " =? AND CAST(" + idetapaPRODUCAO + " AS INTEGER) <= CAST(? AS INTEGER) AND " + id_dptoPRODUCAO + " =?", whereArgs);

            } else {
                // No row exists for this department, so this counts the rows with this retaguarda
                // id in any department.
                sql = "SELECT " + id_PRODUCAO + " FROM " + TABELA_PRODUCAO + " WHERE " + idproducaoretaguardaPRODUCAO + " =" + id;

                c = db.rawQuery(sql, null);

                // Zero rows, or one row in another department, lead to an insert; id becomes the
                // new rowid, or -1 if the insert fails.
                if (c.getCount() < 2) {

                    //insere na tabela de producao
                    id = db.insert(TABELA_PRODUCAO, "", values);
                } else {
                    // With two or more rows already stored under this retaguarda id, no insert is
                    // made. The update below applies the same retaguarda, etapa and department
                    // filter as the first branch.
                    String whereArgs[] = {item.idproducaoretaguardaPRODUCAO, item.idetapaPRODUCAO, String.valueOf(dptotemp)};

                    //apenas faz UPDATE no item Producao

                    id = db.update(TABELA_PRODUCAO, values, idproducaoretaguardaPRODUCAO + " =? AND CAST(" + idetapaPRODUCAO + " AS INTEGER) <= CAST(? AS INTEGER) AND " + id_dptoPRODUCAO + " =?", whereArgs);
                }
            }
        } finally {
            db.close();
        }
        // Holds a rowid after an insert and a count of changed rows after an update.
        return id;
    }

    /**
     * Lists the items pending in one etapa, that is, neither concluded in the etapa nor sent on,
     * folded by toList.
     */
    public List<Producao> findAllByEtapa(String etapa) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Without this reset, a marker left from the last call could equal the first row's
            // id_agrup, and toList would skip that row. Example: the previous list ended on group
            // 7 and this one starts with a row of group 7.
            id_index_fracionado = "0";

            // The ORDER BY text is appended to the selection, so it lands after the WHERE clause.
            // toList folds only the rows of a group that this order places side by side.
            Cursor c = db.query(TABELA_PRODUCAO, null, idetapaPRODUCAO + " = ? and " + DHconcluido_PRODUCAO + " = '' and " + DHconcluido_etapa_PRODUCAO + " = '' order by " + IDetapaproducaoRetaguarda_PRODUCAO + "," + DHemissaoEtapa_PRODUCAO + " DESC", new String[]{etapa}, null, null, null, null);

            // toList runs before the finally block closes the database, so the list and its
            // sub-queries are built while the database is still open.
            return toList(c);

        } finally {
            db.close();
        }
    }

    public List<Producao> findAllByEtapa_Delivery(String etapa) { //pesquisa os itens disponiveis para a tela de delivery, os que ja foram concluidos em alguma etapa
        SQLiteDatabase db = getWritableDatabase();
        String totalizarporDP = "N";
        try {
            // When several Parametros are present, the last one's value wins; an empty list keeps
            // the default "N".
            for (Parametros parametro : ParametrosLista.parametro) {//laço no objeto para tratar parametros

                totalizarporDP = parametro.PRODUCAO_TOTALIZAR_ITENS_DEL;
            }
            // equals is called on the parameter value, so a null value throws. Any value other
            // than "N" takes the grouped branch.
            if (totalizarporDP.equals("N")) {
                id_index_delivery = "0";
                // Selects rows concluded in the etapa but not yet sent to expedição, highest
                // delivery number first, compared as text. toList_Delivery folds consecutive rows
                // of one delivery into one item.
                Cursor c = db.query(TABELA_PRODUCAO, null, idetapaPRODUCAO + " = ? and " + DHconcluido_PRODUCAO + " <> '' and " + DHconcluido_etapa_PRODUCAO + " = '' order by " + NRO_DELIVERY + " DESC", new String[]{etapa}, null, null, null, null);
                return toList_Delivery(c);

            } else {//agrupa os itens por delivery, totalizando por departamento
                // GROUP BY id_delivery yields one row per delivery, with p.* taken from whichever
                // of its rows SQLite chooses. Cancelled rows are excluded. Column names are
                // written literally, so renaming the constants does not change this query.
                String SQL = "SELECT DISTINCT(id_delivery),p.* FROM PRODUCAO p " +
                        "  WHERE " + idetapaPRODUCAO + " = ? and " + DHconcluido_PRODUCAO + " <> ''  and " + Cancelado_PRODUCAO + "<> 'S'  and " + DHconcluido_etapa_PRODUCAO + " = '' group by id_delivery order by id_delivery";
                Cursor c = db.rawQuery(SQL, new String[]{etapa});
                // No marker reset is needed here, because toList_Delivery_Agrup builds one item
                // per cursor row.
                return toList_Delivery_Agrup(c);
            }

        } finally {
            db.close();
        }
    }

    /**
     * Trims the department's concluded non-delivery items to ten units, then returns up to ten
     * concluded rows folded by toList.
     */
    public List<Producao> findAllByConcluidoEtapa(String dptp) {

        Integer qtdItens = qtdItensConcluidos(dptp);
        // Example: with 13 units counted, qtdItens becomes 3, and the three oldest qualifying rows
        // are passed for deletion.
        if (qtdItens > 10) {//deletar itens excessivos permitindonos apenas 10 itens agrupados.
            qtdItens = qtdItens - 10;
            deleteItensConcluidosExcedentes(dptp, qtdItens);
        }

        // The count and the trim each opened and closed the database themselves; this call reopens
        // it for the read.
        SQLiteDatabase db = getWritableDatabase();

        try {
            id_index_fracionado = "0";

            // LIMIT applies to rows before toList folds groups, so fewer than ten items can come
            // back. Unlike the count and the trim, this query does not exclude delivery rows.
            Cursor c = db.query(TABELA_PRODUCAO, null, id_dptoPRODUCAO + " = ? and " + DHconcluido_PRODUCAO + " != '' order by " + ID_ITEM_BALCAO + " DESC, CAST(" + IDetapaproducaoRetaguarda_PRODUCAO + " AS INTEGER) DESC LIMIT 10", new String[]{dptp}, null, null, null, null);

            return toList(c);

        } finally {
            db.close();
        }
    }

    /**
     * Trims the department's sent deliveries to ten, then returns the concluded and sent rows as
     * one item per run of the same delivery.
     */
    public List<Producao> findAllByConcluidoEtapa_Delivery(String dptp) {

        Integer qtdItens = qtdItensConcluidos_DELIVERY(dptp); //pesquisar qtd de itens que ja foram concluidos e ja enviados a expedição
        // Example: with 12 deliveries counted, the first 2 ids returned by the trim query are
        // removed.
        if (qtdItens > 10) {//deletar itens excessivos permitindonos apenas 10 itens agrupados.
            qtdItens = qtdItens - 10;
            deleteItensConcluidosExcedentes_Delivery(dptp, qtdItens);
        }

        SQLiteDatabase db = getWritableDatabase();
        try {
            id_index_delivery = "0";
            // There is no LIMIT here, so every concluded and sent row of the department is read,
            // sorted as text by IDetapaproducao_retaguarda.
            Cursor c = db.query(TABELA_PRODUCAO, null, id_dptoPRODUCAO + " = ? and  " + DHconcluido_PRODUCAO + " != '' and " + DHconcluido_etapa_PRODUCAO + " != '' order by " + IDetapaproducaoRetaguarda_PRODUCAO + " DESC", new String[]{dptp}, null, null, null, null);

            return toList_Delivery(c);

        } finally {
            db.close();
        }
    }

    /**
     * Deletes the limite oldest concluded non-delivery rows of a department, in rowid order, each
     * together with its whole group.
     */
    public void deleteItensConcluidosExcedentes(String dptp, Integer limite) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            // limite is concatenated into LIMIT. findAllByConcluidoEtapa passes the excess over
            // ten, which is at least 1.
            Cursor c = db.rawQuery("select " + id_PRODUCAO + "," + ID_AGRUP_PRODUCAO + " from " + TABELA_PRODUCAO
                    + " where " + id_dptoPRODUCAO + " = ?"
                    + " and " + ID_DELIVERY + " = 'null'"
                    + " and " + DHconcluido_PRODUCAO + " != '' order by id LIMIT " + limite, new String[]{dptp});

            if (c.moveToFirst()) {

                do {
                    //deleta a cada laço
                    String DELETE = "ID = ? and " + id_dptoPRODUCAO + " = ?";
                    // A row already removed with an earlier group matches nothing here and deletes
                    // nothing.
                    db.delete(TABELA_PRODUCAO, DELETE, new String[]{String.valueOf(c.getString(c.getColumnIndex(id_PRODUCAO))), dptp});

                    //deleta também os itens do mesmo agrupamento
                    String DELETE2 = ID_AGRUP_PRODUCAO + " = NULLIF(?, 'null') and " + id_dptoPRODUCAO + " = ?";
                    // String.valueOf turns a SQL NULL into the text "null", and NULLIF turns that
                    // text into SQL NULL, which equals nothing. An ungrouped row therefore removes
                    // only itself, while a grouped row removes every row of its group in the
                    // department. Example: one selected row in a three-row group removes all
                    // three, though the count saw one unit.
                    db.delete(TABELA_PRODUCAO, DELETE2, new String[]{String.valueOf(c.getString(c.getColumnIndex(ID_AGRUP_PRODUCAO))), dptp});

                } while (
                        c.moveToNext());
            }
        } finally {
            db.close();
        }
    }

    /**
     * Clears concluded rows in every department at once. Rows whose concluded column is NULL stay,
     * because NULL != '' is not true.
     */
    public void deleteItensConcluidos() {
        SQLiteDatabase db = getWritableDatabase();

        try {
            String DELETE = "delete from " + TABELA_PRODUCAO + " WHERE " + DHconcluido_PRODUCAO + " != ''";
            execSQLComando(db, DELETE);
        } finally {
            db.close();
        }
    }

    /**
     * Deletes whole deliveries: for each of the first limite concluded and sent delivery ids, it
     * removes every row of that delivery in the department, whatever its concluded fields hold.
     */
    public void deleteItensConcluidosExcedentes_Delivery(String dptp, Integer limite) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            // Column names are written literally here, so renaming the constants does not change
            // this query.
            Cursor c = db.rawQuery("select distinct(id_delivery) as id_delivery from " + TABELA_PRODUCAO + " where " + id_dptoPRODUCAO + " = ? and " + DHconcluido_PRODUCAO + " != '' and " + DHconcluido_etapa_PRODUCAO + " != '' order by id LIMIT " + limite, new String[]{dptp});

            if (c.moveToFirst()) {

                do {
                    // NULLIF makes a 'null' delivery id match no row; this includes a SQL NULL,
                    // which String.valueOf reads back as the text "null".
                    String DELETE = "id_delivery = NULLIF(?, 'null') and " + id_dptoPRODUCAO + " = ?";
                    db.delete(TABELA_PRODUCAO, DELETE, new String[]{String.valueOf(c.getString(c.getColumnIndex(ID_DELIVERY))), dptp});
                } while (c.moveToNext());
            }
        } finally {
            db.close();
        }

    }

    /**
     * Counts concluded non-delivery units in a department: each ungrouped row counts once, and
     * each distinct group counts once. Example: 4 ungrouped rows plus groups 7 (3 rows) and 9 (2
     * rows) give 4 + 2 = 6.
     */
    public Integer qtdItensConcluidos(String dptp) {

        SQLiteDatabase db = getWritableDatabase();

        try {

            //soma os itens sem agrupamento com a quantidade de agrupamentos distintos
            String SQL = "SELECT SUM (id) as id from " +
                    " (select count(id) as id from " + TABELA_PRODUCAO + " where " + id_dptoPRODUCAO + " = ? and " + ID_AGRUP_PRODUCAO + " = 'null' and " + DHconcluido_PRODUCAO + " != '' and " + ID_DELIVERY + " = 'null'" +
                    " union all" +
                    " SELECT COUNT(id) as id from( select distinct(" + ID_AGRUP_PRODUCAO + ") as id from " + TABELA_PRODUCAO + " where " + id_dptoPRODUCAO + " = ? and " + ID_AGRUP_PRODUCAO + " != 'null' and " + DHconcluido_PRODUCAO + " != '' and " + ID_DELIVERY + " = 'null') AS id) ";

            // Both subqueries take the department, so dptp is bound twice. Rows with SQL NULL in
            // id_agrup or id_delivery match neither 'null' test and are not counted.
            Cursor c = db.rawQuery(SQL, new String[]{dptp, dptp});

            c.moveToFirst();
            // The SUM is read through the alias id, the same text as id_PRODUCAO. Both counts
            // always return a row, so the sum exists even when it is 0.
            return c.getInt(c.getColumnIndex(id_PRODUCAO));

        } finally {
            db.close();
        }
    }

    /**
     * Counts the distinct deliveries in a department whose rows are concluded and sent to
     * expedição.
     */
    public Integer qtdItensConcluidos_DELIVERY(String dptp) {

        SQLiteDatabase db = getWritableDatabase();

        try {

            // COUNT skips a SQL NULL delivery id but counts the text 'null' as one delivery.
            // Column names here are literal, not taken from the constants.
            String SQL = "SELECT COUNT(id_delivery) as id from (select distinct(id_delivery) id_delivery from PRODUCAO where id_dpto = ? and dh_concluidoetapa != '' and DHconcluido_etapa != '' order by id )";

            Cursor c = db.rawQuery(SQL, new String[]{dptp});

            c.moveToFirst();
            // Read through the alias id; an empty set gives 0.
            return c.getInt(c.getColumnIndex(id_PRODUCAO));

        } finally {
            db.close();
        }

    }

    /**
     * Builds one text line for the selected rows of an etapa: their IDetapaproducao_retaguarda
     * values, the entregador, and their distinct delivery ids, separated by semicolons.
     */
    public ArrayList<String> findAllByConcluido(String etapa, String entregador) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            String SQL = "select " + IDetapaproducaoRetaguarda_PRODUCAO + " from " + TABELA_PRODUCAO + " where " + selecionado_PRODUCAO + " = 'sim'  and " + idetapaPRODUCAO + " = ?";

            // Rows whose id_delivery is '' are left out, but the text 'null' passes and would
            // appear in the list.
            String SQL_D = "select distinct(" + ID_DELIVERY + ") from " + TABELA_PRODUCAO + " where " + selecionado_PRODUCAO + " = 'sim'  and " + idetapaPRODUCAO + " = ?  and " + ID_DELIVERY + "<> '' ";

            ArrayList<String> list = new ArrayList<String>();
            String listIds = "";
            String listDeliverys = "";

            Cursor cursor = db.rawQuery(SQL, new String[]{etapa});
            if (cursor.moveToFirst()) {
                do {
                    if (!listIds.equals("")) listIds = listIds + ",";
                    listIds = listIds + cursor.getString(0);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            cursor = db.rawQuery(SQL_D, new String[]{etapa});
            if (cursor.moveToFirst()) {
                do {
                    if (!listDeliverys.equals("")) listDeliverys = listDeliverys + ",";
                    listDeliverys = listDeliverys + cursor.getString(0);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // Example: selected ids 11 and 12 of delivery 300 with entregador "5" give
            // "11,12;5;300"; with nothing selected the result is ";5;". A null entregador is
            // concatenated as "null".
            list.add(listIds + ";" + entregador + ";" + listDeliverys);

            return list;

        } finally {
            db.close();
        }
    }

    /**
     * Returns the number of selected units in the etapa as text. Ungrouped rows count once each,
     * and each distinct group counts once. For example, 2 ungrouped rows plus one 3-row group give
     * "3". With nothing selected it gives "0", because COUNT over an empty set still returns a
     * row.
     */
    public String findAllSelect(String etapa) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // UNION ALL keeps the ungrouped row ids and the distinct group ids as separate rows,
            // so each adds one to the count. Rows whose id_agrup is SQL NULL match neither branch.
            String SQL = "select count(id) as id from (select id as id from " + TABELA_PRODUCAO + " where " +
                    selecionado_PRODUCAO + " = 'sim' and " + idetapaPRODUCAO + " = ? and id_agrup == 'null' " +
                    " union all " +
                    "select distinct(id_agrup) from " + TABELA_PRODUCAO + " where " + selecionado_PRODUCAO + " = 'sim' and " + idetapaPRODUCAO + " = ? and id_agrup != 'null' )";

            Cursor c = db.rawQuery(SQL, new String[]{etapa, etapa});
            // Logs the cursor object's description, not its rows.
            Log.d("BD", "CURSOR:" + c.toString());

            c.moveToFirst();
            // The count is read as text through the alias id.
            return c.getString(c.getColumnIndex(id_PRODUCAO));

        } finally {
            db.close();
        }
    }

    /**
     * Maps a cursor into one item per run of adjacent rows with the same delivery, starting from
     * the marker id_index_delivery left by the caller's reset. The other rows of that delivery in
     * the same department come back as SUB_ITENS.
     */
    public List<Producao> toList_Delivery(Cursor c) {

        List<Producao> itensproducao = new ArrayList<Producao>();

        if (c.moveToFirst()) {

            do {
                // Rows of the same delivery right after the head are skipped, because the
                // sub-query below already loads them. A delivery whose rows are split by another
                // delivery produces one item per run.
                if (!id_index_delivery.equals(c.getString(c.getColumnIndex(ID_DELIVERY)))) {//diferente significa que é um novo item

                    // Unlike toList, there is no exception for the text 'null', so consecutive
                    // rows with 'null' as delivery id collapse into one item.
                    id_index_delivery = c.getString(c.getColumnIndex(ID_DELIVERY)); //guarda id do delivery,
                    //se for o mesmo delivery não remonta objeto

                    Producao item = new Producao();

                    // The item is added before its fields are filled; the list holds the
                    // reference, so the later assignments still show up.
                    itensproducao.add(item);

                    item.id_PRODUCAO = c.getString(c.getColumnIndex(id_PRODUCAO));
                    item.idetapaPRODUCAO = c.getString(c.getColumnIndex(idetapaPRODUCAO));
                    item.id_dptoPRODUCAO = c.getString(c.getColumnIndex(id_dptoPRODUCAO));
                    item.idproducaoretaguardaPRODUCAO = c.getString(c.getColumnIndex(idproducaoretaguardaPRODUCAO));
                    item.nomeproduto_PRODUCAO = c.getString(c.getColumnIndex(nomeproduto_PRODUCAO));
                    item.numcomanda_PRODUCAO = c.getString(c.getColumnIndex(numcomanda_PRODUCAO));
                    item.nummesa_PRODUCAO = c.getString(c.getColumnIndex(nummesa_PRODUCAO));
                    item.nomegarcom_PRODUCAO = c.getString(c.getColumnIndex(nomegarcom_PRODUCAO));
                    item.qtdproduto_PRODUCAO = c.getString(c.getColumnIndex(qtdproduto_PRODUCAO));
                    item.obsprodutos_PRODUCAO = c.getString(c.getColumnIndex(obsprodutos_PRODUCAO));
                    item.opcprodutos_PRODUCAO = c.getString(c.getColumnIndex(opcprodutos_PRODUCAO));
                    item.DHemissaoItem_PRODUCAO = c.getString(c.getColumnIndex(DHemissaoItem_PRODUCAO));
                    item.DHemissaoEtapa_PRODUCAO = c.getString(c.getColumnIndex(DHemissaoEtapa_PRODUCAO));
                    item.DHconcluido_PRODUCAO = c.getString(c.getColumnIndex(DHconcluido_PRODUCAO));
                    item.DHconcluido_etapa_PRODUCAO = c.getString(c.getColumnIndex(DHconcluido_etapa_PRODUCAO));
                    item.versaoProducao_PRODUCAO = c.getString(c.getColumnIndex(versaoProducao_PRODUCAO));
                    item.IDetapaproducaoRetaguarda_PRODUCAO = c.getString(c.getColumnIndex(IDetapaproducaoRetaguarda_PRODUCAO));
                    item.ID_ITEM_BALCAO = c.getString(c.getColumnIndex(ID_ITEM_BALCAO));

                    item.ID_ITEM_DELIVERY = c.getString(c.getColumnIndex(ID_ITEM_DELIVERY));
                    item.NRO_DELIVERY = c.getString(c.getColumnIndex(NRO_DELIVERY));
                    item.SIGLA_UN_PRODUCAO = c.getString(c.getColumnIndex(SIGLA_UN_PRODUCAO));
                    item.Cancelado_PRODUCAO = c.getString(c.getColumnIndex(Cancelado_PRODUCAO));
                    item.ENDERECO_ENTREGA = c.getString(c.getColumnIndex(ENDERECO_ENTREGA));
                    item.RETIRAR_BALCAO = c.getString(c.getColumnIndex(RETIRAR_BALCAO));
                    item.ID_DELIVERY = c.getString(c.getColumnIndex(ID_DELIVERY));
                    item.SEQ_ITEM_DEPTO_DELIVERY = c.getString(c.getColumnIndex(SEQ_ITEM_DEPTO_DELIVERY));
                    item.NOME_DPTO = c.getString(c.getColumnIndex(NOME_DPTO));

                    item.SUB_ITENS = new ArrayList<Producao>(); //inicializar sub_itens lista;

                    //realiza Query dentro do laço para pesquisar os demais itens do mesmo delivery
                    SQLiteDatabase db = getWritableDatabase();

                    // Loads the other rows of the same delivery and department, excluding the head
                    // by retaguarda id. NULLIF makes a 'null' value match nothing, so a head
                    // without a delivery gets an empty SUB_ITENS. The sub-rows are not filtered by
                    // etapa or by the concluded fields.
                    Cursor cursorsub = db.query(TABELA_PRODUCAO, null, ID_DELIVERY + " = NULLIF(?, 'null') and " + id_dptoPRODUCAO + " = NULLIF(?, 'null') and " + idproducaoretaguardaPRODUCAO + " != NULLIF(?, 'null')", new String[]{String.valueOf(item.ID_DELIVERY), String.valueOf(item.id_dptoPRODUCAO), String.valueOf(item.idproducaoretaguardaPRODUCAO)}, null, null, null, null);

                    if (cursorsub.moveToFirst()) {

                        do {
                            //PERCORRE TODOS OS DADOS DOS Itens: inicio
                            Producao subitem = new Producao(); //refaz o objeto item sub item

                            item.SUB_ITENS.add(subitem); //insere o SUB_ITEM dentro do ITEM

                            subitem.id_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(id_PRODUCAO));
                            subitem.idetapaPRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(idetapaPRODUCAO));
                            subitem.id_dptoPRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(id_dptoPRODUCAO));
                            subitem.idproducaoretaguardaPRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(idproducaoretaguardaPRODUCAO));
                            subitem.nomeproduto_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(nomeproduto_PRODUCAO));
                            subitem.numcomanda_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(numcomanda_PRODUCAO));
                            subitem.nummesa_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(nummesa_PRODUCAO));
                            subitem.nomegarcom_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(nomegarcom_PRODUCAO));
                            subitem.qtdproduto_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(qtdproduto_PRODUCAO));
                            subitem.obsprodutos_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(obsprodutos_PRODUCAO));
                            subitem.opcprodutos_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(opcprodutos_PRODUCAO));
                            subitem.DHemissaoItem_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(DHemissaoItem_PRODUCAO));
                            subitem.DHemissaoEtapa_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(DHemissaoEtapa_PRODUCAO));
                            subitem.DHconcluido_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(DHconcluido_PRODUCAO));
                            subitem.DHconcluido_etapa_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(DHconcluido_etapa_PRODUCAO));
                            subitem.versaoProducao_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(versaoProducao_PRODUCAO));
                            subitem.IDetapaproducaoRetaguarda_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(IDetapaproducaoRetaguarda_PRODUCAO));
                            subitem.ID_ITEM_BALCAO = cursorsub.getString(cursorsub.getColumnIndex(ID_ITEM_BALCAO));

                            subitem.ID_ITEM_DELIVERY = cursorsub.getString(cursorsub.getColumnIndex(ID_ITEM_DELIVERY));
                            subitem.NRO_DELIVERY = cursorsub.getString(cursorsub.getColumnIndex(NRO_DELIVERY));
                            subitem.SIGLA_UN_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(SIGLA_UN_PRODUCAO));
                            subitem.Cancelado_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(Cancelado_PRODUCAO));
                            subitem.ENDERECO_ENTREGA = cursorsub.getString(cursorsub.getColumnIndex(ENDERECO_ENTREGA));
                            subitem.RETIRAR_BALCAO = cursorsub.getString(cursorsub.getColumnIndex(RETIRAR_BALCAO));
                            subitem.ID_DELIVERY = cursorsub.getString(cursorsub.getColumnIndex(ID_DELIVERY));
                            subitem.SEQ_ITEM_DEPTO_DELIVERY = cursorsub.getString(cursorsub.getColumnIndex(SEQ_ITEM_DEPTO_DELIVERY));
                            subitem.NOME_DPTO = cursorsub.getString(cursorsub.getColumnIndex(NOME_DPTO));

                        } while (cursorsub.moveToNext());
                    }

                    // selected comes from the head row only; skipped rows of the same run do not
                    // affect it.
                    if (c.getString(c.getColumnIndex(selecionado_PRODUCAO)).equals("sim")) {
                        item.selected = true;
                    } else {
                        item.selected = false;
                    }
                }
            } while (c.moveToNext());
        }

        return itensproducao;
    }

    /**
     * Maps the grouped delivery cursor one item per row, so it needs no marker. Each item's
     * SUB_ITENS hold the per-department totals for that delivery.
     */
    public List<Producao> toList_Delivery_Agrup(Cursor c) {

        List<Producao> itensproducao = new ArrayList<Producao>();

        if (c.moveToFirst()) {

            do {

                Producao item = new Producao();

                itensproducao.add(item);

                item.id_PRODUCAO = c.getString(c.getColumnIndex(id_PRODUCAO));
                item.idetapaPRODUCAO = c.getString(c.getColumnIndex(idetapaPRODUCAO));
                item.id_dptoPRODUCAO = c.getString(c.getColumnIndex(id_dptoPRODUCAO));
                item.idproducaoretaguardaPRODUCAO = c.getString(c.getColumnIndex(idproducaoretaguardaPRODUCAO));
                item.nomeproduto_PRODUCAO = c.getString(c.getColumnIndex(nomeproduto_PRODUCAO));
                item.numcomanda_PRODUCAO = c.getString(c.getColumnIndex(numcomanda_PRODUCAO));
                item.nummesa_PRODUCAO = c.getString(c.getColumnIndex(nummesa_PRODUCAO));
                item.nomegarcom_PRODUCAO = c.getString(c.getColumnIndex(nomegarcom_PRODUCAO));
                item.qtdproduto_PRODUCAO = c.getString(c.getColumnIndex(qtdproduto_PRODUCAO));
                item.obsprodutos_PRODUCAO = c.getString(c.getColumnIndex(obsprodutos_PRODUCAO));
                item.opcprodutos_PRODUCAO = c.getString(c.getColumnIndex(opcprodutos_PRODUCAO));
                item.DHemissaoItem_PRODUCAO = c.getString(c.getColumnIndex(DHemissaoItem_PRODUCAO));
                item.DHemissaoEtapa_PRODUCAO = c.getString(c.getColumnIndex(DHemissaoEtapa_PRODUCAO));
                item.DHconcluido_PRODUCAO = c.getString(c.getColumnIndex(DHconcluido_PRODUCAO));
                item.DHconcluido_etapa_PRODUCAO = c.getString(c.getColumnIndex(DHconcluido_etapa_PRODUCAO));
                item.versaoProducao_PRODUCAO = c.getString(c.getColumnIndex(versaoProducao_PRODUCAO));
                item.IDetapaproducaoRetaguarda_PRODUCAO = c.getString(c.getColumnIndex(IDetapaproducaoRetaguarda_PRODUCAO));
                item.ID_ITEM_BALCAO = c.getString(c.getColumnIndex(ID_ITEM_BALCAO));

                item.ID_ITEM_DELIVERY = c.getString(c.getColumnIndex(ID_ITEM_DELIVERY));
                item.NRO_DELIVERY = c.getString(c.getColumnIndex(NRO_DELIVERY));
                item.SIGLA_UN_PRODUCAO = c.getString(c.getColumnIndex(SIGLA_UN_PRODUCAO));
                item.Cancelado_PRODUCAO = c.getString(c.getColumnIndex(Cancelado_PRODUCAO));
                item.ENDERECO_ENTREGA = c.getString(c.getColumnIndex(ENDERECO_ENTREGA));
                item.RETIRAR_BALCAO = c.getString(c.getColumnIndex(RETIRAR_BALCAO));
                item.ID_DELIVERY = c.getString(c.getColumnIndex(ID_DELIVERY));
                item.SEQ_ITEM_DEPTO_DELIVERY = c.getString(c.getColumnIndex(SEQ_ITEM_DEPTO_DELIVERY));
                item.NOME_DPTO = c.getString(c.getColumnIndex(NOME_DPTO));

                item.SUB_ITENS = new ArrayList<Producao>(); //inicializar sub_itens lista;

                //realiza Query dentro do laço para totalizar os itens do delivery por departamento
                SQLiteDatabase db = getWritableDatabase();

                // Totals the delivery's rows that are already sent to expedição and not cancelled,
                // one result row per department. The other columns come from whichever row of each
                // department SQLite chooses. Example: department 1 with quantities "2" and "1" and
                // department 4 with "3" give two sub-items, each with qtditens 3.
                String SQL = "SELECT SUM(" + qtdproduto_PRODUCAO + ") AS qtditens, " + id_dptoPRODUCAO + "," + id_PRODUCAO + "," + idetapaPRODUCAO + "," + idproducaoretaguardaPRODUCAO + "," + nomeproduto_PRODUCAO + "," + numcomanda_PRODUCAO + "," + nummesa_PRODUCAO + "," + nomegarcom_PRODUCAO + "," + qtdproduto_PRODUCAO + "," + obsprodutos_PRODUCAO + "," + opcprodutos_PRODUCAO + "," + DHemissaoItem_PRODUCAO + "," + DHemissaoEtapa_PRODUCAO + "," + DHconcluido_PRODUCAO + "," + versaoProducao_PRODUCAO + "," + IDetapaproducaoRetaguarda_PRODUCAO + "," + ID_AGRUP_PRODUCAO + "," + ID_ITEM_BALCAO + "," + ID_ITEM_DELIVERY + "," + NRO_DELIVERY + "," + SIGLA_UN_PRODUCAO + "," + DHconcluido_etapa_PRODUCAO + "," + Cancelado_PRODUCAO + "," + ENDERECO_ENTREGA + "," + RETIRAR_BALCAO + "," + ID_DELIVERY + "," + SEQ_ITEM_DEPTO_DELIVERY + "," + NOME_DPTO + " FROM PRODUCAO WHERE id_delivery = NULLIF(?, 'null') and DHconcluido_etapa != '' and " + Cancelado_PRODUCAO + " != 'S' group by id_dpto ";
                // String.valueOf turns a null delivery id into "null", and NULLIF makes that match
                // nothing, which leaves SUB_ITENS empty.
                Cursor cursorsub = db.rawQuery(SQL, new String[]{String.valueOf(item.ID_DELIVERY)});

                if (cursorsub.moveToFirst()) {

                    do {
                        //PERCORRE TODOS OS DADOS DOS Itens: inicio
                        Producao subitem = new Producao(); //refaz o objeto item sub item

                        item.SUB_ITENS.add(subitem); //insere o SUB_ITEM dentro do ITEM

                        // The sum lands in QTD_ITEM_DPTO, while qtdproduto_PRODUCAO below holds
                        // only the chosen row's own quantity.
                        subitem.QTD_ITEM_DPTO = cursorsub.getString(cursorsub.getColumnIndex("qtditens"));

                        subitem.id_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(id_PRODUCAO));
                        subitem.idetapaPRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(idetapaPRODUCAO));
                        subitem.id_dptoPRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(id_dptoPRODUCAO));
                        subitem.idproducaoretaguardaPRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(idproducaoretaguardaPRODUCAO));
                        subitem.nomeproduto_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(nomeproduto_PRODUCAO));
                        subitem.numcomanda_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(numcomanda_PRODUCAO));
                        subitem.nummesa_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(nummesa_PRODUCAO));
                        subitem.nomegarcom_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(nomegarcom_PRODUCAO));
                        subitem.qtdproduto_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(qtdproduto_PRODUCAO));
                        subitem.obsprodutos_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(obsprodutos_PRODUCAO));
                        subitem.opcprodutos_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(opcprodutos_PRODUCAO));
                        subitem.DHemissaoItem_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(DHemissaoItem_PRODUCAO));
                        subitem.DHemissaoEtapa_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(DHemissaoEtapa_PRODUCAO));
                        subitem.DHconcluido_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(DHconcluido_PRODUCAO));
                        subitem.DHconcluido_etapa_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(DHconcluido_etapa_PRODUCAO));
                        subitem.versaoProducao_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(versaoProducao_PRODUCAO));
                        subitem.IDetapaproducaoRetaguarda_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(IDetapaproducaoRetaguarda_PRODUCAO));
                        subitem.ID_ITEM_BALCAO = cursorsub.getString(cursorsub.getColumnIndex(ID_ITEM_BALCAO));

                        subitem.ID_ITEM_DELIVERY = cursorsub.getString(cursorsub.getColumnIndex(ID_ITEM_DELIVERY));
                        subitem.NRO_DELIVERY = cursorsub.getString(cursorsub.getColumnIndex(NRO_DELIVERY));
                        subitem.SIGLA_UN_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(SIGLA_UN_PRODUCAO));
                        subitem.Cancelado_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(Cancelado_PRODUCAO));
                        subitem.ENDERECO_ENTREGA = cursorsub.getString(cursorsub.getColumnIndex(ENDERECO_ENTREGA));
                        subitem.RETIRAR_BALCAO = cursorsub.getString(cursorsub.getColumnIndex(RETIRAR_BALCAO));
                        subitem.ID_DELIVERY = cursorsub.getString(cursorsub.getColumnIndex(ID_DELIVERY));
                        subitem.SEQ_ITEM_DEPTO_DELIVERY = cursorsub.getString(cursorsub.getColumnIndex(SEQ_ITEM_DEPTO_DELIVERY));
                        subitem.NOME_DPTO = cursorsub.getString(cursorsub.getColumnIndex(NOME_DPTO));

                    } while (cursorsub.moveToNext());
                }

                if (c.getString(c.getColumnIndex(selecionado_PRODUCAO)).equals("sim")) {
                    item.selected = true;
                } else {
                    item.selected = false;
                }

            }

            while (c.moveToNext());

        }

        return itensproducao;
    }

    /**
     * Maps pending or concluded cursors into one item per ungrouped row, or per run of rows
     * sharing an id_agrup. The other members of the group are loaded as SUB_ITENS.
     */
    public List<Producao> toList(Cursor c) {

        List<Producao> itensproducao = new ArrayList<Producao>();

        if (c.moveToFirst()) {

            do {

                // The second test keeps every 'null' row separate, since after one ungrouped row
                // the marker is "null" too. Example: rows A('null'), B(7), C(7), D('null') give
                // items A, B and D, with C among B's sub-items. Rows B(7), A('null'), C(7) give
                // three items, because A breaks the run.
                if (!id_index_fracionado.equals(c.getString(c.getColumnIndex(ID_AGRUP_PRODUCAO))) || c.getString(c.getColumnIndex(ID_AGRUP_PRODUCAO)).equals("null")) {//diferente significa que é um novo item
                    id_index_fracionado = c.getString(c.getColumnIndex(ID_AGRUP_PRODUCAO)); //guarda id do agrupamento,
                    //se for o mesmo agrupamento não remonta objeto

                    Producao item = new Producao();

                    itensproducao.add(item);

                    item.id_PRODUCAO = c.getString(c.getColumnIndex(id_PRODUCAO));
                    item.idetapaPRODUCAO = c.getString(c.getColumnIndex(idetapaPRODUCAO));
                    item.id_dptoPRODUCAO = c.getString(c.getColumnIndex(id_dptoPRODUCAO));
                    item.idproducaoretaguardaPRODUCAO = c.getString(c.getColumnIndex(idproducaoretaguardaPRODUCAO));
                    item.nomeproduto_PRODUCAO = c.getString(c.getColumnIndex(nomeproduto_PRODUCAO));
                    item.numcomanda_PRODUCAO = c.getString(c.getColumnIndex(numcomanda_PRODUCAO));
                    item.nummesa_PRODUCAO = c.getString(c.getColumnIndex(nummesa_PRODUCAO));
                    item.nomegarcom_PRODUCAO = c.getString(c.getColumnIndex(nomegarcom_PRODUCAO));
                    item.qtdproduto_PRODUCAO = c.getString(c.getColumnIndex(qtdproduto_PRODUCAO));
                    item.obsprodutos_PRODUCAO = c.getString(c.getColumnIndex(obsprodutos_PRODUCAO));
                    item.opcprodutos_PRODUCAO = c.getString(c.getColumnIndex(opcprodutos_PRODUCAO));
                    item.DHemissaoItem_PRODUCAO = c.getString(c.getColumnIndex(DHemissaoItem_PRODUCAO));
                    item.DHemissaoEtapa_PRODUCAO = c.getString(c.getColumnIndex(DHemissaoEtapa_PRODUCAO));
                    item.DHconcluido_PRODUCAO = c.getString(c.getColumnIndex(DHconcluido_PRODUCAO));
                    item.DHconcluido_etapa_PRODUCAO = c.getString(c.getColumnIndex(DHconcluido_etapa_PRODUCAO));
                    item.versaoProducao_PRODUCAO = c.getString(c.getColumnIndex(versaoProducao_PRODUCAO));
                    item.IDetapaproducaoRetaguarda_PRODUCAO = c.getString(c.getColumnIndex(IDetapaproducaoRetaguarda_PRODUCAO));
                    item.ID_ITEM_BALCAO = c.getString(c.getColumnIndex(ID_ITEM_BALCAO));


                    item.ID_ITEM_DELIVERY = c.getString(c.getColumnIndex(ID_ITEM_DELIVERY));
                    item.NRO_DELIVERY = c.getString(c.getColumnIndex(NRO_DELIVERY));
                    item.SIGLA_UN_PRODUCAO = c.getString(c.getColumnIndex(SIGLA_UN_PRODUCAO));
                    item.Cancelado_PRODUCAO = c.getString(c.getColumnIndex(Cancelado_PRODUCAO));
                    item.ENDERECO_ENTREGA = c.getString(c.getColumnIndex(ENDERECO_ENTREGA));
                    item.RETIRAR_BALCAO = c.getString(c.getColumnIndex(RETIRAR_BALCAO));
                    item.SEQ_ITEM_DEPTO_DELIVERY = c.getString(c.getColumnIndex(SEQ_ITEM_DEPTO_DELIVERY));
                    item.NOME_DPTO = c.getString(c.getColumnIndex(NOME_DPTO));
                    item.ID_AGRUP_PRODUCAO = c.getString(c.getColumnIndex(ID_AGRUP_PRODUCAO));

                    // Every item gets a list, ungrouped ones included, so SUB_ITENS is never null
                    // on an item built here.
                    item.SUB_ITENS = new ArrayList<Producao>(); //inicializar sub_itens lista;

                    //realiza Query dentro do laço para pesquisar cada item de cada id agrupado
                    SQLiteDatabase db = getWritableDatabase();

                    // Loads the other rows of the same group in the same department, excluding the
                    // head by retaguarda id. For an ungrouped head, NULLIF turns 'null' into SQL
                    // NULL and the query returns nothing. The sub-rows are not filtered by etapa
                    // or by concluded state.
                    Cursor cursorsub = db.query(TABELA_PRODUCAO, null, ID_AGRUP_PRODUCAO + " = NULLIF(?, 'null') and " + idproducaoretaguardaPRODUCAO + " != NULLIF(?, 'null') and " + id_dptoPRODUCAO + " = NULLIF(?, 'null')", new String[]{String.valueOf(item.ID_AGRUP_PRODUCAO), String.valueOf(item.idproducaoretaguardaPRODUCAO), String.valueOf(item.id_dptoPRODUCAO)}, null, null, null, null);

                    if (cursorsub.moveToFirst()) {

                        do {
                            //PERCORRE TODOS OS DADOS DO Item: inicio
                            Producao subitem = new Producao(); //refaz o objeto item sub item

                            item.SUB_ITENS.add(subitem); //insere o SUB_ITEM dentro do ITEM

                            subitem.id_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(id_PRODUCAO));
                            subitem.idetapaPRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(idetapaPRODUCAO));
                            subitem.id_dptoPRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(id_dptoPRODUCAO));
                            subitem.idproducaoretaguardaPRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(idproducaoretaguardaPRODUCAO));
                            subitem.nomeproduto_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(nomeproduto_PRODUCAO));
                            subitem.numcomanda_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(numcomanda_PRODUCAO));
                            subitem.nummesa_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(nummesa_PRODUCAO));
                            subitem.nomegarcom_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(nomegarcom_PRODUCAO));
                            subitem.qtdproduto_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(qtdproduto_PRODUCAO));
                            subitem.obsprodutos_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(obsprodutos_PRODUCAO));
                            subitem.opcprodutos_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(opcprodutos_PRODUCAO));
                            subitem.DHemissaoItem_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(DHemissaoItem_PRODUCAO));
                            subitem.DHemissaoEtapa_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(DHemissaoEtapa_PRODUCAO));
                            subitem.DHconcluido_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(DHconcluido_PRODUCAO));
                            subitem.DHconcluido_etapa_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(DHconcluido_etapa_PRODUCAO));
                            subitem.versaoProducao_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(versaoProducao_PRODUCAO));
                            subitem.IDetapaproducaoRetaguarda_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(IDetapaproducaoRetaguarda_PRODUCAO));
                            subitem.ID_ITEM_BALCAO = cursorsub.getString(cursorsub.getColumnIndex(ID_ITEM_BALCAO));


                            subitem.ID_ITEM_DELIVERY = cursorsub.getString(cursorsub.getColumnIndex(ID_ITEM_DELIVERY));
                            subitem.NRO_DELIVERY = cursorsub.getString(cursorsub.getColumnIndex(NRO_DELIVERY));
                            subitem.SIGLA_UN_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(SIGLA_UN_PRODUCAO));
                            subitem.Cancelado_PRODUCAO = cursorsub.getString(cursorsub.getColumnIndex(Cancelado_PRODUCAO));
                            subitem.ENDERECO_ENTREGA = cursorsub.getString(cursorsub.getColumnIndex(ENDERECO_ENTREGA));
                            subitem.RETIRAR_BALCAO = cursorsub.getString(cursorsub.getColumnIndex(RETIRAR_BALCAO));
                            subitem.SEQ_ITEM_DEPTO_DELIVERY = cursorsub.getString(cursorsub.getColumnIndex(SEQ_ITEM_DEPTO_DELIVERY));
                            subitem.NOME_DPTO = cursorsub.getString(cursorsub.getColumnIndex(NOME_DPTO));

                        } while (cursorsub.moveToNext());
                    }

                    if (c.getString(c.getColumnIndex(selecionado_PRODUCAO)).equals("sim")) {
                        item.selected = true;
                    } else {
                        item.selected = false;
                    }

                }

            }

            while (c.moveToNext());
        }

        return itensproducao;
    }

    /**
     * Returns, as text, the ids of the etapas of one department, read from ETAPAS.
     */
    public List<String> listaIDsEtapas(String dpto) {

        List<String> etapasDPTO = new ArrayList<String>();
        SQLiteDatabase db = getWritableDatabase();

        try {
            Cursor c = db.query(TABELA_ETAPAS, null, IDDPTO_ETAPAS + "= ?", new String[]{dpto}, null, null, null, null);

            return montaLista(c);

        } finally {
            db.close();
        }
    }

    private List<String> montaLista(Cursor c) {
        List<String> idsEtapa = new ArrayList<String>();

        if (c.moveToFirst()) {
            do {
                idsEtapa.add(c.getString(c.getColumnIndex(id_ETAPA)));
            } while (c.moveToNext());
        } else {
            // This keeps the list from ever being empty: a department without etapas yields one
            // element holding this message instead of an id.
            idsEtapa.add("nenhuma etapa cadastrada!");
        }

        return idsEtapa;
    }

    public String ultimaVersaoProducao() {

        SQLiteDatabase db = getWritableDatabase();

        try {

            // The cast makes the maximum numeric: with "9" and "10" stored it returns "10", where
            // a text maximum would give "9".
            Cursor c = db.rawQuery("SELECT MAX(CAST(" + versaoProducao_PRODUCAO + " AS INTEGER)) as versao  FROM " + TABELA_PRODUCAO, null);

            c.moveToFirst();
            // The alias versao matches the constant, so this reads the maximum. On an empty table
            // MAX yields NULL, and getString returns null.
            return c.getString(c.getColumnIndex(versaoProducao_PRODUCAO));

        } finally {
            db.close();
        }
    }
}
