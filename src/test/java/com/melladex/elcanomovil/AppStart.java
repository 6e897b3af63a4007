package com.melladex.elcanomovil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.melladex.elcanomovil.notifications.PushDelivery;
import com.melladex.resourcemodule.data.usecases.notifications.AppFirebaseMessagingService;

import com.melladex.widgets.journey.MyJourneyAppWidget;
import com.melladex.widgets.journey.MyJourneyAppWidgetConfigureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start of the app in its host, Robolectric (not a test: surefire skips it unless asked for).
 * Starts MainActivity, prints the texts on the screen and writes a PNG of it (with the dialogs
 * shown over it) to the file named by -Dapp.png (default target/app-start.png); it can also deliver
 * a push message (see push) or, with -Dapp.widget=true, open the journey widget's configure screen.
 * The device's and the user's part: Google Play services are present (PlayServicesOnTheDevice);
 * -Dapp.token=T is the push token FCM issues before the start; -Dapp.accept=true taps "Aceptar"
 * on the conditions dialog; -Dapp.option=NAME (a MainActivity.MainMenuOptions name) then chooses
 * that drawer option and shows its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AppStart.PlayServicesOnTheDevice.class,
        instrumentedPackages = "com.google.android.gms.common")
public class AppStart {

    /** Stand-in for the device's part: this host has no Google Play services; a device has them. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesOnTheDevice {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void start() throws Exception {
        File png = new File(System.getProperty("app.png", "target/app-start.png"));
        if (Boolean.getBoolean("app.widget")) {
            show(widgetConfiguration(), png);
            return;
        }
        String token = System.getProperty("app.token");
        if (token != null) Robolectric.buildService(AppFirebaseMessagingService.class).create().get().onNewToken(token);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        if (Boolean.getBoolean("app.accept")) {
            MainActivityTest.dialogWith(main.get().getString(R.string.conditions_dialog_title)).findViewById(R.id.dialog_accept).performClick();
            settle();
        }
        String option = System.getProperty("app.option");
        if (option != null) {
            MainActivityTest.drawer(main.get(), MainActivity.MainMenuOptions.valueOf(option));
            settle();
        }
        show(push(main), png);
    }

    /** Runs the main looper for three seconds while the app's worker threads and its servers answer. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** With -Dapp.widget=true: a journey widget is added and its configure screen opens. */
    static Activity widgetConfiguration() {
        Context context = RuntimeEnvironment.getApplication();
        int widgetId = shadowOf(AppWidgetManager.getInstance(context))
                .createWidget(MyJourneyAppWidget.class, R.layout.my_journey_app_widget);
        Intent configure = new Intent(context, MyJourneyAppWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity activity = Robolectric.buildActivity(MyJourneyAppWidgetConfigureActivity.class, configure).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Delivers the push message given as -Dpush.KEY=VALUE extras (with -Dapp.background=true the
     * app is sent to the background first), prints the notifications posted and returns the banner
     * if one opened; with no push.* property, MainActivity.
     */
    static Activity push(ActivityController<MainActivity> main) throws Exception {
        Bundle data = new Bundle();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("push.")) data.putString(name.substring(5), System.getProperty(name));
        }
        if (data.isEmpty()) return main.get();
        if (Boolean.getBoolean("app.background")) main.pause().stop();
        PushDelivery.deliver(data);
        NotificationManager manager = (NotificationManager) main.get().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("== notification\n" + n.extras.get(Notification.EXTRA_TITLE) + "\n" + n.extras.get(Notification.EXTRA_TEXT));
            for (int i = 0; n.actions != null && i < n.actions.length; i++) System.out.println("[" + n.actions[i].title + "]");
        }
        for (Intent i = shadowOf(main.get().getApplication()).getNextStartedActivity(); i != null;
             i = shadowOf(main.get().getApplication()).getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(NotificationActivity.class.getName())) {
                return Robolectric.buildActivity(NotificationActivity.class, i).setup().get();
            }
        }
        return main.get();
    }

    /** Prints the texts of the activity and of its dialogs and writes them as one picture. */
    static void show(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);

        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs) {
            if (!dialog.isShowing() || owner(dialog.getContext()) != activity) continue;
            View dialogView = dialog.getWindow().getDecorView();
            System.out.println("== dialog");
            printTexts(dialogView);
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }

        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static Context owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
