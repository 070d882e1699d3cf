/*
 * Shows the production stages as tabs in a ViewPager and keeps local production data in step with
 * a Socket.IO server. onCreateView first fetches the stage list over HTTP through Consulta,
 * waiting at most eight seconds. It then builds one tab per stage and restores the tab saved under
 * "tabidx". Next it registers the socket listeners, connects, announces the device IP with "add
 * user" and calls Sincronizar. Each "new message" event is parsed and saved, and may rebuild the
 * pages and play a sound. onDestroyView disconnects and removes the same listeners, so each view
 * creation pairs with one teardown.
 */
package com.example.dev01.gsaproducao;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.dev01.gsaproducao.adapter.TabsAdapter;
import com.example.dev01.gsaproducao.domain.Etapas;
import com.example.dev01.gsaproducao.domain.EtapasLista;
import com.example.dev01.gsaproducao.domain.Producao;
import com.example.dev01.gsaproducao.domain.ProducaoDB;
import com.example.dev01.gsaproducao.domain.ProducaoLista;
import com.example.dev01.gsaproducao.socket.Constantes;
import com.example.dev01.gsaproducao.utils.UtilFuncoes;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import livroandroid.lib.fragment.BaseFragment;
import livroandroid.lib.utils.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class PedidoActivity extends BaseFragment implements TabLayout.OnTabSelectedListener {
    private ViewPager viewpager;
    private TabLayout tablayout;
    private List<Etapas> etapas;
    private String dptoEntrega;
    private String versao;

    //Socket de comunicacao com o servidor
    private Socket mSocket;


    {
        // Runs in the instance initializer, so every fragment instance gets its own socket before
        // any lifecycle method. A malformed server URL turns into an unchecked exception that
        // stops construction.
        try {
            mSocket = IO.socket(Constantes.CHAT_SERVER_URL);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        //SINCRONIZA ANDROID
        sincronizeAndroid = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {

                // Socket events arrive off the main thread, so every listener hops to the UI
                // thread before touching views or the database.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Manda comando de atualização!
                        Sincronizar();
                    }
                });
            }
        };
        //RECONECTOU NO SERVIDOR
        onReconnected = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity().getApplicationContext(), "Reconectado", Toast.LENGTH_LONG).show();
                        // Connects only when the socket reports it is not connected, then always
                        // re-announces the client and resyncs so orders sent while offline are
                        // requested again.
                        if (!mSocket.connected()) {
                            mSocket.connect();
                        }
                        try {
                            // If UtilFuncoes.ip() throws, the announce is skipped but Sincronizar
                            // still runs.
                            mSocket.emit("add user", UtilFuncoes.ip());
                        } catch (SocketException e) {
                            e.printStackTrace();
                        }
                        Sincronizar();
                    }
                });
            }
        };
        //TENTA RECONECTAR NO SERVIDOR
        onReconnecting = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity().getApplicationContext(), "Reconectando", Toast.LENGTH_LONG).show();
                    }
                });
            }
        };
        //ERRO AO CONECTAR NO SERVIDOR
        onConnectError = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity().getApplicationContext(), "Erro ao conectar", Toast.LENGTH_LONG).show();
                    }
                });
            }
        };
        //Recebe NOVO PEDIDO
        onNewMessage = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The handler expects the first event argument to be a JSONObject holding
                        // "username" and "message".
                        JSONObject data = (JSONObject) args[0];
                        String message;

                        try {
                            // The value is discarded. A payload without "username" throws
                            // JSONException, which ends the handler at the return below, so the
                            // message is ignored.
                            data.getString("username");
                            message = data.getString("message");
                            List<Producao> producao = ProducaoLista.parserJSON(getContext(), message);

                            int contapedidos = producao.size();
                            if (contapedidos > 0) {

                                //Salva No Banco!
                                ProducaoLista.salvaItensProducao(getContext(), "1", producao);
                                // Raises the needs-update flag under key "1", matching the key the
                                // items were just saved with.
                                ProdutosApplication.getInstance().setPrecisaAtualizar("1", true);

                                // VERIFICA SE EXISTE NOVOS
                                if (ProducaoLista.verificaNovosDPTO(getTag(), producao)) {
                                    //Recria o adapter do ViewPager
                                    viewpager.setAdapter(new TabsAdapter(getContext(), getChildFragmentManager(), getTag(), etapas, dptoEntrega));
                                    // Replacing the adapter puts the pager back on page 0, so the
                                    // saved tab index is applied again.
                                    viewpager.setCurrentItem(Prefs.getInteger(getContext(), "tabidx"));
                                    // The sound plays only when the new items belong to the stage
                                    // of the tab currently on screen; with no stages there is none.
                                    if (!etapas.isEmpty() && ProducaoLista.verificaEtapa(etapas.get(viewpager.getCurrentItem()).ID, producao)) {
                                        //Toca o SOM SOM SOM!
                                        MediaPlayer musica = MediaPlayer.create(getContext(), R.raw.android_ring);
                                        musica.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                // Releases the player only after playback ends, so
                                                // each incoming order creates and frees its own
                                                // MediaPlayer.
                                                mp.release();
                                            }
                                        });
                                        musica.start();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        };
    }

    //Listener RECEBE ATUALIZACAO NOVA PRODUCAO
    private Emitter.Listener onNewMessage;
    //Listener tentando reconectar
    private Emitter.Listener onReconnecting;
    //Listener Erro no servidor
    private Emitter.Listener onConnectError;
    //Listener de RECONECTOU no servidor
    private Emitter.Listener onReconnected;
    //Listener de SINCRONIZAR!
    private Emitter.Listener sincronizeAndroid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.dptoEntrega = bundle.getString("dptoEntrega", "N");
        }
