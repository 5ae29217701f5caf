// Stand-in for AndroidX Core (androidx.core:core), not served by any registry reachable here;
// written from the app's calls and its manifest's <provider>. The provider's
// android.support.FILE_PROVIDER_PATHS meta-data names the XML of shared roots (files-path, cache-path,
// external-files-path, ...); a file under a root gets the URI content://<authority>/<root name>/<relative path>,
// which this provider opens, describes and deletes.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";
    private static final Map<String, Map<String, File>> ROOTS_BY_AUTHORITY = new HashMap<>();

    private String authority;

    public FileProvider() {
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // The provider's manifest entry is not checked here. FileProvider throws SecurityException
        // unless the provider is unexported and grants URI permissions.
        super.attachInfo(context, info);
        authority = info.authority.split(";")[0];
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        Map.Entry<String, File> best = null;
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            String rootPath = root.getValue().getPath();
            if (belongsTo(path, rootPath)
                    && (best == null || rootPath.length() > best.getValue().getPath().length())) {
                best = root;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        String rootPath = best.getValue().getPath();
        String relative = rootPath.endsWith("/")
                ? path.substring(rootPath.length()) : path.substring(Math.min(path.length(), rootPath.length() + 1));
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(best.getKey()) + '/' + Uri.encode(relative, "/")).build();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileForUri(uri);
        if (projection == null) {
            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        java.util.List<String> columns = new java.util.ArrayList<>();
        java.util.List<Object> values = new java.util.ArrayList<>();
        for (String column : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(column)) {
                columns.add(column);
                values.add(file.getName());
            } else if (OpenableColumns.SIZE.equals(column)) {
                columns.add(column);
                values.add(file.length());
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]), 1);
        cursor.addRow(values.toArray());
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = fileForUri(uri).getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return fileForUri(uri).delete() ? 1 : 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    private File fileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        int split = path.indexOf('/', 1);
        if (split < 0) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        String name = Uri.decode(path.substring(1, split));
        File root = roots(getContext(), authority != null ? authority : uri.getAuthority()).get(name);
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        File file;
        try {
            file = new File(root, Uri.decode(path.substring(split + 1))).getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + uri);
        }
        if (!belongsTo(file.getPath(), root.getPath())) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return file;
    }

    private static boolean belongsTo(String path, String rootPath) {
        return path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + '/');
    }

    private static Map<String, File> roots(Context context, String authority) {
        synchronized (ROOTS_BY_AUTHORITY) {
            Map<String, File> roots = ROOTS_BY_AUTHORITY.get(authority);
            if (roots == null) {
                try {
                    roots = parseRoots(context, authority);
                } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
                    throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
                }
                ROOTS_BY_AUTHORITY.put(authority, roots);
            }
            return roots;
        }
    }

    private static Map<String, File> parseRoots(Context context, String authority)
            throws IOException, org.xmlpull.v1.XmlPullParserException {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        XmlResourceParser in = info.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS);
        if (in == null) {
            throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
        }
        Map<String, File> roots = new HashMap<>();
        int type;
        while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = in.getAttributeValue(null, "name");
            String path = in.getAttributeValue(null, "path");
            File base = null;
            switch (in.getName()) {
                case "root-path":
                    base = new File("/");
                    break;
                case "files-path":
                    base = context.getFilesDir();
                    break;
                case "cache-path":
                    base = context.getCacheDir();
                    break;
                case "external-path":
                    base = Environment.getExternalStorageDirectory();
                    break;
                case "external-files-path":
                    base = first(context.getExternalFilesDirs(null));
                    break;
                case "external-cache-path":
                    base = first(context.getExternalCacheDirs());
                    break;
                case "external-media-path":
                    base = first(context.getExternalMediaDirs());
                    break;
                default:
                    break;
            }
            // An element with a missing or empty name is skipped here. FileProvider rejects such a
            // name with IllegalArgumentException.
            if (base != null && name != null && !name.isEmpty()) {
                File root = path != null ? new File(base, path) : base;
                roots.put(name, root.getCanonicalFile());
            }
        }
        in.close();
        return roots;
    }

    private static File first(File[] dirs) {
        return dirs != null && dirs.length > 0 ? dirs[0] : null;
    }
}
