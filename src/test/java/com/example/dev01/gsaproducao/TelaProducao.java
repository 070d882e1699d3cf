package com.example.dev01.gsaproducao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.dev01.gsaproducao.fragments.ProducaoFragment;

import controle.componentes.entidade.WebServiceTransaction;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The stub server on a free port of 127.0.0.1, and the app started against it as a person would:
 * the address saved as the configuration screen saves it, MainActivity launched and a department
 * picked in its dialog.
 */
final class TelaProducao implements Closeable {
    /** Card views in the order they are read: the main item, its line, then the three sub-item slots. */
    static final int[] CAMPOS = {R.id.txtqtd, R.id.text, R.id.textobservacoes, R.id.textmesagarcom, R.id.texthora,
            R.id.textqtd, R.id.textnome, R.id.textobs, R.id.textqtd2, R.id.textnome2, R.id.textobs2,
            R.id.textqtd3, R.id.textnome3, R.id.textobs3};

    final int porta;
    final List<ShadowMediaPlayer> toques = new ArrayList<ShadowMediaPlayer>();
    private Process servidor;
    private ActivityController<MainActivity> controller;

    TelaProducao() throws IOException {
        porta = iniciarServidor(0);
        // The host's part: media info for the ring, which Robolectric has none of.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> toques.add(shadow));
    }

    /** Starts the stub server, afresh from its seed, on the given port (0: a free one). */
    int iniciarServidor(int portaPedida) throws IOException {
        ProcessBuilder builder = new ProcessBuilder("node", "stubs/server/server.js").redirectErrorStream(true);
        builder.environment().put("PORT", String.valueOf(portaPedida));
        servidor = builder.start();
        final BufferedReader saida = new BufferedReader(new InputStreamReader(servidor.getInputStream()));
        String linha = saida.readLine();
        if (linha == null || !linha.startsWith("listening on ")) {
            throw new IOException("stub server did not start: " + linha);
        }
        Thread dreno = new Thread(() -> {
            try {
                while (saida.readLine() != null) { }
            } catch (IOException ignored) { }
        });
        dreno.setDaemon(true);
        dreno.start();
        return Integer.parseInt(linha.substring("listening on ".length()).trim());
    }

    /** Stops the stub server; the app goes on. */
    void pararServidor() {
        try {
            servidor.getOutputStream().close();
            if (!servidor.waitFor(5, TimeUnit.SECONDS)) servidor.destroy();
        } catch (IOException | InterruptedException e) {
            servidor.destroy();
        }
    }

    /** Launches MainActivity against the stub server; it shows the department dialog. */
    MainActivity iniciar() {
        new WebServiceTransaction(org.robolectric.RuntimeEnvironment.getApplication())
                .insereWebServiceConnection("127.0.0.1", porta);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Picks a department in the start dialog and waits until its production screen shows its stages. */
    PedidoActivity escolher(int indice) {
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        dialogo.getListView().performItemClick(null, indice, indice);
        esperar(() -> pedido() != null && !fragmentos().isEmpty());
        return pedido();
    }

    PedidoActivity pedido() {
        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : (PedidoActivity) fragments.get(0);
    }

    List<ProducaoFragment> fragmentos() {
        List<ProducaoFragment> lista = new ArrayList<ProducaoFragment>();
        for (Fragment f : pedido().getChildFragmentManager().getFragments()) {
            if (f instanceof ProducaoFragment && f.getView() != null) lista.add((ProducaoFragment) f);
        }
        return lista;
    }

    View tela(String etapa) {
        for (ProducaoFragment f : fragmentos()) {
            if (etapa.equals(f.getArguments().getString("etapa"))) return f.getView();
        }
        return null;
    }

    /** The stage's list on screen, laid out in full. */
    RecyclerView lista(String etapa) {
        View tela = tela(etapa);
        if (tela == null) return null;
        RecyclerView rv = (RecyclerView) tela.findViewById(R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** Each card's non-empty texts, joined by " | ". */
    List<String> cartoes(String etapa) {
        List<String> cartoes = new ArrayList<String>();
        RecyclerView rv = lista(etapa);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            StringBuilder texto = new StringBuilder();
            for (int id : CAMPOS) {
                String parte = ((TextView) rv.getChildAt(i).findViewById(id)).getText().toString().trim();
                if (!parte.isEmpty()) texto.append(texto.length() > 0 ? " | " : "").append(parte);
            }
            cartoes.add(texto.toString().replace('\n', ' '));
        }
        return cartoes;
    }

    /** Taps the card whose texts hold the given one. */
    void tocar(String etapa, String texto) {
        RecyclerView rv = lista(etapa);
        List<String> cartoes = cartoes(etapa);
        for (int i = 0; i < cartoes.size(); i++) {
            if (cartoes.get(i).contains(texto)) {
                rv.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        fail("no card with " + texto + " in " + cartoes);
    }

    TextView botao(String etapa) {
        return (TextView) tela(etapa).findViewById(R.id.buttonFinalizar);
    }

    /** Waits, running the main looper, until the app shows what is asked (at most 15 s). */
    static void esperar(BooleanSupplier condicao) {
        long fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (System.nanoTime() < fim) {
            idle();
            if (condicao.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("the screen did not get there in time");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the app on screen; the server goes on. */
    void fecharApp() {
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    @Override
    public void close() {
        fecharApp();
        pararServidor();
    }
}
