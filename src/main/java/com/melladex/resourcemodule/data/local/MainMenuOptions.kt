package com.melladex.resourcemodule.data.local

/**
 * Options of the app's main menu
 */
enum class MainMenuOptions {
    /**
     * Declaration order sets each option's ordinal, so reordering changes any value keyed on it.
     */
    HOME,
    STATION_SERVICES,
    FAVOURITES,
    AREA,
    DEPARTURES, //salidas
    SUSCRIPTIONS, //suscripciones
    TRAIN, //tren
    TRAINS, //trenes
    NET_STATUS, //estado de red
    ACCESIBILITY, //accesibilidad
    CONTACT, //contacto
    LINKS, //links de interés
    ABOUT, //info
    HELP, //ayuda
    ALERTS, //alerts
    COMMERCIAL
}
