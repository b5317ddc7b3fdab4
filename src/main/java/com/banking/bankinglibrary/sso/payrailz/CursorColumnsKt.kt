/*
 * Extension helpers that read one named column of a Cursor's current row as Int or String, giving
 * null for SQL NULL; the OrNull forms only delegate.
 */
package com.banking.bankinglibrary.sso.payrailz

import android.database.Cursor

internal fun Cursor.readIntOrNull(colName: String): Int? = readIntColumn(colName)
internal fun Cursor.readStringOrNull(colName: String): String? = readStringColumn(colName)

internal fun Cursor.readIntColumn(colName: String): Int? {
  val colIndex: Int = getColumnIndex(colName)
  return if (isNull(colIndex)) null else getInt(colIndex)
}

internal fun Cursor.readStringColumn(colName: String): String? {
  val colIndex: Int = getColumnIndex(colName)
  return if (isNull(colIndex)) null else getString(colIndex)
}
