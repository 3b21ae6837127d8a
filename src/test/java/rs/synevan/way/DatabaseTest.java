/*
 * Checks the ordering and counting queries of the Room database. row() stores a received location
 * with three separate times, so each list can be checked against its own time column. names()
 * reduces a result list to its name column for comparison.
 */
package rs.synevan.way;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import rs.synevan.way.room.QueryModelDao;
import rs.synevan.way.room.ReceivedLocation;
import rs.synevan.way.room.Request;
import rs.synevan.way.room.RequestDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class DatabaseTest extends WayTestBase {

    private void row(String name, long sent, long received, long fetched) {
        ReceivedLocation location = new ReceivedLocation();
        location.name = name;
        location.messageSentTime = new Date(sent);
        location.messageReceivedTime = new Date(received);
        location.locationTime = new Date(fetched);
        db().getQueryModelDao().insert(location);
    }

    private static List<String> names(List<ReceivedLocation> rows) {
        List<String> names = new ArrayList<>();
        for (ReceivedLocation row : rows) {
            names.add(row.name);
        }
        return names;
    }

    @Test
    public void listsAreNewestFirstEachByItsOwnTimeAndNamesDistinct() {
        // Worked ordering: by sent time it is Ana 3000, Ana 2000, Jovan 1000. By received time it
        // is Jovan 3000, Ana 2000, Ana 1000. By fetch time it is Ana 3000, Ana 2000, Jovan 1000.
        row("Ana", 3000, 1000, 2000);
        row("Jovan", 1000, 3000, 1000);
        row("Ana", 2000, 2000, 3000);
        QueryModelDao dao = db().getQueryModelDao();

        assertEquals(Arrays.asList("Ana", "Ana", "Jovan"), names(dao.getAllQuerisByTime()));
        assertEquals(Arrays.asList("Jovan", "Ana", "Ana"), names(dao.getAllQuerisByMessageReceivedTime()));
        assertEquals(Arrays.asList("Ana", "Ana", "Jovan"), names(dao.getAllQuerisByLocationFetchedTime()));
        // The first row by fetch time is the second Ana row, fetched at 3000.
        assertEquals(3000, dao.getAllQuerisByLocationFetchedTime().get(0).locationTime.getTime());
        // The two Ana rows give one name.
        assertEquals(Arrays.asList("Ana", "Jovan"), dao.getAllNames());
    }

    @Test
    public void theSameRequesterIdFromTwoPhonesIsStoredTwiceAndCountedPerSender() {
        RequestDao dao = db().getRequestDao();

        // The same requester id 5 comes from two phones. Each insert yields its own key.
        long first = dao.insertSingle(new Request(5, 1, "", "+381641111111", false, 0, new Date(), "", "", 1));
        long second = dao.insertSingle(new Request(5, 1, "", "+381642222222", false, 0, new Date(), "", "", 1));

        assertNotEquals(first, second);
        assertEquals(5, dao.getById((int) second).requesterId);
        assertEquals(1, dao.getNumberOfRequestsPerSender(5, "+381641111111"));
        assertEquals(1, dao.getNumberOfRequestsPerSender(5, "+381642222222"));
        // A count only matches when the id and the phone match together.
        assertEquals(0, dao.getNumberOfRequestsPerSender(6, "+381641111111"));
    }
}
