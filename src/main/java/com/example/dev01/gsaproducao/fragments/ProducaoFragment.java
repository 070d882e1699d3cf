/*
 * Shows the production items of one stage in a list, lets the user toggle each item's selection,
 * and sends the finished items over a Socket.IO socket. The fragment arguments set etapa, dpto,
 * dptoEntrega and mostrarEndereco, and every call to ProducaoLista uses them. GetProdutosTask
 * loads the list through ProducaoLista.getProducao and installs a new ProdutoAdapter. Loading runs
 * when the activity is created, on every resume and on swipe-to-refresh. When mostrarEndereco is
 * "S", the send button first asks for a deliverer in a single-choice dialog, and indexEntregador
 * carries that choice between the dialog callbacks.
 */
package com.example.dev01.gsaproducao.fragments;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.dev01.gsaproducao.R;
import com.example.dev01.gsaproducao.adapter.ProdutoAdapter;
import com.example.dev01.gsaproducao.domain.Entregador;
import com.example.dev01.gsaproducao.domain.EntregadorLista;
import com.example.dev01.gsaproducao.domain.Producao;
import com.example.dev01.gsaproducao.domain.ProducaoLista;
import com.example.dev01.gsaproducao.socket.Constantes;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;
import java.util.List;

import livroandroid.lib.utils.AndroidUtils;

import org.json.JSONArray;

/**
 * Fragmento mostrando os produtos em uma lista.
 */
public class ProducaoFragment extends BaseFragment {
    /**
     * The list that updateView last installed; onClickItem indexes it by adapter position, so it
     * must be the same list the adapter shows.
     */
    private List<Producao> produtos;
    protected RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private ActionMode actionMode;
    private String etapa;
    private String dpto;
    private String dptoEntrega;
    private LinearLayoutManager mLayoutManager;
    private Button btFinalizarItens;
    /**
     * Only the exact value "S" selects the deliverer-choice path in EnviarProducao; a null value
     * makes equals throw inside onClick, and the catch there turns that into an alert.
     */
    private String MostrarEndereco;
    /**
     * Position in EntregadorLista.entregador of the chosen deliverer; -1 means none chosen, and
     * each send or cancel on the deliverer path sets it back to -1.
     */
    private Integer indexEntregador;

    /**
     * Created once per fragment instance; the send paths emit only while connected() is true,
     * otherwise the message is dropped.
     */
    private Socket mSocket;

    // Carrega os produtos numa thread
    private class GetProdutosTask implements livroandroid.lib.fragment.BaseFragment.TaskListener<List<Producao>> {
        /**
         * Passed unchanged to ProducaoLista.getProducao.
         */
        private boolean refresh;
        public GetProdutosTask(boolean refresh) {
            this.refresh = refresh;
        }
        @Override
        public List<Producao> execute() throws Exception {
            Thread.sleep(20);
            // Reads etapa, dpto and dptoEntrega from the enclosing fragment, so onCreate must have
            // set them before a load starts.
            return ProducaoLista.getProducao(getContext(), etapa, refresh, dpto, dptoEntrega);
        }

        @Override
        public void updateView(List<Producao> produtos) {
            // A null result leaves the previous list and adapter in place.
            if(produtos != null){
                ProducaoFragment.this.produtos = produtos;
                // A fresh adapter is built on each load, so the selected flags shown come from the
                // newly loaded Producao objects.
                recyclerView.setAdapter(new ProdutoAdapter(getContext(), produtos, onClickItem(), etapa, MostrarEndereco, dptoEntrega));
            }

        }

        @Override
        public void onCancelled(String msg) {
        }

        @Override
        public void onError(Exception e) {
            alert("Ocorreu algum erro ao buscar os dados.");
        }
    }

