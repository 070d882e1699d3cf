/*
 * Feeds a tab pager with one page per stage in the supplied Etapas list. Each page is a new
 * ProducaoFragment whose arguments carry the stage ID, the department, the stage's address flag
 * and the delivery flag. The tab title is the stage name and the page count is the list size, so
 * the list must not change while the pager uses it.
 */
package com.example.dev01.gsaproducao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.dev01.gsaproducao.domain.Etapas;
import com.example.dev01.gsaproducao.fragments.ProducaoFragment;

import java.util.List;

// ADAPTER DO FRAGMENTS
public class TabsAdapter extends FragmentPagerAdapter {

    private Context context;
    private String departamento;
    private String dptoEntrega; // N - INTERNO  - S
    private List<Etapas> ListaEtapas;

    public TabsAdapter(Context context, FragmentManager fm, String dpto, List<Etapas> etapas,String dptoEntrega) {
        super(fm);
        this.context = context;
        this.departamento = dpto;
        this.ListaEtapas = etapas;
        this.dptoEntrega = dptoEntrega;
    }


    @Override
    public Fragment getItem(final int position) {
        Bundle args =  new Bundle();
        // Stage ID "null" is the concluded-stage entry that EtapasLista.parserJSON appends.
        args.putString("etapa", ListaEtapas.get(position).ID);
        args.putString("dpto", departamento);
        args.putString("mostrarEndereco", ListaEtapas.get(position).Mostrar_Endereco);
        args.putString("dptoEntrega", this.dptoEntrega);

        Fragment f =  new ProducaoFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ListaEtapas.get(position).Nome;
    }

    @Override
    public int getCount() {
        return ListaEtapas.size();
    }
}
