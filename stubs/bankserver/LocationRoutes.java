/*
 * Stand-in for the bank's branch and ATM locator: the FI's locations kept in memory, found near a
 * position (nearest first, within RADIUS_MILES) or by the user's text (name, street, city, state or
 * postal code). Paths (base_url):
 *
 *   GET /v4/fis/{fiid}/locations?latitude=..&longitude=..   1004 the locations near the position (XML,
 *   GET /v4/fis/{fiid}/locations?search=..                       LocationDataContainer); by text, the
 *                                                                start point is the first one found
 *                                                                (location_detail_url)
 *   GET /locator/{fiid}?search=..                            the FI's web locator page (location_url):
 *                                                                the locations found, or all of them
 *
 * No session is needed: the locator serves logged-out users too. A query without position or text
 * answers 400.
 */
package bankserver;

import static bankserver.BankServer.xml;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public final class LocationRoutes {

    /** How far from a position locations are found. */
    static final double RADIUS_MILES = 25;

    /** A branch or ATM: type Branch or ATM; days Monday to Sunday ("closed" when shut). */
    public static final class Place {
        public final String name;
        public final String type;
        public final String street;
        public final String city;
        public final String state;
        public final String postalCode;
        public final double latitude;
        public final double longitude;
        public final String phone;
        public final List<String> services;
        public final String[] hours;

        public Place(String name, String type, String street, String city, String state, String postalCode,
                double latitude, double longitude, String phone, List<String> services, String... hours) {
            this.name = name;
            this.type = type;
            this.street = street;
            this.city = city;
            this.state = state;
            this.postalCode = postalCode;
            this.latitude = latitude;
            this.longitude = longitude;
            this.phone = phone;
            this.services = services;
            this.hours = hours;
        }

        boolean matches(String text) {
            String t = text.trim().toLowerCase(Locale.ROOT);
            return !t.isEmpty() && String.join("|", name, street, city, state, postalCode).toLowerCase(Locale.ROOT).contains(t);
        }

        /** Great-circle distance in miles. */
        double milesTo(double lat, double lon) {
            double dLat = Math.toRadians(lat - latitude);
            double dLon = Math.toRadians(lon - longitude);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
            return 3958.8 * 2 * Math.asin(Math.sqrt(a));
        }
    }

    private static final String[] DAYS = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"};

    /** The FI's locations, by server. */
    private static final Map<BankServer, List<Place>> PLACES = new WeakHashMap<>();

    private LocationRoutes() {
    }

    /** The FI's locations on this server (a test may add or remove some). */
    public static List<Place> places(BankServer server) {
        synchronized (PLACES) {
            return PLACES.get(server);
        }
    }

    static void register(BankServer server) {
        String week = "9:00 AM - 5:00 PM";
        List<Place> places = new ArrayList<>(List.of(
                new Place("Market Street Branch", "Branch", "100 Market Street", "San Francisco", "CA", "94105",
                        37.7936, -122.3958, "4155550110", List.of("Safe deposit boxes", "Notary"),
                        week, week, week, week, week, "10:00 AM - 2:00 PM", "closed"),
                new Place("Market Street Branch", "ATM", "100 Market Street", "San Francisco", "CA", "94105",
                        37.7936, -122.3958, null, List.of("Deposits"), "24 hours", "24 hours", "24 hours",
                        "24 hours", "24 hours", "24 hours", "24 hours"),
                new Place("Mission ATM", "ATM", "2200 Mission Street", "San Francisco", "CA", "94110",
                        37.7615, -122.4194, null, List.of("Cash withdrawal"), "24 hours", "24 hours", "24 hours",
                        "24 hours", "24 hours", "24 hours", "24 hours"),
                new Place("Oakland Branch", "Branch", "1 Broadway", "Oakland", "CA", "94607",
                        37.7990, -122.2760, "5105550120", List.of("Notary"), week, week, week, week, week,
                        "closed", "closed"),
                new Place("Sacramento Branch", "Branch", "900 K Street", "Sacramento", "CA", "95814",
                        38.5790, -121.4940, "9165550130", List.of("Safe deposit boxes"), week, week, week, week,
                        week, "closed", "closed")));
        synchronized (PLACES) {
            PLACES.put(server, places);
        }
        server.route("GET", "/v4/fis/{fiid}/locations", LocationRoutes::locations);
        server.route("GET", "/locator/{fiid}", LocationRoutes::locatorPage);
    }

    /** The places found by the call's position or text, nearest first; null when it names neither. */
    static List<Place> found(Call call) {
        List<Place> all;
        synchronized (PLACES) {
            all = new ArrayList<>(PLACES.get(call.server));
        }
        String lat = call.query.get("latitude");
        String lon = call.query.get("longitude");
        String text = call.query.get("search");
        List<Place> out = new ArrayList<>();
        if (lat != null && lon != null) {
            double la = Double.parseDouble(lat);
            double lo = Double.parseDouble(lon);
            for (Place p : all) {
                if (p.milesTo(la, lo) <= RADIUS_MILES) {
                    out.add(p);
                }
            }
            out.sort(Comparator.comparingDouble(p -> p.milesTo(la, lo)));
        } else if (text != null) {
            for (Place p : all) {
                if (p.matches(text)) {
                    out.add(p);
                }
            }
        } else {
            return null;
        }
        return out;
    }

    /** 1004: the locations near the position or found by the text, with the start point of the search. */
    static Reply locations(Call call) {
        List<Place> found = found(call);
        if (found == null) {
            return GatewayRoutes.error(400, "LOC_400", "USER_ERROR", "Give a position or a search text");
        }
        String lat = call.query.get("latitude");
        String lon = call.query.get("longitude");
        if (lat == null && !found.isEmpty()) {
            lat = Double.toString(found.get(0).latitude);
            lon = Double.toString(found.get(0).longitude);
        }
        StringBuilder b = new StringBuilder("<locations>");
        if (lat != null) {
            b.append("<startLatitude>").append(xml(lat)).append("</startLatitude><startLongitude>").append(xml(lon))
                    .append("</startLongitude>");
        }
        for (Place p : found) {
            b.append("<location><locationName>").append(xml(p.name)).append("</locationName><locationType>")
                    .append(xml(p.type)).append("</locationType><addressLine>").append(xml(p.street))
                    .append("</addressLine><cityName>").append(xml(p.city)).append("</cityName><stateCode>")
                    .append(xml(p.state)).append("</stateCode><postalCode>").append(xml(p.postalCode))
                    .append("</postalCode><latitude>").append(p.latitude).append("</latitude><longitude>")
                    .append(p.longitude).append("</longitude>");
            if (lat != null) {
                b.append("<distance>").append(String.format(Locale.ROOT, "%.1f",
                        p.milesTo(Double.parseDouble(lat), Double.parseDouble(lon)))).append("</distance><distanceUnit>mi</distanceUnit>");
            }
            if (p.phone != null) {
                b.append("<phone>").append(xml(p.phone)).append("</phone>");
            }
            for (String s : p.services) {
                b.append("<service>").append(xml(s)).append("</service>");
            }
            for (int d = 0; d < DAYS.length && d < p.hours.length; d++) {
                b.append("<weekDay><dayName>").append(DAYS[d]).append("</dayName><timing>").append(xml(p.hours[d]))
                        .append("</timing></weekDay>");
            }
            b.append("</location>");
        }
        return Reply.xml(200, b.append("</locations>").toString());
    }

    /** The web locator page: what the search finds, else every location. */
    static Reply locatorPage(Call call) {
        List<Place> found = found(call);
        if (found == null) {
            synchronized (PLACES) {
                found = new ArrayList<>(PLACES.get(call.server));
            }
        }
        StringBuilder b = new StringBuilder("<html><body><h1>Branches and ATMs</h1><ul>");
        for (Place p : found) {
            b.append("<li>").append(xml(p.name)).append(" (").append(xml(p.type)).append("), ").append(xml(p.street))
                    .append(", ").append(xml(p.city)).append("</li>");
        }
        if (found.isEmpty()) {
            b.append("<li>No locations found</li>");
        }
        return new Reply(200, "text/html", b.append("</ul></body></html>").toString());
    }
}
