package com.android.database;

/**
 * 事务的执行体,为了运行复杂事务而不是在业务逻辑里面调用 beginTransaction, setTransactionSuccessful,
 * endTransaction 方法
 */
public interface Transaction {
	/**
	 * 该方法内保存有要对数据库做的一系列操作,返回true将调用setTransactionSuccessful()
	 */
	boolean run(AppDatabaseHelper dbHelper);
}
