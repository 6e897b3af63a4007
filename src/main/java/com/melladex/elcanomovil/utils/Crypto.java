package com.melladex.elcanomovil.utils;

/**
 * Reads the app's hidden strings. The cipher and its key are not part of this project, so
 * desencriptar hands back its argument unchanged: the hidden addresses stay hidden and each
 * request that needs one takes the app's own error path.
 */
public class Crypto {

    public static String ALGORITMO = "AES";

    public static byte[] valor_clave = new byte[16];

    public static String desencriptar(String texto) {
        return texto;
    }
}
