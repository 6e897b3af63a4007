/*
 * Checks that a station list update which fails or brings bad data leaves the stored stations and
 * their version preference unchanged. One test catches the service start that
 * MainActivityTest.startAccepted causes and runs that exact intent through onHandleIntent. The
 * other sets the private stationsJSON field by reflection and calls the private parseStationJson,
 * the step that turns the server's text into Station objects.
 */
package com.melladex.elcanomovil.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melladex.elcanomovil.MainActivityTest;
import com.melladex.elcanomovil.db.StationsSQLiteHelper;
import com.melladex.elcanomovil.models.Station;
import com.melladex.elcanomovil.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/** The station list update. */
@RunWith(RobolectricTestRunner.class)
public class StationsVersionControllerServiceTest {

    @Test
    public void theUpdateTheHomeScreenStartsEndsInItsErrorPathLeavingTheStations() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivityTest.startAccepted();
        // Started services are popped until the station update's intent turns up; the others are
        // discarded.
        Intent started = shadowOf(app).getNextStartedService();
        while (!StationsVersionControllerService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        StationsSQLiteHelper stations = new StationsSQLiteHelper(app);
        // Count and version are taken before the service runs, so the checks after it compare
        // against the real starting state.
        int count = stations.fetchAllStations().size();
        String version = PreferenceManager.getStationListLastUpdate(app);

        // its address is hidden: the request fails and nothing changes
        Robolectric.buildService(StationsVersionControllerService.class, started).create().get().onHandleIntent(started);
        // The count must be positive, so the equality below cannot pass just because the table is
        // empty both times.
        assertTrue(count > 0);
        assertEquals(count, stations.fetchAllStations().size());
        assertEquals(version, PreferenceManager.getStationListLastUpdate(app));
    }

    @Test
    public void aListWithAStationLackingItsNameChangesNeitherTheStationsNorTheirVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new StationsSQLiteHelper(app);
        String version = PreferenceManager.getStationListLastUpdate(app);
        StationsVersionControllerService service = Robolectric.buildService(StationsVersionControllerService.class).create().get();
        // what the server's answer would hand over: the second station has no long name
        Field json = StationsVersionControllerService.class.getDeclaredField("stationsJSON");
        json.setAccessible(true);
        // Two entries in commercialsList; the first has every field, the second lacks "name".
        json.set(service, "{\"id\":\"700\",\"ebaPlannedTimetableMaxDate\":\"31/12/2026\",\"commercialsList\":["
                + "{\"id\":\"60000\",\"name\":\"MADRID-PUERTA DE ATOCHA\",\"shortName\":\"Madrid-Atocha\"},"
                + "{\"id\":\"71801\",\"shortName\":\"Barcelona-Sants\"}]}");
        Method parse = StationsVersionControllerService.class.getDeclaredMethod("parseStationJson");
        parse.setAccessible(true);

        // The result is an empty list rather than the one complete station, so a single bad entry
        // drops the whole list, and the version preference stays as read at 309.
        assertEquals(new ArrayList<Station>(), parse.invoke(service));
        assertEquals(version, PreferenceManager.getStationListLastUpdate(app));
    }
}
