package controle.componentes.entidade;

import android.provider.Settings;

import com.example.dev01.gsaproducao.ProdutosApplication;

/**
 * The module this app works in and the device it runs on.
 */
public class MyApp {

    public enum Modulo { MESA, COMANDA }

    /**
     * The production screens serve tables: no module setting exists here.
     */
    public static Modulo getModulo() {
        return Modulo.MESA;
    }

    /**
     * This device, known by its Android ID. It has no id of its own until one is registered.
     */
    public static Pda getPda() {
        return new Pda(Settings.Secure.getString(ProdutosApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID), 0);
    }
}
