// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK): an analytics service is not rebuilt.
// It keeps the signed-in profile id and event counts in memory and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static String profileId;
    private static final Map<String, Integer> eventCounts = new HashMap<>();

    private MobclickAgent() {
    }

    public static void onProfileSignIn(String id) {
        profileId = id;
    }

    /** Counts one event (e.g. a chosen spec or a shown title) under eventId + label. */
    public static synchronized void onEvent(Context context, String eventId, String label) {
        String key = eventId + ":" + label;
        Integer count = eventCounts.get(key);
        eventCounts.put(key, count == null ? 1 : count + 1);
    }
}
