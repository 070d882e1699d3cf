/*
 * SQLite helper for a single table, carro, stored in livro_android.sqlite at schema version 1,
 * holding Produtos records. Each public method that touches the database opens it, does one
 * operation and closes it in a finally block, so no handle stays open between calls. save inserts
 * or updates depending on the record's id. The finders turn cursor rows into Produtos through
 * toList, and execSQL runs any statement it is given.
 */
package com.example.dev01.gsaproducao.domain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ProdutosBD extends SQLiteOpenHelper {

    private static final String TAG = "sql";

    public static final String NOME_BANCO = "livro_android.sqlite";
    public static final int VERSAO_BANCO = 1;

    public ProdutosBD(Context context) {
        super(context, NOME_BANCO, null, VERSAO_BANCO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Criando a Tabela produto...");

        String ddl = "create table if not exists carro (_id integer primary key autoincrement,"
                + "nome text,"
                + "desc text,"
                + "url_foto text,"
                + "url_info text,"
                + "url_video text,"
                + "latitude text,"
                + "longitude text,"
                + "tipo text"
                + ");";

        db.execSQL(ddl);

        Log.d(TAG, "Tabela produto criada com sucesso.");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * With an id of 0, the row is inserted and the new row ID is returned, or -1 if the insert
     * fails. Otherwise the row with that _id is updated, and the return value is the number of
     * rows changed, not the ID. For example, id 7 with a stored row 7 returns 1, and with no such
     * row returns 0.
     */
    public long save(Produtos produto) {
        long id = produto.id;
        SQLiteDatabase db = getWritableDatabase();
        try {
            // _id is left out, so an insert lets autoincrement assign it and an update never
            // changes it.
            ContentValues values = new ContentValues();
            values.put("nome", produto.nome);
            values.put("desc", produto.desc);
            values.put("url_foto", produto.urlFoto);
            values.put("url_info", produto.urlInfo);
            values.put("url_video", produto.urlVideo);
            values.put("latitude", produto.latitude);
            values.put("longitude", produto.longitude);
            values.put("tipo", produto.tipo);

            if (id != 0) {
                String _id = String.valueOf(produto.id);
                String[] whereArgs = new String[]{_id};
                int count = db.update("carro", values, "_id=?", whereArgs);
                return count;
            } else {
                id = db.insert("carro", "", values);
                return id;
            }
        } finally {
            db.close();
        }
    }

    /**
     * Deletes by _id and returns the number of rows removed, or 0 if none matched.
     */
    public int delete(Produtos produto) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            int count = db.delete("carro", "_id=?", new String[]{String.valueOf(produto.id)});
            Log.d(TAG, "Deletou [" + count + "] registro.");
            return count;
        } finally {
            db.close();
        }
    }

    public int deleteCarrosByTipo(String tipo) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // String.valueOf turns a null tipo into the text "null", which matches only rows whose
            // tipo holds that text.
            int count = db.delete("carro", "tipo=?", new String[]{String.valueOf(tipo)});
            Log.d(TAG, "Deletou [" + count + "] registro.");
            return count;
        } finally {
            db.close();
        }
    }

    public List<Produtos> findAll() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // toList reads the whole cursor before it and the database are closed.
            Cursor c = db.query("carro", null, null, null, null, null, null);
            List<Produtos> produtos = toList(c);
            c.close();
            return produtos;
        } finally {
            db.close();
        }
    }

    public List<Produtos> findAllByTipo(String tipo) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Rows are filtered by tipo, with the same null-to-"null" conversion as
            // deleteCarrosByTipo.
            Cursor c = db.query("carro", null, "tipo = ?", new String[]{String.valueOf(tipo)}, null, null, null);
            List<Produtos> produtos = toList(c);
            c.close();
            return produtos;
        } finally {
            db.close();
        }
    }

    /**
     * An empty cursor gives an empty list. Column positions are looked up by name for every row,
     * so the column order in the table does not matter. The cursor is not closed here; the caller
     * closes it.
     */
    public List<Produtos> toList(Cursor c) {
        List<Produtos> produtos = new ArrayList<Produtos>();

        if (c.moveToFirst()) {
            do {
                Produtos produto = new Produtos();
                // The object is added first and filled afterwards; the list holds the same
                // reference, so the result is the same.
                produtos.add(produto);

                // recupera os atributos de cardarecursos
                produto.id = c.getLong(c.getColumnIndex("_id"));
                produto.nome = c.getString(c.getColumnIndex("nome"));
                produto.desc = c.getString(c.getColumnIndex("desc"));
                produto.urlFoto = c.getString(c.getColumnIndex("url_foto"));
                produto.urlInfo = c.getString(c.getColumnIndex("url_info"));
                produto.urlVideo = c.getString(c.getColumnIndex("url_video"));
                produto.latitude = c.getString(c.getColumnIndex("latitude"));
                produto.longitude = c.getString(c.getColumnIndex("longitude"));
                produto.tipo = c.getString(c.getColumnIndex("tipo"));

                // mover para o próximo registro
            } while (c.moveToNext());
        }
        return produtos;
    }

    /**
     * Método para executar script sql
     *
     * @param sql
     */
    public void execSQL(String sql) {
        // Runs one statement that returns no result; each call opens and closes the database.
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL(sql);
        } finally {
            db.close();
        }
    }

    /**
     * Método para executar script sql com parâmetros.
     *
     * @param sql
     * @param args
     */
    public void execSQL(String sql, Object[] args) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Values in args are bound to the ? placeholders in order.
            db.execSQL(sql, args);
        } finally {
            db.close();
        }
    }

}
