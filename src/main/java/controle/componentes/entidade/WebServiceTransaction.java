package controle.componentes.entidade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.dev01.gsaproducao.domain.ProducaoDB;

/**
 * Reads and saves the server's address in table WEBSERVICECONNECTION, which ProducaoDB creates.
 * Only one address is kept.
 */
public class WebServiceTransaction {
    private static final String TABELA = "WEBSERVICECONNECTION";
    private final Context context;

    public WebServiceTransaction(Context context) {
        this.context = context;
    }

    /**
     * The saved address, or an empty IP with port 0 when none is saved.
     */
    public WebService retornaWebServiceConnection() {
        ProducaoDB helper = new ProducaoDB(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            Cursor c = db.query(TABELA, new String[]{"ip", "porta"}, null, null, null, null, null, "1");
            try {
                return c.moveToFirst() ? new WebService(c.getString(0), c.getInt(1)) : new WebService("", 0);
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }

    /**
     * Replaces the saved address. Returns the new row id, above 0 when saved, -1 when not.
     */
    public long insereWebServiceConnection(String ip, int porta) {
        ProducaoDB helper = new ProducaoDB(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete(TABELA, null, null);
            ContentValues values = new ContentValues();
            values.put("ip", ip);
            values.put("porta", porta);
            return db.insert(TABELA, null, values);
        } finally {
            db.close();
        }
    }
}
