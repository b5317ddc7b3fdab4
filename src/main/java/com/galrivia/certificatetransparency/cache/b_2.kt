package com.galrivia.certificatetransparency.cache

import com.appmattus.certificatetransparency.datasource.DataSource
import com.appmattus.certificatetransparency.loglist.RawLogListResult as d_2

/**
 * A DataSource of d_2 that adds no members of its own.
 */
interface b_2 : DataSource<d_2>
