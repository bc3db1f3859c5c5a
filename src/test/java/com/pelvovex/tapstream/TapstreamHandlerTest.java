/*
 * Checks what the Tapstream stub logs as sent when the handler is called. One-time-only events go
 * out once, and typed pairs from the params string arrive in order with their Java types.
 */
package com.pelvovex.tapstream;

import static org.junit.Assert.assertEquals;

import com.pelvovex.manilarush.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TapstreamHandlerTest {

    private final TapstreamHandler analytics =
        Robolectric.buildActivity(MainActivity.class).create().get().getTapstreamHandler();

    /**
     * Keeps only lines with " sent: " and the text after that 7-character marker. The stub's "not
     * sent again" line lacks the marker, so repeats drop out.
     */
    private static List<String> sent() {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tapstream"))
            if (item.msg.contains(" sent: "))
                events.add(item.msg.substring(item.msg.indexOf(" sent: ") + 7));
        return events;
    }

    @Test
    public void logEventSendsAOneTimeOnlyEventOnce() {
        analytics.LogEvent("level_up", false);
        analytics.LogEvent("level_up", false);
        analytics.LogEvent("first_launch", true);
        analytics.LogEvent("first_launch", true);

        assertEquals(List.of("level_up", "level_up", "first_launch"), sent());
    }

    @Test
    public void logEventWithParamsSendsEachPairTypedAndLeavesOutAnUnknownType() {
        analytics.LogEventWithParams("level_end", false,
            "level_int:3|hero_string:Ana|speed_float:1.5|won_bool:true|best_time_double:12.5");

        // The type is the suffix after the last underscore, so best_time_double becomes key
        // best_time with a Double. speed_float has no known type and is dropped.
        assertEquals(List.of("level_end level=3 (Integer) hero=Ana (String) won=true (Boolean) best_time=12.5 (Double)"), sent());
    }
}