//        Buscar Lista de ETAPAS
        String Resultado = null;
        try {
            // Blocks the calling thread until Consulta returns or 8000 ms pass. A timeout, an
            // interrupt or a parse failure lands in the catch and shows the toast.
            Resultado = new Consulta().execute("").get(8000, TimeUnit.MILLISECONDS);
            etapas = EtapasLista.parserJSON(getContext(), Resultado);
        } catch (Exception ex) {
            toast("TIMEOUT! O servidor não respondeu... " + ex.getMessage());
        }
        // After a failed fetch etapas is still null. An empty list lets the adapter and the tab
        // loop run with zero stages instead of failing.
        if(etapas==null){
            etapas = new ArrayList();
        }
        //Chama a VIEW
        View view = inflater.inflate(R.layout.activity_pedido, container, false);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        // Keeps one page on each side of the current one alive while swiping.
        viewpager.setOffscreenPageLimit(1);
        viewpager.setAdapter(new TabsAdapter(getContext(), getChildFragmentManager(), getTag(), etapas, dptoEntrega));

        int cor = getContext().getResources().getColor(R.color.white);
        tablayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // Passing the same colour for the normal and selected states makes every tab label white.
        tablayout.setTabTextColors(cor, cor);
        // Cria Tabs com base na qtd de etapas
        for (int i = 0; i < etapas.size(); i++) {
            tablayout.addTab(tablayout.newTab().setText(etapas.get(i).Nome));
        }
        //Registra o cuidador de TABS e viewpager
        tablayout.setOnTabSelectedListener(this);
        // Links the two widgets both ways: picking a tab moves the pager through onTabSelected,
        // and swiping the pager selects the matching tab.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));

        // Restores the tab last chosen in onTabSelected, which persists across view recreation.
        int tabidx = Prefs.getInteger(getContext(), "tabidx");
        viewpager.setCurrentItem(tabidx);
        //// SOCKET INICIO

        //Registra eventos
        mSocket.on("connect_error", onConnectError);
        mSocket.on("connect_timeout", onConnectError);
        mSocket.on("reconnecting", onReconnecting);
        mSocket.on("reconnect", onReconnected);
        mSocket.on("new message", onNewMessage);
        mSocket.on("sincronize android", sincronizeAndroid);
        //Conectar
        mSocket.connect();
        try {
            mSocket.emit("add user", UtilFuncoes.ip()); //Manda IP do Cliente!
        } catch (SocketException e) {
            e.printStackTrace();
        }
        //Envia um Sincronizar para puxar old
        Sincronizar();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }
    public class Consulta extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            //Busca ETAPAS DA PRODUCAO!

            StringBuffer result = new StringBuffer();
            try {
                // The fragment's tag is appended to the path, so each tagged instance loads its
                // own stage list.
                URL jsonUrl = new URL(Constantes.CHAT_SERVER_URL+"/etapas/"+getTag());
                InputStreamReader isr = new InputStreamReader(jsonUrl.openStream());
                BufferedReader in = new BufferedReader(isr);
                String inputLine;
                // Lines are joined without separators, so the result is the whole response body as
                // one string.
                while ((inputLine = in.readLine()) != null) {
                    result.append(inputLine);
                }

                in.close();

                isr.close();
            } catch (Exception ex) {

                // On any failure the exception's text is returned in place of JSON, so the caller
                // gets a string rather than an exception.
                result.append(ex);
            }
            return result.toString();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disconnects first and then detaches exactly the listeners registered in onCreateView, so
        // a recreated view does not receive each event twice.
        mSocket.disconnect();
        //Desabilita os Ouvintes
        mSocket.off("connect_error", onConnectError);
        mSocket.off("connect_timeout", onConnectError);
        mSocket.off("reconnecting", onReconnecting);
        mSocket.off("reconnect", onReconnected);
        mSocket.off("new message", onNewMessage);
        mSocket.off("sincronize android", sincronizeAndroid);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewpager.setCurrentItem(tab.getPosition());
        //Grava tabSelecionada!
        Prefs.setInteger(getContext(), "tabidx", viewpager.getCurrentItem());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    //Retorna Ultima Versao do Banco e Envia Atualizacao
    private void Sincronizar() {
        // Reads the newest stored production version. A null or empty value becomes "0", so a
        // fresh install asks the server for everything. Example: stored version "42" emits
        // "sincronize" with "42".
        ProducaoDB db = new ProducaoDB(getContext());
        versao = db.ultimaVersaoProducao();
        if (versao == null || versao.isEmpty())
            versao = "0";
        mSocket.emit("sincronize", versao);
    }
}
