package com.melladex.elcanomovil;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Ajustes de los avisos: el sonido de las notificaciones, guardado en las preferencias por
 * defecto con la clave R.string.action_alert_settings_ringtone_sound_key.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.core_alert_settings);
    }
}
