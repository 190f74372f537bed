package app.work;

import app.widget.TodayCountdown;
import app.widget.TodayPhase;
import app.widget.TodayRing;
import app.widget.TodaySummary;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads one phase of the today snapshot; a missing required key throws. */
public final class PhaseParser {
    private PhaseParser() {
    }

    public static TodayPhase parse(JSONObject json) throws JSONException {
        // "at", "label" and "tone" are required; the rest may be absent or JSON null.
        JSONObject ring = json.optJSONObject("ring");
        TodayRing todayRing = ring == null ? new TodayRing(null, null, null) : new TodayRing(
                ring.isNull("value") ? null : ring.getDouble("value"),
                ring.isNull("from") ? null : ring.getLong("from"),
                ring.isNull("to") ? null : ring.getLong("to"));
        JSONObject countdown = json.optJSONObject("countdown");
        JSONObject summary = json.optJSONObject("summary");
        return new TodayPhase(json.getLong("at"), json.getString("label"), json.getString("tone"),
                json.isNull("glyph") ? null : json.getString("glyph"), todayRing,
                countdown == null ? null : new TodayCountdown(countdown.getString("label"), countdown.getLong("to")),
                summary == null ? null : new TodaySummary(summary.getString("label"), summary.getString("value")));
    }
}
