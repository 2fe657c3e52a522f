/*
 * Wraps a greenDAO session for SchulteDaoEntity records. The single lazily created instance holds
 * the session, init opens a named database and builds the session, and the other methods insert,
 * list, count or delete entities through it. Each operation uses safe calls on the session, so
 * before init, writes do nothing and queries return null. Time filters keep rows whose timestamp
 * is at or after the given value.
 */
package com.sun.schulte.library.greendao

import android.app.Application
import com.sun.schulte.library.bean.SchulteDaoEntity
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * 数据库处理类
 */
class GreenDaoManager {

    /**数据库session**/
    private var daoSession: DaoSession? = null

    /**
     * Database file names available to pass to init as dbName.
     */
    val SCHULTE_DATABASE_NAME = "sampleuser.db"
    val SCHULTE_APP_DATABASE_NAME = "schulteapp.db"
    /**
     * 初始化数据库
     *  dbName:数据库名字
     */
    fun init(application: Application, dbName: String) {
        // In greenDAO, DevOpenHelper drops and recreates all tables when the schema version rises.
        val helper = DaoMaster.DevOpenHelper(application, dbName)
        val db = helper.writableDatabase
        val daoMaster = DaoMaster(db)
        // Calling init again replaces the session, so later operations use the most recently
        // opened database.
        daoSession = daoMaster.newSession()
    }

    /**
     * 插入数据到本地
     */
    fun insertSchulteData(schulteData: SchulteDaoEntity) {
        daoSession?.insert(schulteData)
    }

    /**
     * 根据type 查询指定行对应的数据
     */
    fun queryTypeSchulteDataByRow(schulteType: String, schulteRow: Int): MutableList<SchulteDaoEntity>? {

        // greenDAO joins several where conditions with AND, so only rows matching both the type
        // and the row count are returned.
        return daoSession?.queryBuilder(SchulteDaoEntity::class.java)
            ?.where(
                SchulteDaoEntityDao.Properties.SchulteType.eq(schulteType),
                SchulteDaoEntityDao.Properties.SchulteRow.eq(schulteRow)
            )
            ?.list()
    }

    /**
     * 查询得到舒尔TE总条数
     */
    fun querySchulteTotalCount(): Long? {
        // Counts every stored row, whatever its type or time.
        return daoSession?.queryBuilder(SchulteDaoEntity::class.java)?.count()
    }

    /**
     * 指定时间内查询得到舒尔TE总条数
     *  time 时间戳
     */
    fun querySchulteTotalCountByTime(time: Long): Long? {
        // ge is inclusive, so with time = 1000 a row stamped 1000 is counted and one stamped 999
        // is not.
        return daoSession?.queryBuilder(SchulteDaoEntity::class.java)
            ?.where(SchulteDaoEntityDao.Properties.Timestamp.ge(time))
            ?.count()
    }

    /**
     * 根据 type 查询舒尔TE总条数
     */
    fun queryTypeSchulteTotalCount(schulteType: String): Long? {
        return daoSession?.queryBuilder(SchulteDaoEntity::class.java)
            ?.where(SchulteDaoEntityDao.Properties.SchulteType.eq(schulteType))
            ?.count()
    }

    /**
     * 根据 type 指定时间内查询舒尔TE总条数
     */
    fun queryTypeSchulteTotalCountByTime(schulteType: String, time: Long): Long? {
        // Both conditions must hold: the timestamp is at or after time and the type matches.
        return daoSession?.queryBuilder(SchulteDaoEntity::class.java)
            ?.where(SchulteDaoEntityDao.Properties.Timestamp.ge(time), SchulteDaoEntityDao.Properties.SchulteType.eq(schulteType))
            ?.count()
    }

    /**
     * 删除所有数据
     */
    fun delete_all_data() {
        // Removes every SchulteDaoEntity row in the current session's database.
        daoSession?.deleteAll(SchulteDaoEntity::class.java)
    }

    companion object {
        /**
         * SYNCHRONIZED lazy builds one instance on first access across threads, but init must
         * still be called before the session exists.
         */
        val instance: GreenDaoManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            GreenDaoManager()
        }

    }

}
