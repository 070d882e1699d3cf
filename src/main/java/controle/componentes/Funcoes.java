package controle.componentes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dev01.gsaproducao.R;

import controle.componentes.entidade.MyApp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Dialog and toast helpers bound to one Context. The dialogs, the custom title and the alert that
 * closes its screen need an Activity context.
 */
public class Funcoes {
	private Context context;
	private ProgressDialog PDialog;
	private Dialog dialog;
	/**
	 * new Handler() binds to the Looper of the thread that builds this object. Posted work runs on
	 * that thread, so construct it on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Static, so shared by every instance and not tied to the context.
	 */
	public static String ip;
	public static int porta;
	public static int idThread;

	/**
	 * Retorna TRUE quando o HOST responder com status 200, caso contrario ele retornara FALSE
	 * @param host, URL
	 * @return
	 */
	public static boolean Ping(String host) {

        // Makes a blocking HTTP GET, so call it off the main thread. Only status 200 gives true;
        // any other code, e.g. 204 or 404, or a malformed host gives false.
        boolean retorno = false;
		URL url = null;
		try {
			url = new URL(host);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return retorno;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			conn.setRequestMethod("GET");
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
		System.out.println(String.format("Fetching %s ...", url));

		try {
			// getResponseCode sends the request. DNS and I/O failures land in the catches below
			// and leave the result false.
			int responseCode = conn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				System.out.println(String.format("OOOK = %d", responseCode));
                retorno = true;
			} else {
				System.out.println(String.format(
						"Site is up, but returns non-ok status = %d",
						responseCode));
			}
		} catch (UnknownHostException e) {
			// dead link or no Internet?
			System.out.println("Site is down");
		} catch (IOException e) {
			System.out.println("Site is down " + e.toString());
			e.printStackTrace();
		}
		conn.disconnect();
        return retorno;
	}

	/*
	Construtor de 1 parâmetro
	 */
	public Funcoes(Context context) {
		this.context = context;
	}

