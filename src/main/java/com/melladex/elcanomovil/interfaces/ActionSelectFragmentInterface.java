/*
 * Declares a single no-argument callback, mustGoOn, for implementers to handle.
 */
package com.melladex.elcanomovil.interfaces;

public interface ActionSelectFragmentInterface {
    void mustGoOn();
}
