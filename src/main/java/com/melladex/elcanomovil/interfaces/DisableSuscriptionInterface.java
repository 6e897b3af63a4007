/*
 * Callbacks that enable or disable the entry at a list position.
 */
package com.melladex.elcanomovil.interfaces;

public interface DisableSuscriptionInterface {
    void onEnable(int position);
    void onDisable(int position);
}