	// --- Funçoes de Title ---
	/***
	 * Configura o Title passando o titulo da aplicação e requerindo ou não
	 * @param titleActivity, title appication
	 * @param request, requer o configutação pré-definida ou customizada
	 */
	public void setTitleConfig(String titleActivity, boolean request) {
		// Two-phase setup. With request true it must run before setContentView, as
		// requestWindowFeature requires. With false it runs after, once the custom title layout
		// and its TextView exist.
		try {
			// Seta o titulo customizado
			if (request) {
				((Activity) context).requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			} else {
				((Activity) context).getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.app_title_bar);
				TextView txt = (TextView)((Activity) context).findViewById(R.id.textTitleActivity);
				txt.setText(titleActivity);

			}
		} catch (Exception e) {
			Log.e("setTitleConfig",e.getMessage());
		}
	}

    /**
     * In COMANDA every "Mesa"/"mesa" is replaced: "Mesa 5 e mesa 6" becomes "Comanda 5 e comanda
     * 6". In other modules every "Comanda"/"comanda" becomes "Mesa"/"mesa" the same way.
     */
    private String replaceModulo(String msg){
        String newMsg="";
        if(MyApp.getModulo() == MyApp.Modulo.COMANDA){
            msg = msg.replaceAll("Mesa", "Comanda");
            newMsg = msg.replaceAll("mesa", "comanda");
        }else{
            msg = msg.replaceAll("Comanda", "Mesa");
            newMsg = msg.replaceAll("comanda","mesa");
        }
        return newMsg;
    }

    // ---- Tratamento de MENSAGENS ----
	// --- Mensagens  Toast ---
	/***
	 * Exibi mensagem em Toast passando TEXTO e DURAÇAO
     * @param msg
     * @param duration
     */
	public void msgToast(final String msg, final int duration) {
		// Posted through the handler, so callers on worker threads can use it when this object was
		// built on the UI thread.
		this.dialogAtualizarActivity(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, duration).show();
			}
		});
	}

    /***
     * Exibi mensagem em Toast passando TEXTO, DURAÇAO e Replace para trocar Mesa/Comanda pelo módulo parametrizado
     * @param msg
     * @param duration
     * @param replace
     */
    public void msgToast(final String msg, final int duration,final boolean replace) {
        this.dialogAtualizarActivity(new Runnable() {
            @Override
            public void run() {
                if (replace) {
                    Toast.makeText(context, replaceModulo(msg), duration).show();
                } else {
                    Toast.makeText(context, msg, duration).show();
                }
            }
        });
    }

	/***
	 * Exibi mensagem em Toast passando TEXTO (somente Curto)
	 * @param msg
	 */
	public void msgToastShort(final String msg) {
		this.dialogAtualizarActivity(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/***
	 * Exibi mensagem em Toast passando TEXTO (somente Longo)
	 * @param msg
	 */
	public void msgToastLong(final String msg) {
		this.dialogAtualizarActivity(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	// --- Alert Mensagens ---
	/***
	 * Exibi Tela de Mensagem Alerta passando TEXTO, TITULO E EVENTO PARA CLICK POSITIVO
	 * @param msg
	 * @param title
	 * @param click
	 */
	public void msgAlertPositiveButton(String msg, String title, DialogInterface.OnClickListener click) {
		if (title == "") {
			title = context.getResources().getString(R.string.app_name);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.ok, click);
		// The dialog must be shown before android.R.id.message can be found. The text is centred
		// afterwards.
		AlertDialog alert2 = builder.show();
		TextView message = (TextView) alert2.findViewById(android.R.id.message);
		message.setGravity(Gravity.CENTER);
	}

	/***
	 * Exibi Tela de Mensagem Alerta passando TEXTO, TITULO E BOOLEAN PARA FECHAR
	 * @param msg
	 * @param title
	 * @param ActivityFinish
	 */
	public void msgAlertPositiveButton(String msg, String title, Boolean ActivityFinish) {
		if (title == "") {
			title = context.getResources().getString(R.string.app_name);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Pressing OK finishes the Activity held in context.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((Activity) context).finish();
			}
		});
		AlertDialog alert2 = builder.show();
		TextView message = (TextView) alert2.findViewById(android.R.id.message);
		message.setGravity(Gravity.CENTER);
	}

	/***
	 * Exibi Tela de Mensagem Alerta passando TEXTO, TITULO
	 * @param msg
	 * @param title
	 */
	public void msgAlertPositiveButton(String msg, String title) {
		if (title == "") {
			title = context.getResources().getString(R.string.app_name);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// A null listener means OK only dismisses the dialog.
		builder.setPositiveButton(R.string.ok, null);
		AlertDialog alert2 = builder.show();
		TextView message = (TextView) alert2.findViewById(android.R.id.message);
		message.setGravity(Gravity.CENTER);
	}

	// --- Alert Erro Mensagens ---
	/***
	 * Exibi Tala de Mensagem Alerta de Erro passando TEXTO, TEXTO DETALHE e TITULO
	 * @param msg
	 * @param msg_detalhe
	 * @param title
	 */
    public void msgErroDetalhes(final String msg, final String msg_detalhe, final String title, final DialogInterface.OnClickListener possitiveClick){
        // Posted through the handler. The dialog cannot be cancelled, so the user must press OK or
        // Detalhes. Detalhes opens a second alert with the detail text.
        this.dialogAtualizarActivity(new Runnable() {
            @Override
            public void run() {
                try {
                    String detalhes = context.getResources().getString(R.string.detalhes);
                    String ok = context.getResources().getString(R.string.ok);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(msg);
                    builder.setCancelable(false);
                    builder.setPositiveButton(ok, possitiveClick);
                    builder.setNegativeButton(detalhes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (title == "") {
                                msgAlertPositiveButton(msg_detalhe, title);
                            } else {
                                msgAlertPositiveButton(msg_detalhe, context.getResources().getString(R.string.app_name));
                            }
                        }
                    });

                    if (title == "") {
                        builder.setTitle(context.getResources().getString(R.string.app_name));
                    } else {
                        builder.setTitle(title);
                    }
                    AlertDialog alert = builder.create();
                    alert.show();
                }catch (Exception e){
                    Log.e("msgErroDetalhes",msg+": "+e.getMessage());
                }
            }
        });
    }

    /***
     * Exibi Tala de Mensagem Alerta de Erro passando TEXTO, TEXTO DETALHE e TITULO com flag para trocar Mesa/Comanda de acordo com a parametrização do módulo
     * @param msg
     * @param msg_detalhe
     * @param title
     */
    public void msgErroDetalhes(final String msg, final String msg_detalhe, final String title, final DialogInterface.OnClickListener possitiveClick,final boolean replace){

        this.dialogAtualizarActivity(new Runnable() {
            @Override
            public void run() {
                try {
                    String detalhes = context.getResources().getString(R.string.detalhes);
                    String ok = context.getResources().getString(R.string.ok);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The Mesa/Comanda swap applies only to the main message, not to the title or
                    // the detail text.
                    if(replace){
                        builder.setMessage(replaceModulo(msg));
                    }else{
                        builder.setMessage(msg);
                    }
                    builder.setCancelable(false);
                    builder.setPositiveButton(ok, possitiveClick);
                    builder.setNegativeButton(detalhes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if(title == ""){
                                msgAlertPositiveButton(msg_detalhe,title);
                            }else{
                                msgAlertPositiveButton(msg_detalhe,context.getResources().getString(R.string.app_name));
                            }
                        }
                    });

                    if(title==""){
                        builder.setTitle(context.getResources().getString(R.string.app_name));
                    }else{
                        builder.setTitle(title);
                    }
                    AlertDialog alert = builder.create();
                    alert.show();

                }catch (Exception e){
                    Log.e("msgErroDetalhes2",msg+": "+e.getMessage());
                }
            }
        });
    }

	/***
	 * Exibi Tala de Mensagem Alerta de Erro passando TEXTO de mensagem de alerta,
	 * @param msg
	 * @param title
	 * @param possitiveClick
	 * @param negativeClick
	 */
	public void msgConfirm(String msg, String title, DialogInterface.OnClickListener possitiveClick, DialogInterface.OnClickListener negativeClick) {
        if (title == "") {
            title = context.getResources().getString(R.string.app_name);
        }

        // Shown at once, not posted, so call it on the UI thread. Back does not close it, so one
        // of the two listeners always runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.sim, possitiveClick);
        builder.setNegativeButton(R.string.nao, negativeClick);
        builder.setTitle(title);
        AlertDialog alert = builder.create();

        alert.show();
    }
    /***
     * Exibi Tala de Mensagem Alerta de Erro passando TEXTO de mensagem de alerta,
     * @param msg
     * @param title
     * @param positiveButton
     * @param possitiveClick
     * @param negativeButton
     * @param negativeClick
     */
    public void msgConfirm(String msg, String title, String positiveButton,DialogInterface.OnClickListener possitiveClick,String negativeButton, DialogInterface.OnClickListener negativeClick) {
        try {
            if (title.equals("")) {
                // Exceptions are logged, not thrown.
                title = context.getResources().getString(R.string.app_name);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setPositiveButton(positiveButton, possitiveClick);
            builder.setNegativeButton(negativeButton, negativeClick);
            builder.setTitle(title);
            AlertDialog alert = builder.create();

            alert.show();
        }catch (Exception e){
            Log.e("msgConfirm",e.getMessage());
        }
    }

	// --- Mensagens Dialog ---
	/***
	 * Exibi mensagem Dialog passando TITULO, TEXTO, SE É CANCELADO E EVENTO DO CANCEL
	 * @param title
	 * @param message
	 * @param cancelar
	 * @param CancelarClick
	 */
	public void dialogNew(String title, String message, boolean cancelar, DialogInterface.OnCancelListener CancelarClick) {
		if (title == "") {
			title = context.getResources().getString(R.string.app_name);
		}
		// Only the latest progress dialog is kept. dialogEnd and dialogMessage act on that one.
		PDialog = ProgressDialog.show(context, title, message, false, cancelar, CancelarClick);
	}

	/***
	 * Exibi mensagem Dialog passando TITULO, ID TEXTO, SE É CANCELADO E EVENTO DO CANCEL
	 * @param title
	 * @param message
	 * @param cancelar
	 * @param CancelarClick
	 */
	public void dialogNew(String title, int message, boolean cancelar, DialogInterface.OnCancelListener CancelarClick) {
		if (title == "") {
			title = context.getResources().getString(R.string.app_name);
		}
		// message is a string resource id resolved through the context.
		PDialog = ProgressDialog.show(context, title, context.getResources().getString(message), false, cancelar, CancelarClick);
	}

	/***
	 * Finaliza exibição de Dialog
	 */
	public void dialogEnd() {
		PDialog.dismiss();
	}

	public void dialogAtualizarActivity(Runnable post) {
		// Runs post on the handler's thread, i.e. the thread that built this object.
		handler.post(post);
	}

	/***
	 * Exibi mensagem no Dialog aberto passando TEXTO
	 * @param msg
	 */
	public void dialogMessage(final String msg) {
		// Posted, so a worker thread can update the open progress dialog's text.
		handler.post(new Runnable() {
			@Override
			public void run() {
				PDialog.setMessage(msg);
			}
		});
	}

	// DialogPopUp de View XML
	/***
	 * Exibi uma janela customizada
	 * @param xml
	 */
	public void dialogPopUpNew(View xml) {
		// FEATURE_NO_TITLE must be requested before setContentView. Only the latest popup is kept
		// for dialogPopUpEnd.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(xml);
		dialog.show();
	}
	/***
	 * Finaliza janela customizada
	 */
	public void dialogPopUpEnd() {
		dialog.dismiss();
	}

	// Get set Context
	/***
	 * Retorna o Context
	 * @return Context
	 */
	public Context getContext() {
		return context;
	}
	/***
	 * Define o Context
	 * @param context
	 */
	public void setContext(Context context) {
		// Later calls use the new context, but the handler stays on the thread that built this
		// object.
		this.context = context;
	}
}
