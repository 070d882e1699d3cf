/*
 * Holds the Socket.IO server address read by ProducaoFragment's constructor.
 */
package com.example.dev01.gsaproducao.socket;

public class Constantes {
    //Socket
    public  static String CHAT_SERVER_URL="";
}
