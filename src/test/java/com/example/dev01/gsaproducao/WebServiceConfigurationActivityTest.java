package com.example.dev01.gsaproducao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import controle.componentes.entidade.WebService;
import controle.componentes.entidade.WebServiceTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebServiceConfigurationActivityTest {

    private static ActivityController<WebServiceConfigurationActivity> salvar(String ip, String porta) {
        ActivityController<WebServiceConfigurationActivity> controller =
                Robolectric.buildActivity(WebServiceConfigurationActivity.class).setup();
        WebServiceConfigurationActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.editWebServiceIP)).setText(ip);
        ((EditText) activity.findViewById(R.id.editWebServicePorta)).setText(porta);
        activity.findViewById(R.id.buttonWebServiceSalvar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void salvaIpSemZerosEPortaConfirmaEVoltaComOk() {
        WebServiceConfigurationActivity activity = salvar("192.168.001.010", "3000").get();

        WebService web = new WebServiceTransaction(RuntimeEnvironment.getApplication()).retornaWebServiceConnection();
        assertEquals("192.168.1.10", web.getIp());
        assertEquals(3000, web.getPorta());

        AlertDialog confirmacao = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.config_salvas_sucesso), shadowOf(confirmacao).getMessage().toString());
        confirmacao.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        WebServiceConfigurationActivity reaberta = Robolectric.buildActivity(WebServiceConfigurationActivity.class).setup().get();
        assertEquals("192.168.1.10", ((EditText) reaberta.findViewById(R.id.editWebServiceIP)).getText().toString());
        assertEquals("3000", ((EditText) reaberta.findViewById(R.id.editWebServicePorta)).getText().toString());
    }

    @Test
    public void ipQueTerminaEmZeroGuardaOUltimoOcteto() {
        salvar("10.0.0.000", "3000");
        assertEquals("10.0.0.0", new WebServiceTransaction(RuntimeEnvironment.getApplication()).retornaWebServiceConnection().getIp());
    }

    @Test
    public void menuAbreOSobre() {
        WebServiceConfigurationActivity activity = Robolectric.buildActivity(WebServiceConfigurationActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(1);
        assertEquals(SobreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void portaVaziaNaoSalva() {
        WebServiceConfigurationActivity activity = salvar("10.0.0.1", "").get();

        assertEquals(0, new WebServiceTransaction(RuntimeEnvironment.getApplication()).retornaWebServiceConnection().getPorta());
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
        assertTrue(!activity.isFinishing());
    }
}
