package com.dalvavik.always.model.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SiteGenericUtil {
    public static String generateUuid(boolean withDashes) {
        String uuid = UUID.randomUUID().toString();
        if (withDashes) {
            return uuid;
        } else {
            // Removes the four dashes, leaving 32 hex characters.
            return uuid.replaceAll("-", "");
        }
    }
    public static String generateQueryParams(Map<String, String> queries) {
        List<String> parts = new ArrayList<>();
        // Pairs keep the map's iteration order, so {a=1, b=2} gives "a=1&b=2".
        for (String key : queries.keySet()) {
            parts.add(key + "=" + queries.get(key));
        }
        // An empty map gives an empty string, and a single pair is returned as is.
        if (parts.isEmpty()) return "";
        if (parts.size() < 2) return parts.get(0);
        String output = "";
        for (String part : parts) output += part + "&";
        // drop the trailing separator
        return output.substring(0, output.length() - 1);
    }
}
