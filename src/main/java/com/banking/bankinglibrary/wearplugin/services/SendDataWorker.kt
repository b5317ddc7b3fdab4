/*
 * A WorkManager worker that publishes the DataMap staged in WearDataHolder to the Wearable data
 * layer, under the path given by the input key message_path. The map must be assigned before the
 * worker runs. If it never was, the worker returns failure without sending. Once the blocking put
 * finishes, the holder is reset to an empty map, so a later run does not resend the same entries.
 */
package com.banking.bankinglibrary.wearplugin.services

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable

class SendDataWorker(context: Context, workerParams: WorkerParameters):Worker(context, workerParams) {
    private val dataClientLazy: Lazy<DataClient> = lazy { Wearable.getDataClient(context) }
    private val dataClient: DataClient get() = dataClientLazy.value

    @SuppressLint("VisibleForTests")
    override fun doWork(): Result {
        val uri = inputData.getString("message_path")
        // A missing message_path makes !! throw NullPointerException instead of returning a
        // Result.
        val putDataMapReq: PutDataMapRequest = PutDataMapRequest.create(uri!!)
        val dataMap: DataMap = putDataMapReq.dataMap

        val apiDataMap = try {
            WearDataHolder.apiDataMap
        } catch (e: UninitializedPropertyAccessException) {
            return Result.failure()
        }
        dataMap.putAll(apiDataMap)
        val putDataReq: PutDataRequest = putDataMapReq.asPutDataRequest()
        Tasks.await(dataClient.putDataItem(putDataReq)) // this blocks the worker thread until data is sent.

        //Do Cleanup for wearDataHolder DataMap.
        WearDataHolder.apiDataMap = DataMap()
        return Result.success()
    }
}
