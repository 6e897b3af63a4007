package com.melladex.elcanomovil.notifications;

import android.app.Application;

import java.util.LinkedList;

public class QueueNotification extends Application {

    /**
     * Lista donde se almacenarán las notificaciones
     */
    private LinkedList<String> listaNotif;

    /**
     * Variable que indica si la lista de notificaciones está vacía o no
     */
    private boolean vacia;


    /**
     * Constructor de la clase
     */
    private QueueNotification() {
        listaNotif = new LinkedList<>();
    }

    private static QueueNotification instance;

    /**
     * Método que devuelve la instancia de la clase, creándola si no existe
     *
     * @return La instancia de la clase QueueNotification
     */
    public static QueueNotification getInstance() {
        if (instance == null) {
            instance = new QueueNotification();
        }

        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public boolean isVacia() {
        return vacia;
    }

    public void setVacia(boolean vacia) {
        this.vacia = vacia;
    }

    public LinkedList<String> getListaNotif() {
        return listaNotif;
    }

    public void setListaNotif(LinkedList<String> listaNotif) {
        this.listaNotif = listaNotif;
    }

    /**
     * Método que elimina la primera notificación de la lista
     */
    public void removeFirstNotif() {
        if (listaNotif.size() > 0)
            listaNotif.remove();
    }


}
