package com.example.dev01.gsaproducao;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: keeps its own instance and, per key, whether a screen needs refreshing.
 */
public class ProdutosApplication extends Application {
    private static ProdutosApplication instance = null;
    private final Map<String, Boolean> precisaAtualizar = new HashMap<String, Boolean>();

    public static ProdutosApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void setPrecisaAtualizar(String chave, boolean precisa) {
        precisaAtualizar.put(chave, precisa);
    }
}
