/*
 * Keeps two SQLite tables in scene.db: user rows (name, sex, birth, type) and app_path rows that
 * each hold one download URL. Each public method opens the database through the helper, does one
 * insert, update or query, then calls close(), so no connection stays open between calls. The
 * queries order by the autoincrement _id, so lists come back in insertion order. userValues builds
 * the column values that both insertUser and updateUser write.
 */
package cn.zalrabex.scene.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zalrabex.scene.vo.AppPath;
import cn.zalrabex.scene.vo.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the family's users and the download URLs of the APKs already fetched.
 */
public class SQLiteUtils extends SQLiteOpenHelper {

    public SQLiteUtils(Context context) {
        // onCreate runs only when scene.db does not exist yet, so changes to the CREATE statements
        // do not reach a database that is already installed.
        super(context, "scene.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, so birth keeps whatever string the User holds, such as
        // "2010-2-28".
        db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, sex TEXT, birth TEXT, type TEXT)");
        db.execSQL("CREATE TABLE app_path (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertUser(User user) {
        getWritableDatabase().insert("user", null, userValues(user));
        close();
    }

    /**
     * @return the users in the order they were inserted
     */
    public List<User> queryUser() {
        List<User> list = new ArrayList<User>();
        // The column order here must match the User constructor's argument order used below: name,
        // sex, birth, type.
        Cursor cursor = getReadableDatabase().query("user", new String[] { "name", "sex", "birth", "type" },
                null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            list.add(new User(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        // The cursor is closed before the helper, which closes the database it came from.
        cursor.close();
        close();
        return list;
    }

    /**
     * Replaces the user whose role key is type.
     */
    public void updateUser(User user, String type) {
        // Every row whose type equals the key is overwritten, including its type column, which
        // takes user.getType(). If no row matches, nothing changes and nothing is inserted.
        getWritableDatabase().update("user", userValues(user), "type = ?", new String[] { type });
        close();
    }

    public void insertPath(String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        getWritableDatabase().insert("app_path", null, values);
        close();
    }

    public List<AppPath> query() {
        List<AppPath> list = new ArrayList<AppPath>();
        // Ordered by _id, so get(0) is the first URL that was recorded.
        Cursor cursor = getReadableDatabase().query("app_path", new String[] { "path" }, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            list.add(new AppPath(cursor.getString(0)));
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * _id is left out so that SQLite assigns it on insert and keeps it on update.
     */
    private ContentValues userValues(User user) {
        ContentValues values = new ContentValues();
        values.put("name", user.getName());
        values.put("sex", user.getSex());
        values.put("birth", user.getBirth());
        values.put("type", user.getType());
        return values;
    }
}
