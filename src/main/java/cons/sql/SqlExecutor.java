package cons.sql;

import android.content.Context;
import net.sqlcipher.database.SQLiteDatabase;

import com.galdatia.jackdb.JackDb;
import com.sec.uskytecsec.bms.application.bean.BmsMessage;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.io.File;
import java.util.List;

/**
 * The later generation's database: the object store of one SQLite file (JackDb) with the
 * statements and tasks its screens run on it. GaldatiaApplication holds the one it uses
 * (getAppConfig / setAppConfig; getDatabase hands it out).
 */
public class SqlExecutor {

	/** Told when a file of an older version is opened. */
	public interface UpgradeListener {
		void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
	}

	private final JackDb db;

	// open's context and file: the store is opened again after JackDb.clear() closed it
	private Context context;

	private String file;

	public SqlExecutor(JackDb db) {
		this.db = db;
	}

	/**
	 * Opens the file name in dir (the app's database folder when dir is null). The store keeps
	 * no version of its own, so the listener has nothing to upgrade.
	 */
	public static SqlExecutor open(Context context, String dir, String name, boolean readOnly, int version,
			UpgradeListener listener) {
		String file = dir == null ? name : new File(dir, name).getPath();
		SqlExecutor executor = new SqlExecutor(JackDb.create(context, file));
		executor.context = context;
		executor.file = file;
		return executor;
	}

	private JackDb db() {
		return context == null ? db : JackDb.create(context, file);
	}

	public void execSql(String sql) {
		db().execSQL(sql);
	}

	public void execSQL(String sql) {
		db().execSQL(sql);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return db().findAll(clazz);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return db().findAllByWhere(clazz, where);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		return db().findAllByWhere(clazz, where, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String[] whereArgs, String orderBy) {
		return db().findAllByWhere(clazz, where, whereArgs, orderBy);
	}

	public <T> T findById(Object id, Class<T> clazz) {
		return db().findById(id, clazz);
	}

	public void deleteById(Class<?> clazz, Object id) {
		db().deleteById(clazz, id);
	}

	public void save(Object entity) {
		db().save(entity);
	}

	/** Writes the message's set fields into its row. */
	public void updateMessage(BmsMessage message) {
		db().update(message);
	}

	/** Runs the task on the application's worker. */
	public void runTask(Runnable task) {
		GaldatiaApplication.getInstance().submitTask(task);
	}

	public void update(Object entity) {
		db().update(entity);
	}

	public void delete(Object entity) {
		db().delete(entity);
	}
}
