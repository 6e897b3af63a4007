package com.melladex.resourcemodule.utils

/**
 * Base URL of the incident-report server, used by every Retrofit service of that feature. A run
 * points it elsewhere with -Davisa.base.url=... or by assigning it before the first service is made.
 */
var AVISA_BASE_URL: String = System.getProperty("avisa.base.url", "https://stations.example/ws/api/")

/**
 * Server Login constants
 */
const val SERVICE_GRANT_TYPE: String = "password"
const val SERVICE_DEVICE_TYPE: String = "android"
const val REFRESH_SERVICE_GRANT_TYPE: String = "refresh_token"
const val LOGIN_TOKEN: String =
    "Basic YXZpc3RhX2NsaWVudF9hbmRyb2lkOjh5WzZKNyFmSjwhXypmYXE1NyNnOSohNElwa2MjWC1BTg=="
/**
 * Holds the same value as LOGIN_TOKEN, so refresh requests send the same Basic header as login.
 */
const val REFRESH_TOKEN: String =
    "Basic YXZpc3RhX2NsaWVudF9hbmRyb2lkOjh5WzZKNyFmSjwhXypmYXE1NyNnOSohNElwa2MjWC1BTg=="
const val FCM_MIGRATION_PROCESS: String = "fcm__migration_key"
const val APP_SESSION_DATA: String = "key_session_data"
const val APP_SESSION_PASSWORD: String = "key_session_password"
const val APP_SESSION_USERNAME: String = "key_session_username"
const val APP_AVISA_CREATED: String = "key_avisa_created"
const val APP_AVISA_NOTIFICATIONS_CODE: String = "incidenceCode"
const val APP_AVISA_NOTIFICATIONS_ID: String = "incidenceId"
const val APP_AVISA_NOTIFICATIONS_STATUS: String = "status"
