/*
 * Exercises the app's SQLite helper on a Robolectric application context. Recent searches, alert
 * subscriptions (NotificationModel rows) and favourites are written through the helper and read
 * back. The checks cover order, the per-type cap, duplicate handling, enabling, updates and
 * deletes. setUp builds a new helper before each test, and every test writes the rows it checks.
 */
package com.melladex.elcanomovil.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.melladex.elcanomovil.models.Favourite;
import com.melladex.elcanomovil.models.NotificationModel;
import com.melladex.elcanomovil.models.RecentSearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppDataBaseSQLiteHelperTest {

    private AppDataBaseSQLiteHelper helper;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        helper = new AppDataBaseSQLiteHelper(context);
    }

    /**
     * The first station argument is what fetchByType later exposes as stationID, so each route can
     * be recognised by its from name.
     */
    private static RecentSearch route(String from, String to) {
        return new RecentSearch(RecentSearch.SEARCH_TYPE.TWO_STATION, "req", from, to, from, to, true, false, false);
    }

    @Test
    public void recentSearchesKeepSixPerTypeNewestFirstAndSkipDuplicates() {
        // Seven distinct routes S0 to S6 go in; with six kept per type, S0 falls out, leaving S6
        // newest down to S1 oldest.
        for (int i = 0; i < 7; i++) {
            helper.addRecentSearch(route("S" + i, "D" + i));
        }
        // If this duplicate were stored, it would push S1 out and routes.get(5) would be S2, so
        // the assertion below catches it.
        helper.addRecentSearch(route("S6", "D6"));
        // A search of another type must neither count against nor evict the two-station routes.
        helper.addRecentSearch(new RecentSearch(RecentSearch.SEARCH_TYPE.TRAIN, "req", "", "", "", "", "00123", false, false, true));

        ArrayList<RecentSearch> routes = helper.fetchByType(RecentSearch.SEARCH_TYPE.TWO_STATION);
        assertEquals(6, routes.size());
        assertEquals("S6", routes.get(0).stationID);
        assertEquals("S1", routes.get(5).stationID);
        assertEquals(1, helper.fetchByType(RecentSearch.SEARCH_TYPE.TRAIN).size());
        // A type with no rows gives null, not an empty list.
        assertNull(helper.fetchByType(RecentSearch.SEARCH_TYPE.ONE_STATION));
    }

    @Test
    public void subscriptionsAreAddedEnabledCountedAndDeleted() {
        NotificationModel alert = new NotificationModel(7, "60000", "MADRID-PUERTA DE ATOCHA", "Madrid-Atocha",
                "71801", "BARCELONA-SANTS", "Barcelona-Sants", 8, 0, 9, 0, 8, 30, (byte) 31, "1", 1, "1", "");
        helper.addNotification(alert);
        // Adding the same ID a second time must leave a single row, as the count of 1 shows.
        helper.addNotification(alert);
        assertEquals(1, helper.getCountOfNotifications());

        helper.enableNotification(7, 0);
        NotificationModel stored = helper.fetchAllNotifies().get(0);
        assertEquals(0, stored.getEnabled());
        assertEquals("71801", stored.getDestID());
        // The byte 31 is read back unchanged through the days column.
        assertEquals(31, stored.getDays());

        helper.removeNotificationById(7);
        assertEquals(0, helper.getCountOfNotifications());
    }

    @Test
    public void favouritesAreUpdatedByTrainAndRemoved() {
        helper.addFavourite(new Favourite("60000", "", "00123", "AVE", ""));

        // Same train number "00123" with a new first station; the size of 1 below shows the row
        // was changed rather than a second one inserted.
        helper.updateFavourite(new Favourite("17000", "", "00123", "AVE", ""));
        ArrayList<Favourite> favourites = helper.fetchAllFavourites();
        assertEquals(1, favourites.size());
        assertEquals("17000", favourites.get(0).getStationOne());

        helper.removeFavourite(favourites.get(0));
        assertEquals(0, helper.fetchAllFavourites().size());
    }
}
