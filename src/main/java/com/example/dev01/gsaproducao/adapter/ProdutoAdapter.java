/*
 * Binds a list of Producao records to RecyclerView cards. Each card shows a product name and
 * quantity, an origin line (counter, table, delivery, tab, waiter), observations, a time, up to
 * three sub-item slots and a checkbox. Three constructor strings stay fixed for the adapter's life
 * and steer each bind: etapa, and the pair MostrarEndereco/dptoEntrega, which together switch the
 * card to a delivery item list. Every bind also reads the shared ParametrosLista.parametro list.
 * Taps go to the ItemOnClickListener passed in. Because holders are recycled, each bind resets the
 * text, style, layout rules and colours that an earlier item may have left.
 */
package com.example.dev01.gsaproducao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dev01.gsaproducao.R;
import com.example.dev01.gsaproducao.domain.Parametros;
import com.example.dev01.gsaproducao.domain.ParametrosLista;
import com.example.dev01.gsaproducao.domain.Producao;
import com.example.dev01.gsaproducao.utils.UtilFuncoes;

import java.util.List;

/**
 * Inflates adapter_producao for every row and fills it in onBindViewHolder. That method first
 * builds strings from the item, then places the sub-item slots, and last anchors the origin line
 * under whichever view ended up lowest.
 */
public class ProdutoAdapter extends RecyclerView.Adapter<ProdutoAdapter.CarrosViewHolder> {
    // classe que vai representar cada um dos itens da lista
    public static class CarrosViewHolder extends RecyclerView.ViewHolder {
        /**
         * These seven views make up the main card: product name, quantity prefix, origin line,
         * observation block, time, selection checkbox and the card used for background colour.
         */
        public TextView tNome;
        public TextView tTxtqtd;
        public TextView tGarcomMesaComanda;
        public TextView tObservacoes;
        public TextView tTexthora;
        public CheckBox tCheckBox;
        public CardView cardView;

        public RelativeLayout relativeLayout;
        public FrameLayout framelayout;

        /**
         * The sub-item slots are grouped by block, not by digit. Slot one is tNome2/tqtd3/obsOpc,
         * slot two is tNome3/tqtd4/obsOpc3 and slot three is tNome4/tqtd5/obsOpc4.
         */
        public TextView tNome2;
        public TextView tqtd3;
        public TextView obsOpc;

        public TextView tNome3;
        public TextView tqtd4;
        public TextView obsOpc3;

        public TextView tNome4;
        public TextView tqtd5;
        public TextView obsOpc4;

        /**
         * Each view is looked up once per inflated layout. Binding then reuses these references
         * instead of searching the tree again. The casts must match the view types declared in
         * adapter_producao, or construction throws ClassCastException.
         */
        public CarrosViewHolder(View view) {
            super(view);
            tNome = (TextView) view.findViewById(R.id.text);
            tTxtqtd = (TextView) view.findViewById(R.id.txtqtd);
            tGarcomMesaComanda = (TextView) view.findViewById(R.id.textmesagarcom);
            tObservacoes = (TextView) view.findViewById(R.id.textobservacoes);
            tTexthora = (TextView) view.findViewById(R.id.texthora);
            tCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
            cardView = (CardView) view.findViewById(R.id.card_view);

            relativeLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout) ;
            framelayout = (FrameLayout)view.findViewById(R.id.frameLayout) ;
            tNome2 = (TextView) view.findViewById(R.id.textnome);
            tqtd3 = (TextView) view.findViewById(R.id.textqtd);
            obsOpc = (TextView) view.findViewById(R.id.textobs);

            tNome3 = (TextView) view.findViewById(R.id.textnome2);
            tqtd4 = (TextView) view.findViewById(R.id.textqtd2);
            obsOpc3 = (TextView) view.findViewById(R.id.textobs2);

