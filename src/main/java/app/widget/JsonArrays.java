package app.widget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The array's objects as a list; an element that is not an object throws. */
public final class JsonArrays {
    private JsonArrays() {
    }

    public static ArrayList<JSONObject> objects(JSONArray array) throws JSONException {
        ArrayList<JSONObject> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }
}
