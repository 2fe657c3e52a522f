/*
 * Fills the record store with three rows that differ in mode, size and timestamp, then checks each
 * query against them before deleting everything. The expected counts fix the query rules: size and
 * mode must both match, and the time filters count from the given timestamp onward.
 */
package com.sun.schulte.library

import com.sun.schulte.library.bean.SchulteDaoEntity
import com.sun.schulte.library.greendao.GreenDaoManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class RecordsTest {

    /**
     * completeTime is fixed at 1000, so only type, row and timestamp differ between rows.
     */
    private fun record(type: String, row: Int, time: Long) = SchulteDaoEntity().apply {
        schulteType = type
        schulteRow = row
        completeTime = 1000
        timestamp = time
    }

    @Test
    fun queriesFilterByModeSizeAndTimeThenDeleteAll() {
        val manager = GreenDaoManager.instance
        manager.insertSchulteData(record(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE, 5, 100))
        manager.insertSchulteData(record(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE, 6, 200))
        manager.insertSchulteData(record(SchulteDaoEntity.SCHULTER_TYPE_STANDARD, 5, 300))

        val found = manager.queryTypeSchulteDataByRow(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE, 5)!!
        assertEquals(listOf(100L), found.map { it.timestamp })
        assertEquals(0, manager.queryTypeSchulteDataByRow(SchulteDaoEntity.SCHULTER_TYPE_STANDARD, 6)!!.size)
        assertEquals(3L, manager.querySchulteTotalCount())
        // The rows at 200 and 300 count and the row at 100 does not, so the cutoff at 200 is
        // inclusive.
        assertEquals(2L, manager.querySchulteTotalCountByTime(200))
        assertEquals(2L, manager.queryTypeSchulteTotalCount(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE))
        // Of the two challenge rows, at 100 and at 200, only the one at 200 counts.
        assertEquals(1L, manager.queryTypeSchulteTotalCountByTime(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE, 200))

        manager.delete_all_data()
        assertEquals(0L, manager.querySchulteTotalCount())
    }
}
