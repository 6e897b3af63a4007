/*
 * Checks that constructing StationsSQLiteHelper creates the "StationsDB" database file on first
 * use. It also checks that the lookups read its stations: the whole list, by long station ID, by
 * long name, and the commercial-zone subset. The counts asserted (9 stations, 4 commercial) depend
 * on the station data available to the tests.
 */
package com.melladex.elcanomovil.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.melladex.elcanomovil.models.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StationsSQLiteHelperTest {

    @Test
    public void copiesTheAssetOnFirstUseAndReadsItsStations() {
        Context context = RuntimeEnvironment.getApplication();
        // The file is absent beforehand, so its presence afterwards shows the constructor itself
        // created it.
        assertFalse(context.getDatabasePath("StationsDB").exists());
        StationsSQLiteHelper helper = new StationsSQLiteHelper(context);
        assertTrue(context.getDatabasePath("StationsDB").exists());

        ArrayList<Station> all = helper.fetchAllStations();
        assertEquals(9, all.size());

        Station sants = helper.fetchStationbyLongStationID("71801");
        assertEquals("BARCELONA-SANTS", sants.getLongName());
        assertEquals("60000", helper.fetchStationbyLongName("MADRID-PUERTA DE ATOCHA").getStationID());
        // Station 18000 exists in the data but is not located.
        assertFalse(helper.fetchStationbyLongStationID("18000").isLocated());

        // Every station in the commercial subset must have zone "1"; the count is checked
        // separately because an empty list would pass this loop.
        for (Station station : helper.fetchAllCommercialStations()) {
            assertEquals("1", station.getCommercialZone());
        }
        assertEquals(4, helper.fetchAllCommercialStations().size());
    }
}
