/*
 * Stand-in, not the real thing: AMap's POI search over a small data file of places shipped with the
 * stand-in (places.json beside this class). A place matches when its name or type holds one of the
 * keyword's "|"-separated words (the stand-in ignores the category); with a search
 * bound it must lie within the radius (sorted by distance if asked), without one in the query's
 * city. Results are paged (page numbers from 0). When nothing matches there but the keyword
 * matches elsewhere, the result names those cities. searchPOIAsyn answers on the main thread with
 * code 1000 on success.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCity() {
            return city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(1, pageSize);
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(0, pageNum);
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return radiusInMeters;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }

    private static List<JSONObject> places;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
        loadPlaces();
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * AMap's search asks AMap's servers; this one never uses the network, so the only failure code
     * it reports is 1901, for a keyword with no words.
     */
    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        final OnPoiSearchListener l = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            PoiResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                result = search(q, b);
            } catch (AMapException e) {
                code = e.getErrorCode();
            }
            final PoiResult r = result;
            final int c = code;
            if (l != null) {
                main.post(() -> l.onPoiSearched(r, c));
            }
        }, "poi-search").start();
    }

    private static synchronized void loadPlaces() throws AMapException {
        if (places != null) {
            return;
        }
        try (InputStream in = PoiSearch.class.getResourceAsStream("places.json")) {
            if (in == null) {
                throw new AMapException("places.json missing", AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONObject(out.toString("UTF-8")).getJSONArray("places");
            List<JSONObject> loaded = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                loaded.add(array.getJSONObject(i));
            }
            places = loaded;
        } catch (AMapException e) {
            throw e;
        } catch (Exception e) {
            throw new AMapException("places.json unreadable: " + e, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
        }
    }

    private static PoiResult search(Query query, SearchBound bound) throws AMapException {
        List<String> words = words(query == null ? null : query.getQueryString());
        if (words.isEmpty()) {
            throw new AMapException("keyword required", AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        List<PoiItem> found = new ArrayList<>();
        Map<String, SuggestionCity> elsewhere = new LinkedHashMap<>();
        for (JSONObject place : places) {
            String name = place.optString("name");
            String type = place.optString("type");
            if (!containsAny(name + " " + type, words)) {
                continue;
            }
            LatLonPoint point = new LatLonPoint(place.optDouble("lat"), place.optDouble("lon"));
            double distance = bound != null ? distance(bound.getCenter(), point) : -1;
            boolean inside = bound != null ? distance <= bound.getRange() : inCity(place, query.getCity());
            if (inside) {
                PoiItem item = new PoiItem(place.optString("id"), point, name, place.optString("address"));
                item.setTel(place.optString("tel"));
                item.setDistance((int) Math.round(distance));
                found.add(item);
            } else {
                String city = place.optString("city");
                elsewhere.put(city, new SuggestionCity(city, place.optString("citycode"), place.optString("adcode")));
            }
        }
        if (bound != null && bound.isDistanceSort()) {
            Collections.sort(found, (a, b) -> Integer.compare(a.getDistance(), b.getDistance()));
        }
        int size = query.getPageSize();
        int from = Math.min(found.size(), query.getPageNum() * size);
        ArrayList<PoiItem> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)));
        List<SuggestionCity> suggestions = found.isEmpty() ? new ArrayList<>(elsewhere.values()) : new ArrayList<>();
        return new PoiResult(query, page, suggestions);
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        if (text != null) {
            for (String word : text.split("\\|")) {
                if (!word.trim().isEmpty()) {
                    words.add(word.trim());
                }
            }
        }
        return words;
    }

    private static boolean containsAny(String text, List<String> words) {
        for (String word : words) {
            if (text.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inCity(JSONObject place, String city) {
        return city == null || city.isEmpty() || place.optString("city").contains(city) || city.contains(place.optString("city"))
                || city.equals(place.optString("citycode")) || city.equals(place.optString("adcode"));
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
