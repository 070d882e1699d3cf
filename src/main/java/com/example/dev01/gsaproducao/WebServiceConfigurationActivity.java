/*
 * Screen for viewing and editing the stored web service IP and port. onCreate fills the two fields
 * from WebServiceTransaction. Save normalises the IP with RefinarIP and stores it with the port.
 * On success it shows a dialog whose button returns RESULT_OK and closes the screen. The options
 * menu opens SobreActivity. Failures in either path are only logged.
 */
package com.example.dev01.gsaproducao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import controle.componentes.Funcoes;
import controle.componentes.entidade.WebService;
import controle.componentes.entidade.WebServiceTransaction;

public class WebServiceConfigurationActivity extends Activity
{

    private Funcoes funcoes;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i("Passo", "0");
        try
        {
            funcoes = new Funcoes(this);
            setContentView(R.layout.activity_web_service_configuration);
            WebServiceTransaction transaction = new WebServiceTransaction(getApplicationContext());
            WebService web = transaction.retornaWebServiceConnection();

            EditText editIp = (EditText) findViewById(R.id.editWebServiceIP);
            EditText editPorta = (EditText) findViewById(R.id.editWebServicePorta);
            editIp.setText(web.getIp());
            // A port of zero or less leaves the field blank instead of showing "0".
            if(web.getPorta()>0)
            {
                editPorta.setText(String.valueOf(web.getPorta()));
            }

            Button btSalvar = (Button) findViewById(R.id.buttonWebServiceSalvar);
            btSalvar.setOnClickListener(getOnClickButtonSalvar());

        }
        catch (Exception e)
        {
            Log.e("WebServiceConfigurationActivity", e.getMessage());
        }
    }

    private View.OnClickListener getOnClickButtonSalvar()
    {
        return new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                try
                {
                    WebServiceTransaction transaction = new WebServiceTransaction(getApplicationContext());
                    EditText editIp = (EditText) findViewById(R.id.editWebServiceIP);
                    EditText editPorta = (EditText) findViewById(R.id.editWebServicePorta);
                    String ip = editIp.getText().toString();
                    String porta = editPorta.getText().toString();

                    ip = RefinarIP(ip);

                    // Integer.valueOf throws for an empty or non-numeric port. The catch below
                    // only logs it, so nothing is saved and no dialog appears. A non-positive
                    // insert result is also silent.
                    if (transaction.insereWebServiceConnection(ip, Integer.valueOf(porta)) > 0)
                    {
                        funcoes.msgAlertPositiveButton(getResources().getString(R.string.config_salvas_sucesso), getResources().getString(R.string.app_name),
                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1)
                                    {
                                        // The result is set before finish() so the launching
                                        // activity receives RESULT_OK.
                                        WebServiceConfigurationActivity.this.setResult(RESULT_OK);
                                        finish();

                                    }
                                });

                    }
                }
                catch (Exception e)
                {
                    Log.e("WebServiceConfigurationActivity.getOnClickButtonSalvar", e.getMessage());
                }

            }
        };
    }

    // Remove zeros a esquerda de cada octeto do IP, mantendo "0" em octetos vazios
    private String RefinarIP(String ip) throws Exception
    {
        String newIP = "";

        boolean add = false;

        for(int i = 0; i<ip.length(); i++)
        {
            if(ip.substring(i, i+1).equals("0"))
            {
                if(add)
                {
                    newIP += ip.substring(i, i+1);
                }
            }
            else
            {
                if(!ip.substring(i, i+1).equals("."))
                {
                    add = true;
                }
                else
                {
                    // No significant digit in this octet, such as "000" or an empty octet, so a
                    // single "0" is written before the dot.
                    if(!add)
                    {
                        newIP += "0";
                    }
                    // Resets at each dot, so leading zeros are stripped again in the next octet.
                    add = false;
                }
                newIP += ip.substring(i, i+1);
            }
        }
        // The last octet has no dot after it: it gets its "0" here.
        if(!add)
        {
            // An empty input also ends here and yields "0".
            newIP += "0";
        }

        Log.i("IP",newIP);

        return newIP;
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item id 1 is the value matched in onOptionsItemSelected to open the about screen.
        menu.add(0, 1, 0, getResources().getString(R.string.sobre));
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {

            case 1 :
                Intent itLog = new Intent(this, SobreActivity.class);
                startActivityForResult(itLog, 0);
                break;


        }
        return super.onOptionsItemSelected(item);
    }
}
