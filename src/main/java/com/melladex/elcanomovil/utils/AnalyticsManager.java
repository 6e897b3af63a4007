package com.melladex.elcanomovil.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.melladex.resourcemodule.data.model.elcano.Banner;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {

    private FirebaseAnalytics mFirebaseAnalytics;

    public AnalyticsManager(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Método que crea el evento para indicar a Firebase la pantalla por la que navega el usuario
     *
     * @param activity      la pantalla del usuario
     * @param screenName    el nombre de la pantalla
     * @param screenClass   la clase de la pantalla
     */
    public void logScreen(Activity activity, String screenName, String screenClass){
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, screenClass);
    }

    /**
     * Método que crea el bundle para el evento que manda a Firebase sobre el banner de la home
     *
     * @param banner    el banner de la home
     */
    public void clickOnBanner(Banner banner) {
        Bundle bundle = new Bundle();
        bundle.putString("banner_id", banner.getId());
        bundle.putString("banner_url", banner.getUrl().isEmpty() ? "NO URL" : banner.getUrl());

        mFirebaseAnalytics.logEvent("click_sobre_banner", bundle);
    }

    /**
     * Método que crea el bundle para el evento que manda a Firebase sobre la creación de un nuevo enlace dinámico
     *
     * @param link  el enlace dinámico generado
     */
    public void dynamicLinkCreated(String link) {
        mFirebaseAnalytics.logEvent("enlace_compartir_creado", handleDynamicLinkParams(link));
    }

    /**
     * Método que crea el bundle con la información del enlace dinámico
     *
     * @param link el enlace dinámico generado
     */
    private Bundle handleDynamicLinkParams(String link) {
        Bundle bundle = new Bundle();

        if (link.contains("train=")) {
            String numero_tren = link.substring(link.indexOf("train="), link.indexOf("&", link.indexOf("train=")));
            String tipo_tren = "";
            if (link.contains("trainType=")) {
                if (link.indexOf("&", link.indexOf("trainType=")) != -1)
                    tipo_tren = link.substring(link.indexOf("trainType="), link.indexOf("&", link.indexOf("trainType=")));
                else
                    tipo_tren = link.substring(link.indexOf("trainType="));
            }

            bundle.putString("numero_tren", numero_tren);
            bundle.putString("tipo_tren", tipo_tren);

        } else if (link.contains("previous=2")) {
            String estacion = link.substring(link.indexOf("station="), link.indexOf("&", link.indexOf("station=")));
            String destino = link.substring(link.indexOf("dest="), link.indexOf("&", link.indexOf("dest=")));
            String tipo_trenes = "";

            if (link.contains("showCercanias=true"))
                tipo_trenes = "Cercanias";
            else
                tipo_trenes = "AV, LD y MD";

            bundle.putString("estacion", estacion);
            bundle.putString("destino", destino);
            bundle.putString("tipo_trenes", tipo_trenes);
            bundle.putString("trafico", "entre_estaciones");

        } else if (link.contains("departures")) {
            String estacion = link.substring(link.indexOf("station="), link.indexOf("&", link.indexOf("station=")));

            bundle.putString("trafico", "salidas");
            bundle.putString("estacion", estacion);

        } else if (link.contains("arrivals")) {
            String estacion = link.substring(link.indexOf("station="), link.indexOf("&", link.indexOf("station=")));

            bundle.putString("trafico", "llegadas");
            bundle.putString("estacion", estacion);
        }

        return bundle;
    }
}
