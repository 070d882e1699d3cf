package com.example.dev01.gsaproducao.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class UtilFuncoes {

    /**
     * Returns this device's first IPv4 address outside loopback, or the loopback address when it
     * has no other.
     */
    public static String ip() throws SocketException {
        for (NetworkInterface rede : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress endereco : Collections.list(rede.getInetAddresses())) {
                if (endereco instanceof Inet4Address && !endereco.isLoopbackAddress()) {
                    return endereco.getHostAddress();
                }
            }
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    public static boolean isNullOrEmpty(String valor) {
        return valor == null || valor.isEmpty();
    }
}