            tNome4 = (TextView) view.findViewById(R.id.textnome3);
            tqtd5 = (TextView) view.findViewById(R.id.textqtd3);
            obsOpc4= (TextView) view.findViewById(R.id.textobs3);

        }

    }

    /**
     * Interface para responder cliques curtos e cliques longos nos itens
     */
    public interface ItemOnClickListener {

        /**
         * Called with the row's root view and the position the row had when it was bound. The
         * adapter's long-click handler returns true afterwards, so a long press does not also fire
         * onClickItem.
         */
        void onLongClickItem(View v, int position);

        /**
         * Receives the same root view and bind-time position as the long-click callback.
         */
        void onClickItem(View v, int position);

    }

    /**
     * Used both to inflate rows and to resolve colour resources when painting the card background.
     */
    private final Context context;
    /**
     * The caller's list is kept as given, not copied. It may be null, in which case getItemCount
     * reports zero rows.
     */
    private final List<Producao> producao;
    /**
     * The literal string "null" here hides the checkbox, leaves rows without click handling and
     * shows the completion time instead of the emission time. It is always compared as
     * "null".equals(etapa), so a real null reference does not throw.
     */
    private final String etapa;
    /**
     * Compared with .equals on every bind, so it must not be null. Only together with dptoEntrega
     * equal to "S" does it switch on the delivery-list mode.
     */
    private final String MostrarEndereco;
    /**
     * Must not be null. On its own, "N" adds the " - ITEM" sequence to the origin line, and "S"
     * lets a filled delivery list anchor the origin line under the observation view.
     */
    private final String dptoEntrega;
    protected static final String TAG = "livroandroid";
    /**
     * Left null when etapa is "null", which is the only thing that makes onBindViewHolder skip
     * attaching click handlers.
     */
    private ItemOnClickListener itemOnClickListener;

    /**
     * Click handling is decided once here, not per row.
     */
    public ProdutoAdapter(Context context, List<Producao> producao, ItemOnClickListener itemOnClickListener, String etapaSelecionada, String m_Endereco, String dptoEntrega) {
        this.context = context;
        this.producao = producao;
        etapa = etapaSelecionada;
        this.MostrarEndereco = m_Endereco;
        this.dptoEntrega = dptoEntrega;
        // The listener is dropped when the step is the string "null". Every row bound by this
        // adapter then stays non-clickable.
        if(!"null".equals(etapaSelecionada)) {
            this.itemOnClickListener = itemOnClickListener;
        }

    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows, so RecyclerView never calls onBindViewHolder against it.
        return producao != null ? producao.size() : 0;
    }

    // infla uma view a partir do layout xml e retorna o holder
    @Override
    public CarrosViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // infla o xml
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_producao, viewGroup, false);

        // pega a referencia dos textviews
        return new CarrosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CarrosViewHolder holder, final int position) {
        // Every string built below comes only from this item and its SUB_ITENS, so nothing carries
        // over between rows except what the holder views still hold.
        final Producao c = producao.get(position);
        String subitens = "";
        String linha2 = "";
        String linhaObsOpcionais = "";
        String linhaObsOpsubItens = "";
        Integer qtdSubItens = 0;
        String listaItensDelivery = "";
        String totalizarporDP = "N";
        // Only the last element's flag survives the loop. An empty parameter list keeps the
        // default "N".
        for (Parametros p : ParametrosLista.parametro) {
            totalizarporDP = p.PRODUCAO_TOTALIZAR_ITENS_DEL;
        }
        // etapa never changes for this adapter, so a recycled holder never needs the checkbox made
        // visible again.
        if("null".equals(etapa)){
            holder.tCheckBox.setVisibility(View.INVISIBLE);
        }
        String QtdProducao ;
        // The unit abbreviation wins over the numeric quantity. A product with SIGLA_UN_PRODUCAO
        // "KG" shows "KG x " instead of its quantity.
        if(UtilFuncoes.isNullOrEmpty(c.SIGLA_UN_PRODUCAO)){
            QtdProducao = c.qtdproduto_PRODUCAO;
        }else{
            QtdProducao = c.SIGLA_UN_PRODUCAO ;
        }

        // The origin line is concatenated in a fixed order: counter, table, delivery, item
        // sequence, tab, waiter. For example, table 5 with tab 12 and waiter ANA gives "MESA 5
        // COMANDA 12   ANA".
        if(!UtilFuncoes.isNullOrEmpty(c.ID_ITEM_BALCAO)){
            linha2 += "BALCAO "+c.ID_ITEM_BALCAO+"   ";
        }
        if(!UtilFuncoes.isNullOrEmpty(c.nummesa_PRODUCAO)){
            linha2 += "MESA "+c.nummesa_PRODUCAO+"   ";
        }
        if(!UtilFuncoes.isNullOrEmpty(c.ID_ITEM_DELIVERY)){
            // In delivery-list mode the order number and address go on the origin line, and the
            // product itself moves into listaItensDelivery. Otherwise only the order number is
            // added, with no trailing spacing.
            if (MostrarEndereco.equals("S") && dptoEntrega.equals("S")) {
                if(!UtilFuncoes.isNullOrEmpty(c.ENDERECO_ENTREGA)) {
                    linha2 += "DELIVERY " + c.NRO_DELIVERY +"   "+ c.ENDERECO_ENTREGA+"   ";
                }if (totalizarporDP.equals("N")) {
                    listaItensDelivery += QtdProducao + "x " + c.nomeproduto_PRODUCAO;
                }else {
                    if("null".equals(etapa)) {
                        listaItensDelivery += QtdProducao + "x " + c.nomeproduto_PRODUCAO;
                    }
                }
            }else{
                linha2 += "DELIVERY " + c.NRO_DELIVERY;
            }
        }
        // Shows the sequence of the item within its department only when dptoEntrega is "N".
        if(!UtilFuncoes.isNullOrEmpty(c.SEQ_ITEM_DEPTO_DELIVERY) && dptoEntrega.equals("N")){
            linha2 += " - ITEM "+ c.SEQ_ITEM_DEPTO_DELIVERY +"  ";
        }
        if(!UtilFuncoes.isNullOrEmpty(c.numcomanda_PRODUCAO)){
            linha2 += "COMANDA "+ c.numcomanda_PRODUCAO +"   ";
        }
        // The literal "undefined" is treated like an empty waiter name.
        if(!UtilFuncoes.isNullOrEmpty(c.nomegarcom_PRODUCAO) && !c.nomegarcom_PRODUCAO.equals("undefined")){
            linha2 +=c.nomegarcom_PRODUCAO;
        }
        // Both the literal "null" and the empty string mean no observation. The opcprodutos field
        // is read with .equals, so it must not be a null reference.
        if(!c.obsprodutos_PRODUCAO.equals("null") && !c.obsprodutos_PRODUCAO.equals("")){
            linhaObsOpcionais = c.obsprodutos_PRODUCAO ;
        }
        if(!c.opcprodutos_PRODUCAO.equals("null")) {
            // Each "*" gets a newline before it, so every optional prints on its own line. When
            // there is no observation, replaceFirst removes the first of those newlines. For
            // example, "*BACON*OVO" becomes "\n*BACON\n*OVO" and then "*BACON\n*OVO".
            linhaObsOpcionais += c.opcprodutos_PRODUCAO.replaceAll("\\*", "\n\\*");
            if(c.obsprodutos_PRODUCAO.equals("") || c.obsprodutos_PRODUCAO.equals("null")){
                linhaObsOpcionais =linhaObsOpcionais.replaceFirst("\n\\*", "\\*");
            }

        }
        String[] horario;
        // Which timestamp is shown depends on etapa: the step's emission time normally, and the
        // completion time when etapa is "null".
        if(!"null".equals(etapa)){
            horario = c.DHemissaoEtapa_PRODUCAO.split(":") ;
        }else {
            horario = c.DHconcluido_etapa_PRODUCAO.split(":");
        }
        // A cancelled item puts a label two lines above the name. The two newlines before the
        // quantity keep it level with the name. The colour is set later, when the card background
        // is chosen.
        if(c.Cancelado_PRODUCAO.equals("S")){
            holder.tNome.setText("ITEM CANCELADO  "+"\n\n"+c.nomeproduto_PRODUCAO);
            holder.tNome.setTypeface(holder.tNome.getTypeface(), Typeface.ITALIC);
            holder.tTxtqtd.setTypeface(holder.tTxtqtd.getTypeface(), Typeface.ITALIC);
            holder.tTxtqtd.setText("\n" +"\n"+QtdProducao+" x ");
        }else{
            holder.tNome.setText(c.nomeproduto_PRODUCAO);
            // Colour, paint flags and typeface are reset because a recycled holder may keep
            // styling from an earlier bind.
            holder.tNome.setTypeface(null, Typeface.NORMAL);
            holder.tTxtqtd.setTypeface(null, Typeface.NORMAL);
            holder.tNome.setTextColor(Color.parseColor("#ffffff"));
            holder.tNome.setPaintFlags(0);
            holder.tTxtqtd.setTextColor(Color.parseColor("#ffffff"));
            holder.tTxtqtd.setText(QtdProducao+" x ");
            holder.tTxtqtd.setPaintFlags(0);
        }
        holder.tGarcomMesaComanda.setText(linha2);

        // Only the first two colon-separated fields are shown, so "10:35:20" displays "10:35". The
        // chosen timestamp must contain at least one colon.
        holder.tTexthora.setText(horario[0]+":"+horario[1]);

            // All nine slot views are blanked first. Slots that this item does not fill must not
            // show a previous item's sub-items.
            holder.tNome2.setText("");
            holder.tqtd3.setText("");
            holder.obsOpc.setText("");

            holder.tNome3.setText("");
            holder.tqtd4.setText("");
            holder.obsOpc3.setText("");

            holder.tNome4.setText("");
            holder.tqtd5.setText("");
            holder.obsOpc4.setText("");

        // One LayoutParams instance, placed below the observation block, is shared by all nine
        // slot views. Slots that get filled replace it with their own instance below.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.BELOW, holder.tObservacoes.getId());

        holder. tNome2.setLayoutParams(textParams);
        holder. tNome3.setLayoutParams(textParams);
        holder. tNome4.setLayoutParams(textParams);
        holder. obsOpc.setLayoutParams(textParams);
        holder. obsOpc3.setLayoutParams(textParams);
        holder. obsOpc4.setLayoutParams(textParams);
        holder. tqtd3.setLayoutParams(textParams);
        holder.tqtd4.setLayoutParams(textParams);
        holder.tqtd5.setLayoutParams(textParams);

        // Fills at most three slots, chosen by qtdSubItens (0, 1, 2). Sub-items beyond the third
        // get no slot, but their observations still feed subitens.
        for (Producao p : c.SUB_ITENS) {

            if (MostrarEndereco.equals("S") && dptoEntrega.equals("S")) {
                // Resetting to -1 means no slot index matches in this iteration, and the increment
                // at the end of the loop brings it back to 0. In delivery-list mode no slot is
                // ever filled, and qtdSubItens ends at 0.
                qtdSubItens =-1;
                if(UtilFuncoes.isNullOrEmpty(p.SIGLA_UN_PRODUCAO)){
                    QtdProducao = p.qtdproduto_PRODUCAO;
                }else{
                    QtdProducao = p.SIGLA_UN_PRODUCAO ;
                }
                // Without totalizing, each sub-item adds a line "\n qty x name". With totalizing
                // and a real step, each adds "QTD_ITEM_DPTO x NOME_DPTO" followed by a newline.
                if (totalizarporDP.equals("N")) {
                    listaItensDelivery += " \n" + QtdProducao + "x " + p.nomeproduto_PRODUCAO;
                }else {
                    if(!"null".equals(etapa)) {
                        listaItensDelivery += p.QTD_ITEM_DPTO + "x " + p.NOME_DPTO + " \n" ;
                    }else {
                        listaItensDelivery += " \n"+QtdProducao + "x " + p.nomeproduto_PRODUCAO;
                    }
                }
            } else {
                if(UtilFuncoes.isNullOrEmpty(p.SIGLA_UN_PRODUCAO)){
                    QtdProducao = p.qtdproduto_PRODUCAO;
                }else{
                    QtdProducao = p.SIGLA_UN_PRODUCAO ;
                }
                // Unlike the main product, no leading newline is stripped here. An optional-only
                // sub-item "*OVO" yields "\n*OVO", while observation "SEM SAL" plus "*OVO" yields
                // "SEM SAL\n*OVO".
                if(!p.obsprodutos_PRODUCAO.equals("null") && !p.obsprodutos_PRODUCAO.equals("")){
                    linhaObsOpsubItens = p.obsprodutos_PRODUCAO ;
                }
                if(!p.opcprodutos_PRODUCAO.equals("null") &&
                    !p.opcprodutos_PRODUCAO.equals("")) {
                    if(!linhaObsOpsubItens.equals("")){
                        linhaObsOpsubItens += p.opcprodutos_PRODUCAO.replaceAll("\\*","\n\\*") ;
                    }else{
                        linhaObsOpsubItens =p.opcprodutos_PRODUCAO.replaceAll("\\*","\n\\*") ;
                    }
                }
            }
            if (qtdSubItens==0) {
                // In the first slot, the name sits below the observation block and right of the
                // main quantity. Its observation sits directly below that name.
                RelativeLayout.LayoutParams aTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                aTextViewParams.addRule(RelativeLayout.BELOW, holder.tObservacoes.getId());
                aTextViewParams.addRule(RelativeLayout.RIGHT_OF, holder.tTxtqtd.getId());
                holder.tNome2.setLayoutParams(aTextViewParams);
                holder.tNome2.setText(p.nomeproduto_PRODUCAO);
                holder.tNome2.setTextColor(Color.parseColor("#ffffff"));
                holder.tNome2.setTextSize(25);
                holder.tNome2.setLayoutParams(aTextViewParams);

                RelativeLayout.LayoutParams qtd3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The quantity is anchored to the frame layout rather than to tTxtqtd, so it stays
                // in its own column beside the name.
                qtd3.addRule(RelativeLayout.BELOW, holder.tObservacoes.getId());
                qtd3.addRule(RelativeLayout.RIGHT_OF, holder.framelayout.getId());
                holder.tqtd3.setLayoutParams(qtd3);
                holder.tqtd3.setText(QtdProducao+" x");
                holder.tqtd3.setTextColor(Color.parseColor("#ffffff"));
                holder.tqtd3.setTextSize(25);
                holder.tqtd3.setLayoutParams(qtd3);

                RelativeLayout.LayoutParams aTextViewParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                aTextViewParams3.addRule(RelativeLayout.BELOW, holder.tNome2.getId());
                aTextViewParams3.addRule(RelativeLayout.RIGHT_OF, holder.tTxtqtd.getId());
                holder.obsOpc.setLayoutParams(aTextViewParams3);
                holder.obsOpc.setText(linhaObsOpsubItens);
                holder.obsOpc.setTextColor(Color.parseColor("#ffffff"));
                holder.obsOpc.setTextSize(20);
                holder.obsOpc.setTypeface(holder.obsOpc.getTypeface(), Typeface.ITALIC);
                holder.obsOpc.setLayoutParams(aTextViewParams3);

            }
            // The second slot stacks under the first slot's observation view, so its position
            // depends on the first slot having been laid out.
            if (qtdSubItens==1) {
                RelativeLayout.LayoutParams aTextViewParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                aTextViewParams6.addRule(RelativeLayout.BELOW, holder.obsOpc.getId());
                aTextViewParams6.addRule(RelativeLayout.RIGHT_OF, holder.tTxtqtd.getId());
                holder.tNome3.setLayoutParams(aTextViewParams6);
                holder.tNome3.setText(p.nomeproduto_PRODUCAO);
                holder.tNome3.setTextColor(Color.parseColor("#ffffff"));
                holder.tNome3.setTextSize(25);
                holder.tNome3.setLayoutParams(aTextViewParams6);

                RelativeLayout.LayoutParams qtd4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                qtd4.addRule(RelativeLayout.BELOW, holder.obsOpc.getId());
                qtd4.addRule(RelativeLayout.RIGHT_OF, holder.framelayout.getId());
                holder.tqtd4.setLayoutParams(qtd4);
                holder.tqtd4.setText(QtdProducao+" x");
                holder.tqtd4.setTextColor(Color.parseColor("#ffffff"));
                holder.tqtd4.setTextSize(25);
                holder.tqtd4.setLayoutParams(qtd4);

                RelativeLayout.LayoutParams aTextViewParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                aTextViewParams4.addRule(RelativeLayout.BELOW, holder.tNome3.getId());
                aTextViewParams4.addRule(RelativeLayout.RIGHT_OF, holder.tTxtqtd.getId());
                holder.obsOpc3.setLayoutParams(aTextViewParams4);
                holder.obsOpc3.setText(linhaObsOpsubItens);
                holder.obsOpc3.setTextColor(Color.parseColor("#ffffff"));
                holder.obsOpc3.setTextSize(20);
                holder.obsOpc3.setTypeface(holder.obsOpc3.getTypeface(), Typeface.ITALIC);
                holder.obsOpc3.setLayoutParams(aTextViewParams4);

            }
            // The third slot stacks under the second slot's observation view, the same way.
            if (qtdSubItens==2) {
                RelativeLayout.LayoutParams aTextViewParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                aTextViewParams5.addRule(RelativeLayout.BELOW, holder.obsOpc3.getId());
                aTextViewParams5.addRule(RelativeLayout.RIGHT_OF, holder.tTxtqtd.getId());
                holder.tNome4.setLayoutParams(aTextViewParams5);
                holder.tNome4.setText(p.nomeproduto_PRODUCAO);
                holder.tNome4.setTextColor(Color.parseColor("#ffffff"));
                holder.tNome4.setTextSize(25);
                holder.tNome4.setLayoutParams(aTextViewParams5);

                RelativeLayout.LayoutParams qtd5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                qtd5.addRule(RelativeLayout.BELOW, holder.obsOpc3.getId());
                qtd5.addRule(RelativeLayout.RIGHT_OF, holder.framelayout.getId());
                holder.tqtd5.setLayoutParams(qtd5);
                holder.tqtd5.setText(QtdProducao+" x");
                holder.tqtd5.setTextColor(Color.parseColor("#ffffff"));
                holder.tqtd5.setTextSize(25);
                holder.tqtd5.setLayoutParams(qtd5);

                RelativeLayout.LayoutParams aTextViewParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                aTextViewParams2.addRule(RelativeLayout.BELOW, holder.tNome4.getId());
                aTextViewParams2.addRule(RelativeLayout.RIGHT_OF, holder.tTxtqtd.getId());
                holder.obsOpc4.setLayoutParams(aTextViewParams2);
                holder.obsOpc4.setText(linhaObsOpsubItens);
                holder.obsOpc4.setTextColor(Color.parseColor("#ffffff"));
                holder.obsOpc4.setTextSize(20);
                holder.obsOpc4.setTypeface(holder.obsOpc4.getTypeface(), Typeface.ITALIC);
                holder.obsOpc4.setLayoutParams(aTextViewParams2);

            }
            // A sub-item's observation text is added to subitens and then cleared, so the next
            // sub-item starts with an empty line. In delivery-list mode the line is never filled,
            // so subitens stays empty.
            if (linhaObsOpsubItens != "") {
                subitens += "\n" + linhaObsOpsubItens;
                linhaObsOpsubItens ="";
            }

            // Outside delivery-list mode this ends equal to the number of sub-items. For example,
            // four sub-items leave 4, of which only three fill slots.
            qtdSubItens++;
        }
        // In delivery-list mode the observation view holds the whole item list, and the name and
        // quantity are blanked. Its new params carry only RIGHT_OF, so it no longer sits below the
        // name.
        if (MostrarEndereco.equals("S") && dptoEntrega.equals("S")) {
            holder.tObservacoes.setText(listaItensDelivery) ;
            holder.tNome.setText("") ;
            holder.tTxtqtd.setText("") ;
            RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams2.addRule(RelativeLayout.RIGHT_OF, holder.tTxtqtd.getId());
            holder.tObservacoes.setLayoutParams(textParams2);
        }else{
            holder.tObservacoes.setText(linhaObsOpcionais);
        }
        // After the loop, qtdSubItens-1 is the index of the last sub-item, or -1 when no slot was
        // filled; from 2 on, the line goes under the third slot, the last one shown. The
        // observation line counts as empty here when it has two characters or fewer.
        if (linhaObsOpcionais.length() <= 2) {

            // With no observations anywhere, the origin line starts below the name. addRule with
            // BELOW again replaces the earlier anchor rather than adding a second one.
            if(subitens.equals("")){
                    RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    textParams2.addRule(RelativeLayout.BELOW, holder.tNome.getId());
                    textParams2.addRule(RelativeLayout.RIGHT_OF, holder.tTxtqtd.getId());
                // A filled delivery list puts the origin line under the observation view that
                // holds that list.
                if (!listaItensDelivery.equals("") ) {
                    if (dptoEntrega.equals("S")) {
                        textParams2.addRule(RelativeLayout.BELOW, holder.tObservacoes.getId());
                    }
                }else {
                    // Otherwise the line goes under the name of the last filled slot. With no
                    // sub-items, index -1 matches none of these, and the line stays below the main
                    // name.
                    if (qtdSubItens-1 == 0) {
                        textParams2.addRule(RelativeLayout.BELOW, holder.tNome2.getId());
                    }
                    if (qtdSubItens-1 == 1) {
                        textParams2.addRule(RelativeLayout.BELOW, holder.tNome3.getId());
                    }
                    if (qtdSubItens-1 >= 2) {
                        textParams2.addRule(RelativeLayout.BELOW, holder.tNome4.getId());
                    }

                }
                holder.tGarcomMesaComanda.setLayoutParams(textParams2);
            }else{
                // Sub-item observations exist, so the line goes under the last slot's observation
                // view. A non-empty subitens implies at least one sub-item, so the index is 0 or
                // more.
                RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if(qtdSubItens-1 ==0) {
                    textParams2.addRule(RelativeLayout.BELOW, holder.obsOpc.getId());
                }
                if(qtdSubItens-1 ==1) {
                    textParams2.addRule(RelativeLayout.BELOW, holder.obsOpc3.getId());
                }
                if(qtdSubItens-1 >=2) {
                    textParams2.addRule(RelativeLayout.BELOW, holder.obsOpc4.getId());
                }
                textParams2.addRule(RelativeLayout.RIGHT_OF, holder.tTxtqtd.getId());
                holder.tGarcomMesaComanda.setLayoutParams(textParams2);
            }
        } else {
            if(subitens.equals("")){
                // With a longer main observation, the line goes under the last slot's observation
                // view. With no sub-items (index -1), it goes under the observation block itself.
                RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if(qtdSubItens-1 ==0) {
                    textParams2.addRule(RelativeLayout.BELOW, holder.obsOpc.getId());
                }
                if(qtdSubItens-1 ==1) {
                    textParams2.addRule(RelativeLayout.BELOW, holder.obsOpc3.getId());
                }
                if(qtdSubItens-1 >=2) {
                    textParams2.addRule(RelativeLayout.BELOW, holder.obsOpc4.getId());
                }
                if(qtdSubItens-1 ==-1) {
                    textParams2.addRule(RelativeLayout.BELOW, holder.tObservacoes.getId());
                }
                textParams2.addRule(RelativeLayout.RIGHT_OF, holder.tTxtqtd.getId());
                holder.tGarcomMesaComanda.setLayoutParams(textParams2);
            }else{
                // Same choice as above, without the -1 case, because a non-empty subitens means at
                // least one sub-item exists.
                RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if(qtdSubItens-1 ==0) {
                    textParams2.addRule(RelativeLayout.BELOW, holder.obsOpc.getId());
                }
                if(qtdSubItens-1 ==1) {
                    textParams2.addRule(RelativeLayout.BELOW, holder.obsOpc3.getId());
                }
                if(qtdSubItens-1 >=2) {
                    textParams2.addRule(RelativeLayout.BELOW, holder.obsOpc4.getId());
                }
                textParams2.addRule(RelativeLayout.RIGHT_OF, holder.tTxtqtd.getId());
                holder.tGarcomMesaComanda.setLayoutParams(textParams2);
            }
        }

            // The listener is non-null only when etapa is not "null", so rows of that adapter stay
            // without click handlers.
            if (itemOnClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // position is captured at bind time. If rows are inserted or removed
                            // without rebinding, the callback reports the old index.
                            itemOnClickListener.onClickItem(holder.itemView, position);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        itemOnClickListener.onLongClickItem(holder.itemView, position);
                        return true;
                    }
                });
            }

        // The base colour is opaco_black for a selected item and opaco_select otherwise. The
        // parity and cancellation checks below may overwrite it, and the last assignment wins.
        int corFundo = context.getResources().getColor(c.selected ? R.color.opaco_black :R.color.opaco_select);
        holder.cardView.setCardBackgroundColor(corFundo);

        if(!c.ID_ITEM_BALCAO.equals("null") && !c.ID_ITEM_BALCAO.equals("")){
            // Only the part after the first colon is used, and it must parse as a number. "12:7"
            // gives 7 % 2 = 1, so red. "12:8" gives 0, so opaco_black. A fractional "7.5" gives
            // 1.5 and also turns red.
            String[] senhabalcao = c.ID_ITEM_BALCAO.split(":") ;
            if(senhabalcao.length>1 &&!senhabalcao[1].equals("null")) {
                if (Float.parseFloat(senhabalcao[1]) % 2 > 0) {
                    int corFundo2 = context.getResources().getColor(c.selected ? R.color.opaco_black : R.color.vermelho);
                    holder.cardView.setCardBackgroundColor(corFundo2);
                } else {
                    // Both branches of this ternary resolve to opaco_black, so even counter
                    // numbers always end black.
                    int corFundo3 = context.getResources().getColor(c.selected ? R.color.opaco_black : R.color.opaco_black);
                    holder.cardView.setCardBackgroundColor(corFundo3);
                }
            }
        }

        // Checked last, so cancellation overrides the parity colour. A selected item ends
        // opaco_black in every branch.
        if(c.Cancelado_PRODUCAO.equals("S")){
            if(c.selected){
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.opaco_black));
            }else{
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.cor_cancelado));
            }
        }
        // The checkbox is set on every bind, so a recycled holder does not keep another item's
        // checked state.
        if(c.selected == true){
            holder.tCheckBox.setChecked(true);
        }else{
            holder.tCheckBox.setChecked(false);
        }
    }


}
