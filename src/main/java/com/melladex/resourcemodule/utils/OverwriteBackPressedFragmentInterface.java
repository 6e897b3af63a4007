/*
 * Lets a fragment respond to a back press, including one triggered by tab selection.
 */
package com.melladex.resourcemodule.utils;

public interface OverwriteBackPressedFragmentInterface {
    boolean onBackPressed(boolean fromTabSelection);
}
