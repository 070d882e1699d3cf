/*
 * Drives Funcoes over an activity that Robolectric.setupActivity builds and resumes: toasts, alert
 * and confirm dialogs, the progress dialog and popup window, and Ping against a local HTTP server.
 * Work posted to the main looper only runs when idle() drains it, so each check on a toast, click
 * or message update follows an idle call.
 */
package controle.componentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dev01.gsaproducao.R;
import com.example.dev01.gsaproducao.WebServiceConfigurationActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FuncoesTest {
    private Funcoes funcoes;

    @Before
    public void setUp() {
        funcoes = new Funcoes(Robolectric.setupActivity(WebServiceConfigurationActivity.class));
    }

    /**
     * Runs every task queued on the main looper, so posted toasts, listener calls and message
     * changes take effect before asserting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toastForaDoModuloComandaTrocaTodaComandaPorMesa() {
        // With true, every "Comanda" becomes "Mesa" and every "comanda" becomes "mesa", keeping
        // the first letter's case.
        funcoes.msgToast("Comanda 1, Comanda 2 e comanda 3", Toast.LENGTH_SHORT, true);
        idle();
        assertEquals("Mesa 1, Mesa 2 e mesa 3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertaEConfirmacaoChamamSeusOuvintes() {
        AtomicInteger cliques = new AtomicInteger();
        funcoes.msgAlertPositiveButton("Salvo", "", (d, w) -> cliques.incrementAndGet());
        AlertDialog alerta = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The title is expected to be "GSA Produção" although an empty second argument was passed.
        assertEquals("GSA Produção", shadowOf(alerta).getTitle().toString());
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, cliques.get());

        // Positive adds 10 and negative adds 100, so the total of 101 (1 from before plus 100)
        // proves only the negative listener ran.
        funcoes.msgConfirm("Apagar?", "", (d, w) -> cliques.addAndGet(10), (d, w) -> cliques.addAndGet(100));
        AlertDialog confirmacao = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Não", confirmacao.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirmacao.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(101, cliques.get());
    }

    @Test
    public void progressoEJanelaAbremEFecham() {
        // Opens a progress dialog that cannot be cancelled; the later call with R.string.salvar
        // checks the same with a resource id message.
        funcoes.dialogNew("", "Carregando", false, null);
        ProgressDialog progresso = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progresso.isShowing());
        assertFalse(shadowOf(progresso).isCancelable());
        funcoes.dialogMessage("Quase lá");
        idle();
        assertEquals("Quase lá", shadowOf(progresso).getMessage().toString());
        funcoes.dialogEnd();
        assertFalse(progresso.isShowing());
        funcoes.dialogNew("", R.string.salvar, false, null);
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        funcoes.dialogEnd();

        TextView conteudo = new TextView(funcoes.getContext());
        funcoes.dialogPopUpNew(conteudo);
        // isShown is true only when the view is attached in a visible window, so the popup really
        // holds the content.
        assertTrue(conteudo.isShown());
        funcoes.dialogPopUpEnd();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pingSoDaVerdadeComStatus200() throws Exception {
        // Port 0 lets the system pick a free port, bound to loopback only.
        HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/", troca -> {
            // Answers 200 only for the path "/ok" and 404 otherwise; -1 means a response with no
            // body.
            troca.sendResponseHeaders(troca.getRequestURI().getPath().equals("/ok") ? 200 : 404, -1);
            troca.close();
        });
        servidor.start();
        try {
            String base = "http://127.0.0.1:" + servidor.getAddress().getPort();
            assertTrue(Funcoes.Ping(base + "/ok"));
            assertFalse(Funcoes.Ping(base + "/nada"));
            // A URL with no scheme must give false.
            assertFalse(Funcoes.Ping("127.0.0.1/ok"));
        } finally {
            // Stopped in finally so the server is released even when an assertion fails.
            servidor.stop(0);
        }
    }
}
