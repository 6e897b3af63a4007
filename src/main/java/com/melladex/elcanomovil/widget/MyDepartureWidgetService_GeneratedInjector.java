/*
 * Declares one method that receives a MyDepartureWidgetService for member injection.
 */
package com.melladex.elcanomovil.widget;

public interface MyDepartureWidgetService_GeneratedInjector {
    void injectMyDepartureWidgetService(MyDepartureWidgetService myDepartureWidgetService);
}
