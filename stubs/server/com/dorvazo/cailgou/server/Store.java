package com.dorvazo.cailgou.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * The stub backend's state (stubs/server, a stand-in for the product's backend): the tables of
 * seed.json as lists of JSON rows, kept in memory, with the login sessions, the image codes per
 * sessionID and the SMS codes per phone. An SMS is "sent" by keeping it here, where a test reads
 * it as a phone would show it. The endpoints use it under its lock.
 */
public class Store {

    private final JSONObject tables;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> imageCodes = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 95000000000000000L;

    public Store() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            tables = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The rows of a table; a table the seed doesn't have starts empty. */
    public List<JSONObject> table(String name) {
        JSONArray rows = tables.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            tables.put(name, rows);
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) list.add(rows.getJSONObject(i));
        return list;
    }

    /** The first row of the table whose field equals the value, or null. */
    public JSONObject find(String table, String field, Object value) {
        for (JSONObject row : table(table)) {
            if (value != null && Objects.equals(String.valueOf(value), row.getString(field))) return row;
        }
        return null;
    }

    public void insert(String table, JSONObject row) {
        table(table);
        tables.getJSONArray(table).add(row);
    }

    /** Puts the rows in place of the table's. */
    public void replace(String table, JSONArray rows) {
        tables.put(table, rows);
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    /** A random code of the given number of digits. */
    public String newCode(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) code.append(random.nextInt(10));
        return code.toString();
    }

    /** Opens a session for the user and returns its id, the sessionID header of later requests. */
    public String openSession(JSONObject user) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.getString("id"));
        return session;
    }

    /** The user of a live session, or null. */
    public JSONObject sessionUser(String session) {
        return session == null ? null : find("users", "id", sessions.get(session));
    }

    /** Ends every session of the user. */
    public void closeSessions(JSONObject user) {
        sessions.values().removeIf(id -> id.equals(user.getString("id")));
    }

    public void putImageCode(String sessionID, String code) {
        imageCodes.put(sessionID, code);
    }

    /** The code drawn in the last image fetched with this sessionID, or null. */
    public synchronized String imageCode(String sessionID) {
        return imageCodes.get(sessionID);
    }

    public void forgetImageCode(String sessionID) {
        imageCodes.remove(sessionID);
    }

    public void sendSms(String phone, String code) {
        sms.put(phone, code);
    }

    /** The last code sent to the phone, or null. */
    public synchronized String sms(String phone) {
        return sms.get(phone);
    }

    /** The phone whose last code is this one, or null. */
    public synchronized String smsPhone(String code) {
        for (Map.Entry<String, String> sent : sms.entrySet()) {
            if (sent.getValue().equals(code)) return sent.getKey();
        }
        return null;
    }
}