    public ProducaoFragment() {
        super();
        try {
            // A malformed CHAT_SERVER_URL surfaces as a RuntimeException when the fragment is
            // constructed.
            mSocket = IO.socket(Constantes.CHAT_SERVER_URL);

        } catch (URISyntaxException e) {throw new RuntimeException(e);}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            etapa = getArguments().getString("etapa");
            dpto = getArguments().getString("dpto");
            MostrarEndereco = getArguments().getString("mostrarEndereco");
            dptoEntrega     = getArguments().getString("dptoEntrega");
            // Starts with no deliverer chosen; without arguments this stays null.
            indexEntregador = -1;
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_producao, container, false);

        // CONFIGURA recyclerView
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Configura Button Finalizar Itens
        btFinalizarItens = (Button) view.findViewById(R.id.buttonFinalizar);
        // The listener sends the items marked in ProducaoLista's stored selection for this etapa.
        btFinalizarItens.setOnClickListener(this.EnviarProducao());

        // SWIPE TO REFRESH
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        swipeLayout.setOnRefreshListener(OnRefreshListener());
        swipeLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Carrega dados e atualiza a view
        this.taskProdutos(true);


    }

    @Override
    public void onResume() {
        // Together with onActivityCreated, the first display starts two loads under the same task
        // name.
        super.onResume();

        // Carrega dados e atualiza a view
        this.taskProdutos(true);

    }

    /**
     * Starts the background load, then sets the finish button from the stored selection count,
     * which arrives as a string: "3" shows the button with the text "(3)", while "0" hides it. The
     * button reflects the stored selection, not the list being loaded.
     */
    private void taskProdutos(boolean pullToRefresh) {
        // Carrega os produtos em background numa thread
        startTask("produtos", new GetProdutosTask(pullToRefresh), pullToRefresh ? R.id.swipeToRefresh : R.id.progress);
        // The count is fetched twice, once for the test and once for the label, so a change
        // between the two calls could make them differ.
        if(Integer.parseInt(ProducaoLista.retornaQTDitemSelecionado(getContext(),etapa))>0){
            btFinalizarItens.setVisibility(View.VISIBLE);
            btFinalizarItens.setText("("+ProducaoLista.retornaQTDitemSelecionado(getContext(),etapa)+")");
        }else{
            btFinalizarItens.setVisibility(View.INVISIBLE);
        }
    }

    private ProdutoAdapter.ItemOnClickListener onClickItem() {
        // Ao clicar atualiza o status do item
        return new ProdutoAdapter.ItemOnClickListener() {
            @Override
            public void onClickItem(View view, int idx) {
                // Seleciona o produto ao clicar
                Producao c = produtos.get(idx);
                // Flips the item's flag, redraws the list, then stores "sim" or "nao" with the
                // item's identifiers so that the count and the send read the new state.
                if (!c.selected) {
                    c.selected = true;
                    recyclerView.getAdapter().notifyDataSetChanged();
                    ProducaoLista.marcaSelecionadoItem(getContext(), c.id_PRODUCAO, "sim", c.idproducaoretaguardaPRODUCAO, dptoEntrega, dpto, c.ID_AGRUP_PRODUCAO, c.ID_DELIVERY);
                } else {
                    c.selected = false;
                    recyclerView.getAdapter().notifyDataSetChanged();
                    ProducaoLista.marcaSelecionadoItem(getContext(), c.id_PRODUCAO, "nao", c.idproducaoretaguardaPRODUCAO, dptoEntrega, dpto, c.ID_AGRUP_PRODUCAO, c.ID_DELIVERY);
                }

                // Same button update as taskProdutos, repeated after every toggle so the label
                // follows the stored count.
                if(Integer.parseInt(ProducaoLista.retornaQTDitemSelecionado(getContext(),etapa))>0){
                    btFinalizarItens.setVisibility(View.VISIBLE);
                    btFinalizarItens.setText("("+ProducaoLista.retornaQTDitemSelecionado(getContext(),etapa)+")");
                }else{
                    btFinalizarItens.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onLongClickItem(View view, int idx) {

            }

        };
    }

    private SwipeRefreshLayout.OnRefreshListener OnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without network no task starts: the spinner stops and the alert shows.
                if (AndroidUtils.isNetworkAvailable(getContext())) {
                   taskProdutos(true);
                } else {
                   swipeLayout.setRefreshing(false);
                   alert("Ocorreu um erro ao atualizar");
                }
            }
        };
    }

    /**
     * Only records the dialog position; nothing is sent until "Escolher" is pressed.
     */
    private void escolherEntregador(Integer index){
        indexEntregador = index;
    }

    /**
     * Three paths: address mode with no deliverer chosen opens the dialog, address mode with a
     * deliverer already chosen sends at once, and any other mode sends with the index converted to
     * text.
     */
    private  View.OnClickListener EnviarProducao(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Verifica se mostra endereco
                    if(MostrarEndereco.equals("S")) {
                        // Verifica se já foi selecionado o entregador
                        if (indexEntregador.intValue() < 0) {
                            // Reached when indexEntregador is below zero, i.e. no deliverer has
                            // been chosen yet.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle("ESCOLHA O ENTREGADOR");

                            // Names are copied in list order, so dialog position N is index N of
                            // EntregadorLista.entregador, and the positive button relies on that.
                            String[] types = new String[EntregadorLista.entregador.size()];
                            int contador = 0;
                            for (Entregador ent : EntregadorLista.entregador) {
                                types[contador] = ent.Nome;
                                contador++;
                            }

                            // -1 preselects nothing; a tap stores the position through
                            // escolherEntregador.
                            builder.setSingleChoiceItems(types, -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    escolherEntregador(which);
                                }
                            });

                            builder.setPositiveButton("Escolher", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Selecionar ID de Entregador
                                    if (indexEntregador.intValue() >= 0) {
                                        // Sends the stored selection with the chosen deliverer's
                                        // ID_Retaguarda; pressing "Escolher" without a choice only
                                        // closes the dialog.
                                        JSONArray ar = new JSONArray(ProducaoLista.enviarProducaoConcluida(getContext(), etapa, EntregadorLista.entregador.get(indexEntregador).ID_Retaguarda));
                                        String json = ar.toString();
                                        if (mSocket.connected()) {
                                            mSocket.emit("private message", json);
                                        }
                                        // Cleared so the next press asks for a deliverer again.
                                        indexEntregador = -1;
                                    }

                                    dialog.dismiss();
                                }
                            });

                            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Discards any position tapped before cancelling.
                                    indexEntregador = -1;
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alert = builder.create();

                            // The buttons are styled in onShow because getButton returns them only
                            // once the dialog is showing.
                            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    AlertDialog alertDialog = (AlertDialog) dialog;
                                    Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    button.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                                    button.setTextSize(28);

                                    button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                    button.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                                    button.setTextSize(28);

                                }
                            });
                            alert.show();
                        } else {
                            // Reached when a choice survived a dialog closed without either
                            // button, e.g. with back; the send then goes out without asking again.
                            JSONArray ar = new JSONArray(ProducaoLista.enviarProducaoConcluida(getContext(), etapa, EntregadorLista.entregador.get(indexEntregador).ID_Retaguarda));
                            String json = ar.toString();
                            if (mSocket.connected()) {
                                mSocket.emit("private message", json);
                            }
                            indexEntregador = -1;
                        }

                    }
                    else{
                        // Passes the index as text, e.g. "-1" when none was chosen;
                        // indexEntregador is not reset on this path.
                        JSONArray ar = new JSONArray(ProducaoLista.enviarProducaoConcluida(getContext(), etapa, indexEntregador.toString()));
                        String json = ar.toString();
                        if (mSocket.connected()) {
                            mSocket.emit("private message", json);
                        }
                    }
                }catch (Exception e){
                  // A failure in any of the three paths is logged and shown to the user.
                  Log.e("Enviar produção", "Erro ao enviar a produção", e);
                  alert("Ocorreu algum erro ao enviar os dados.");
                }

            }
        };
    }
}
