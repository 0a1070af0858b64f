package com.Torrolix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's MediaStore as a provider answers it: the rows put in, per kind, by id or by _data = ?;
 * the columns asked for, or all; a column it lacks fails, as SQL would. Set up with
 * Robolectric.setupContentProvider(HostMediaStore.class, "media").
 */
public class HostMediaStore extends ContentProvider {
	static final String[] COLUMNS = { "_id", "_data", "title", "_display_name", "mime_type", "_size", "duration",
			"artist", "album_id", "album", "year" };
	/** Each row: the columns' values, then its kind. */
	private final List<Object[]> rows = new ArrayList<Object[]>();

	/** A file of kind (images, audio, video) listed with id. */
	public void add(String kind, File f, long id, String mime, int duration) {
		rows.add(new Object[] { id, f.getAbsolutePath(), f.getName().replaceAll("\\..*", ""), f.getName(), mime,
				f.length(), duration, "artist", 7, null, null, kind });
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String[] cols = projection == null ? COLUMNS : projection;
		int[] at = new int[cols.length];
		for (int i = 0; i < cols.length; i++) {
			at[i] = Arrays.asList(COLUMNS).indexOf(cols[i]);
			if (at[i] < 0)
				throw new IllegalArgumentException("no such column: " + cols[i]);
		}
		List<String> seg = uri.getPathSegments();
		MatrixCursor c = new MatrixCursor(cols);
		for (Object[] r : rows) {
			boolean byId = seg.size() < 4 || seg.get(3).equals(String.valueOf(r[0]));
			boolean byPath = selection == null || "_data=?".equals(selection) && r[1].equals(args[0]);
			if (r[COLUMNS.length].equals(seg.get(1)) && byId && byPath) {
				Object[] out = new Object[cols.length];
				for (int i = 0; i < cols.length; i++)
					out[i] = r[at[i]];
				c.addRow(out);
			}
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
