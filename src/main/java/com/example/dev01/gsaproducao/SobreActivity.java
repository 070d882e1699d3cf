/*
 * Collects label/value rows and hands them to ListViewSobreAdapter for the list on the about
 * screen.
 */
package com.example.dev01.gsaproducao;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import controle.componentes.Funcoes;
import controle.componentes.ListViewSobreAdapter;
import controle.componentes.entidade.MyApp;

import entidade.AppSobre;

import java.util.ArrayList;

/**
 * About screen listing company contact, this app's installed version and the device identifiers.
 */
public class SobreActivity extends Activity {

    private Funcoes funcoes;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        funcoes = new Funcoes(this);
        // The first title setup runs before setContentView and the second after it with the real
        // title, so the order of these three calls is kept.
        funcoes.setTitleConfig("",true);
        setContentView( R.layout.activity_sobre);
        funcoes.setTitleConfig(getResources().getString(R.string.sobre),false);
        
        try {
            // Reads this app's own package entry. If it is not found, the catch only logs and the
            // list is left with no adapter.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            
            String versao = packageInfo.versionName;
            
            ListView list = (ListView) findViewById( R.id.listSobre);
            
            ArrayList<AppSobre> _sobre = new ArrayList<AppSobre>();
            
            _sobre.add(new AppSobre("Gourmet S/A","www.empresa.example\n(00) 5550-0100"));
            _sobre.add(new AppSobre("Versão",versao));
            _sobre.add(new AppSobre("Android ID", MyApp.getPda().getIMEI()));
            // The device row is added only when a positive id is stored. The Android ID row is
            // always shown.
            if(MyApp.getPda().getId()>0){
                _sobre.add(new AppSobre("Aparelho",String.valueOf(MyApp.getPda().getId())));
            }
            
            
            
            ListViewSobreAdapter adapter = new ListViewSobreAdapter(this,_sobre);
            
            list.setAdapter(adapter);
            
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SobreActivity.onCreate", "");
        }
        
    }
    
    
}
