/*
 * Runs the migration that copies the stations into Room, then reads station "51003" through the
 * DAO on a worker thread, using MainActivityTest.waitFor. The test checks that the copied row kept
 * its long name and longitude.
 */
package com.melladex.resourcemodule.data.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melladex.elcanomovil.MainActivityTest;
import com.melladex.resourcemodule.data.model.elcano.ElcanoStation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilsTest {

    @Test
    public void mirrorsTheStationsDatabaseIntoRoom() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseUtils.Companion.stationDatabaseMigration(context);

        // Room refuses the main thread, as the app's own callers know.
        Callable<ElcanoStation> read = () -> ElcanoDatabase.Companion.getDatabase(context).stationDao().getStation("51003");
        ElcanoStation station = MainActivityTest.waitFor(() -> Executors.newSingleThreadExecutor().submit(read).get());
        assertEquals("SEVILLA-SANTA JUSTA", station.getLongName());
        // Longitude is a double, so it is compared within 1e-6 degrees.
        assertEquals(-5.97564, station.getLongitude(), 1e-6);
    }
}
