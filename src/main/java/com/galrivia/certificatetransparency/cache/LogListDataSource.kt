package com.galrivia.certificatetransparency.cache

import com.appmattus.certificatetransparency.datasource.DataSource
import com.appmattus.certificatetransparency.loglist.RawLogListResult

/**
 * A DataSource of RawLogListResult that adds no members of its own.
 */
interface LogListDataSource : DataSource<RawLogListResult>
