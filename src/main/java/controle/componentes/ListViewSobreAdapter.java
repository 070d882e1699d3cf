package controle.componentes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import entidade.AppSobre;

import java.util.List;

/**
 * Rows of the About list, each with its title above its text.
 */
public class ListViewSobreAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppSobre> itens;

    public ListViewSobreAdapter(Context context, List<AppSobre> itens) {
        this.context = context;
        this.itens = itens;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public Object getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        AppSobre sobre = itens.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(sobre.titulo);
        ((TextView) view.findViewById(android.R.id.text2)).setText(sobre.texto);
        return view;
    }
}
