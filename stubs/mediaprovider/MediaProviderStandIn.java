/*
 * Rows live in an in-memory SQLite database made in onCreate, so unlike the device's media
 * provider this stub starts empty and keeps nothing once the provider object is gone.
 */
package mediaprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the host's media provider (authority "media"), which Robolectric lacks. It is not
 * part of the app: runs and tests register it (Robolectric.setupContentProvider). It keeps images
 * and videos of the volumes "external" and "phoneStorage" in one SQLite table, answers the
 * projections, selections and sort orders the app passes as SQL, and serves
 * call("scan_file", path), which is how MediaScannerConnection scans a file on this platform.
 */
public final class MediaProviderStandIn extends ContentProvider {
    /**
     * Only these extensions get a MIME type in this stub, whereas the platform knows many more. A
     * file with any other extension, such as .mov, counts as no media here, so call("scan_file")
     * returns no Uri for it and insert stores no mime_type.
     */
    private static final String[] IMAGE_EXTENSIONS = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };
    private static final String[] VIDEO_EXTENSIONS = { "mp4", "3gp", "mkv", "webm", "avi" };

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table files (_id integer primary key autoincrement, volume text not null, kind text not null, "
                + "_data text, bucket_id text, bucket_display_name text, title text, date_added integer, "
                + "date_modified integer, duration text, mime_type text)");
        return true;
    }

    /** The parts of content://media/<volume>/<images|video>/media[/<id>]. */
    private static final class Target {
        String volume;
        String kind;
        String id;
    }

    private static Target parse(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"media".equals(segments.get(2))
                || !("images".equals(segments.get(1)) || "video".equals(segments.get(1)))) {
            // Only images and video media URIs are served here. Audio, downloads and files
            // collections, which the device's provider also serves, are rejected in this stub with
            // IllegalArgumentException.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Target target = new Target();
        target.volume = segments.get(0);
        target.kind = segments.get(1);
        target.id = segments.size() > 3 ? segments.get(3) : null;
        return target;
    }

    /** Builds the WHERE clause and its arguments: volume, kind, the item id, then the caller's. */
    private static String where(Target target, String selection, String[] selectionArgs, List<String> args) {
        StringBuilder sql = new StringBuilder("volume = ? AND kind = ?");
        args.add(target.volume);
        args.add(target.kind);
        if (target.id != null) {
            sql.append(" AND _id = ?");
            args.add(target.id);
        }
        if (selection != null && selection.length() > 0) {
            sql.append(" AND (").append(selection).append(')');
            if (selectionArgs != null) {
                for (String arg : selectionArgs) {
                    args.add(arg);
                }
            }
        }
        return sql.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = parse(uri);
        List<String> args = new ArrayList<String>();
        String columns = projection == null
                ? "_id, _data, bucket_id, bucket_display_name, title, date_added, date_modified, duration, mime_type"
                : String.join(", ", projection);
        String sql = "SELECT " + columns + " FROM files WHERE " + where(target, selection, selectionArgs, args)
                + (sortOrder != null ? " ORDER BY " + sortOrder : "");
        return db.rawQuery(sql, args.toArray(new String[0]));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target target = parse(uri);
        ContentValues row = new ContentValues(values);
        row.put("volume", target.volume);
        row.put("kind", target.kind);
        String path = row.getAsString("_data");
        if (path != null) {
            File file = new File(path);
            String parent = file.getParent();
            String name = file.getName();
            if (!row.containsKey("bucket_id") && parent != null) {
                row.put("bucket_id", String.valueOf(parent.toLowerCase(Locale.ROOT).hashCode()));
            }
            if (!row.containsKey("bucket_display_name") && parent != null) {
                row.put("bucket_display_name", new File(parent).getName());
            }
            if (!row.containsKey("title")) {
                int dot = name.lastIndexOf('.');
                row.put("title", dot > 0 ? name.substring(0, dot) : name);
            }
            if (!row.containsKey("mime_type")) {
                row.put("mime_type", mimeType(name));
            }
        }
        long now = System.currentTimeMillis() / 1000;
        if (!row.containsKey("date_added")) {
            row.put("date_added", now);
        }
        if (!row.containsKey("date_modified")) {
            row.put("date_modified", now);
        }
        long id = db.insert("files", null, row);
        if (id < 0) {
            return null;
        }
        return ContentUris.withAppendedId(collection(target.volume, target.kind), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = parse(uri);
        List<String> args = new ArrayList<String>();
        return db.delete("files", where(target, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = parse(uri);
        List<String> args = new ArrayList<String>();
        return db.update("files", values, where(target, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        Target target = parse(uri);
        return target.kind.equals("images") ? "image/*" : "video/*";
    }

    /**
     * "scan_file": lists the file on the external volume (once) and returns its Uri under
     * Intent.EXTRA_STREAM; a file that is gone is dropped from the list, and a file that is no
     * picture or video gives no Uri.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        File file = new File(arg);
        String path = file.getAbsolutePath();
        Bundle out = new Bundle();
        String mime = mimeType(file.getName());
        if (!file.exists()) {
            db.delete("files", "_data = ?", new String[] { path });
            return out;
        }
        if (mime == null) {
            return out;
        }
        String kind = mime.startsWith("image/") ? "images" : "video";
        Cursor existing = db.rawQuery("SELECT _id FROM files WHERE volume = 'external' AND kind = ? AND _data = ?",
                new String[] { kind, path });
        Uri uri;
        try {
            if (existing.moveToFirst()) {
                uri = ContentUris.withAppendedId(collection("external", kind), existing.getLong(0));
            } else {
                ContentValues values = new ContentValues();
                values.put("_data", path);
                uri = insert(collection("external", kind), values);
            }
        } finally {
            existing.close();
        }
        out.putParcelable(Intent.EXTRA_STREAM, uri);
        return out;
    }

    private static Uri collection(String volume, String kind) {
        return Uri.parse("content://media/" + volume + "/" + kind + "/media");
    }

    private static String mimeType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String image : IMAGE_EXTENSIONS) {
            if (image.equals(extension)) {
                return "image/" + (extension.equals("jpg") ? "jpeg" : extension);
            }
        }
        for (String video : VIDEO_EXTENSIONS) {
            if (video.equals(extension)) {
                return "video/" + (extension.equals("3gp") ? "3gpp" : extension);
            }
        }
        return null;
    }
}
