package com.obnevio.agentcore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The provider at AUTHORITY that carries AgentMessages between the app and its plugin. Messages
 * are kept in memory under their role's path (CLIENT or SERVER), each with its own id.
 */
public class MessengerProvider extends ContentProvider implements MessengerConstants {
    private final UriMatcher matcher = new UriMatcher(INVALID);
    private final Map<Long, ContentValues> messages = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        matcher.addURI(AUTHORITY, CLIENT, CODE_ONE);
        matcher.addURI(AUTHORITY, CLIENT + "/#", CODE_ONE);
        matcher.addURI(AUTHORITY, SERVER, CODE_TWO);
        matcher.addURI(AUTHORITY, SERVER + "/#", CODE_TWO);
        return true;
    }

    /**
     * The role value that the messages under this Uri's path carry, or null for an unknown Uri.
     */
    private String roleOf(Uri uri) {
        switch (matcher.match(uri)) {
            case CODE_ONE:
                return RECEIVER_CLIENT_VALUE;
            case CODE_TWO:
                return RECEIVER_SERVER_VALUE;
            default:
                return null;
        }
    }

    /**
     * On a role's path, every message of that role; on a message's Uri, that message alone.
     */
    private List<Long> select(Uri uri) {
        List<Long> ids = new ArrayList<>();
        String role = roleOf(uri);
        Long one = uri.getPathSegments().size() > 1 ? ContentUris.parseId(uri) : null;
        for (Map.Entry<Long, ContentValues> entry : messages.entrySet()) {
            if (role != null && role.equals(entry.getValue().getAsString(RECEIVER_ROLE_KEY))
                    && (one == null || entry.getKey().equals(one))) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String role = roleOf(uri);
        if (role == null) {
            return null;
        }
        ContentValues message = new ContentValues(values);
        message.put(RECEIVER_ROLE_KEY, role);
        long id = nextId++;
        messages.put(id, message);
        Uri messageUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(messageUri, null);
        return messageUri;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(KEYS);
        for (long id : select(uri)) {
            ContentValues message = messages.get(id);
            cursor.addRow(new Object[]{message.getAsString(ACTION_KEY), message.getAsString(MESSAGE_KEY),
                    message.getAsString(RECEIVER_ROLE_KEY)});
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Long> ids = select(uri);
        for (long id : ids) {
            messages.remove(id);
        }
        return ids.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
