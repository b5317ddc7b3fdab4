/*
 * A process-wide slot for the DataMap that SendDataWorker sends. It stays unset until assigned.
 */
package com.banking.bankinglibrary.wearplugin.services

import com.google.android.gms.wearable.DataMap

public class WearDataHolder {
    companion object {
        lateinit var apiDataMap: DataMap
    }
}
