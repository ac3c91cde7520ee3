/*
 * An ORMLite-backed SQLite helper that builds and queries the app's local tables of model objects.
 * Creating it opens a writable database, so on first run onCreate makes all ten tables, seeds one
 * SearchFilter row with id 1 and zeroes six upgrade counters kept in the app's preferences. After
 * that, callers use the generic methods. Each one looks up the ORMLite Dao for the given class and
 * runs a single query, insert-or-update or delete through it. ExportDB copies the database file to
 * external storage.
 */
package com.beldelio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import com.beldelio.UMApp;
import com.beldelio.model.Category;
import com.beldelio.model.Department;
import com.beldelio.model.DraftIssue;
import com.beldelio.model.IssueStatus;
import com.beldelio.model.ResolvedNotification;
import com.beldelio.model.SearchFilter;
import com.beldelio.model.SubCategory;
import com.beldelio.model.SubDepartment;
import com.beldelio.model.Ward;
import com.beldelio.model.Zone;
import com.beldelio.utils.LogTag;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DBHelper";
    public static final String DB_NAME = "CGMGujarat_v2.db";
    /**
     * onUpgrade runs only when this number is raised above the version stored in the existing
     * database file.
     */
    private static final int DB_VERSION = 1;
    private Context mContext;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;
        // Opening the database here makes onCreate or onUpgrade run during construction rather
        // than at the first query, so UMApp.getApp() must already return the app at that point.
        this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase,
                         ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Category.class);
            TableUtils.createTable(connectionSource, SubCategory.class);
            TableUtils.createTable(connectionSource, SearchFilter.class);
            TableUtils.createTable(connectionSource, DraftIssue.class);
            TableUtils.createTable(connectionSource, Department.class);
            TableUtils.createTable(connectionSource, SubDepartment.class);
            TableUtils.createTable(connectionSource, IssueStatus.class);
            TableUtils.createTable(connectionSource, ResolvedNotification.class);
            TableUtils.createTable(connectionSource, Zone.class);
            TableUtils.createTable(connectionSource, Ward.class);


            // Seeding has to come after createTable, because fillData writes into the SearchFilter
            // table.
            fillData();
            resetvalues();

        } catch (SQLException e) {
            LogTag.e(e.getMessage());
            // Rethrowing makes a failed table creation abort the database open instead of handing
            // callers a helper with missing tables.
            throw new RuntimeException(e);
        }
    }

    private void fillData() throws SQLException {
        SearchFilter filter = new SearchFilter();
        // With a fixed id, createOrUpdate overwrites this one row on any later call rather than
        // adding a second filter row.
        filter.setId(1);
        fillObject(SearchFilter.class, filter);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Only the SearchFilter table is added if it is absent and the others are left as they
        // are; an SQLException is just printed, so the upgrade still finishes.
        if (oldVersion < newVersion) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, SearchFilter.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /*
        ========= PUBLIC REUSABLE METHODS =========
        1. getAll           lists all the values of specified model type
        2. getById          returns the value of specified model id
        3. query            based on the hashmap, build a query and executes to get restricted list
        4. createOrUpdate   Inserts the model, if id not set, else updates the model object
        5. deleteById       deletes the object from the db based on model id
        6. deleteAll        deletes all values of specified model type
        7. where (static)   adds the provided key and value to a new hashmap and returns it
     */


    public <T> List<T> getAll(Class<T> classType) throws SQLException {
        Dao<T, Integer> dao = getDao(classType);
        return dao.queryForAll();
    }


    /**
     * order is a column name; passing ascending as false sorts that column in descending order.
     */
    public <T> List<T> getAllOrdered(Class<T> classType, String order,
                                     boolean ascending) throws SQLException {
        Dao<T, Integer> dao = getDao(classType);
        QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.orderBy(order, ascending);
        PreparedQuery<T> preparedQuery = queryBuilder.prepare();
        return dao.query(preparedQuery);
    }


    /**
     * createOrUpdate inserts the object when its id is not found in the table and otherwise
     * updates the row with that id.
     */
    public <T> void fillObject(Class<T> classType, T object) throws SQLException {
        Dao<T, Integer> dao = getDao(classType);
        dao.createOrUpdate(object);
    }

    /**
     * Each object is written as its own statement, so if one fails, the objects before it stay
     * written.
     */
    public <T> void fillObjects(Class<T> classType, Collection<T> objects) throws SQLException {
        Dao<T, Integer> dao = getDao(classType);
        for (T object : objects) {
            dao.createOrUpdate(object);
        }
    }

    /**
     * ORMLite returns null when no row has this id.
     */
    public <T> T getById(Class<T> classType, Object objectId) throws SQLException {
        Dao<T, Object> dao = getDao(classType);
        return dao.queryForId(objectId);
    }

    /**
     * Keys are column names, and every entry must match for a row to be returned.
     */
    public <T> List<T> query(Class<T> classType, Map<String, Object> query)
            throws SQLException {
        Dao<T, Integer> dao = getDao(classType);
        return dao.queryForFieldValues(query);
    }

    public <T> List<T> queryNot(Class<T> classType, String key, int id)
            throws SQLException {
        Dao<T, Integer> dao = getDao(classType);
        // Returns the rows whose key column is not equal to id.
        return dao.queryBuilder().where().ne(key, id).query();
    }

    /**
     * With where("wardId", 3) matching two rows, the first row of the result list is returned;
     * null is returned when nothing matches.
     */
    public <T> T queryFirst(Class<T> classType, Map<String, Object> query)
            throws SQLException {
        Dao<T, Integer> dao = getDao(classType);
        List<T> list = dao.queryForFieldValues(query);
        if (list.size() > 0)
            return list.get(0);
        return null;
    }

    public <T> Dao.CreateOrUpdateStatus createOrUpdate(T object)
            throws SQLException {
        // The Dao comes from the object's runtime class, which is why a raw Dao is used here.
        Dao dao = getDao(object.getClass());
        return dao.createOrUpdate(object);
    }

    /**
     * Returns the number of rows deleted, which is 0 when no row has that id.
     */
    public <T> int deleteById(Class<T> classType, Object id)
            throws SQLException {
        Dao<T, Object> dao = getDao(classType);
        return dao.deleteById(id);
    }

    public <T> int deleteObjects(Class<T> classType, Collection<T> objects)
            throws SQLException {
        Dao<T, Integer> dao = getDao(classType);
        return dao.delete(objects);
    }

    public <T> void deleteAll(Class<T> classType) throws SQLException {
        Dao<T, Integer> dao = getDao(classType);
        // A DeleteBuilder with no where clause removes every row of the table but keeps the table
        // itself.
        DeleteBuilder<T, Integer> builder = dao.deleteBuilder();
        builder.delete();
    }

    /**
     * where("id", 5) gives {id=5} for query or queryFirst; the map is a mutable HashMap, so
     * callers can put more conditions into it.
     */
    public static HashMap<String, Object> where(String column, Object value) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(column, value);
        return map;
    }


    /**
     * Runs from onCreate, so a freshly created database starts with all six counters at zero.
     */
    public void resetvalues() {
        UMApp.getApp().getPrefs().setCategoryUpgradeCount(0);
        UMApp.getApp().getPrefs().setZoneUpgradeCount(0);
        UMApp.getApp().getPrefs().setOfficeUpgradeCount(0);
        UMApp.getApp().getPrefs().setCitizenAclUpgradeCount(0);
        UMApp.getApp().getPrefs().setIssueStatusUpgradeCount(0);
        UMApp.getApp().getPrefs().setDepartmentUpgradeCount(0);
    }

    public void ExportDB() {
        // The path is put together from the package name and DB_NAME instead of being asked of the
        // context.
        String DB_PATH = "/data/data/" + mContext.getPackageName() + "/databases/" + DB_NAME;
        File dir = new File(Environment.getExternalStorageDirectory() + "/Karnali 311");
        // mkdir creates only the last folder of the path, and its result is not checked.
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file1 = new File(DB_PATH);
        File file2 = new File(dir, DB_NAME);
        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = new FileInputStream(file1).getChannel();
            dst = new FileOutputStream(file2).getChannel();
            // Copies src.size() bytes from the start of the file; FileOutputStream has already
            // truncated any earlier export of the same name.
            dst.transferFrom(src, 0, src.size());
            Toast.makeText(mContext, "DB Exported!", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // On failure the error is only printed and no toast is shown.
            e.printStackTrace();
        } finally {
            // Closing a channel closes its stream too, whether or not the copy succeeded.
            try {
                if (src != null) src.close();
                if (dst != null) dst.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
