package com.example.dev01.gsaproducao.fragments;

/**
 * Subclasse dos fragmentos da aplicação.
 */
public class BaseFragment extends livroandroid.lib.fragment.BaseFragment {

}
