/*
 * A WorkManager worker that sends the bytes under input key message_data to every reachable watch
 * node advertising the ncr_banking_wear_capability capability. The message goes to the path from
 * message_path. The worker first looks up reachable nodes, then sends to each node in turn,
 * blocking on every task. Any exception, from the lookup or from any single send, makes the whole
 * work retry. Nodes already reached may then get the message again.
 */
package com.banking.bankinglibrary.wearplugin.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.Wearable
import logging.Logger

class SendMessageWorker(context: Context, workerParams: WorkerParameters): Worker(context, workerParams) {
    private val messageClientLazy: Lazy<MessageClient> = lazy { Wearable.getMessageClient(context) }
    private val capabilityClientLazy: Lazy<CapabilityClient> = lazy { Wearable.getCapabilityClient(context)}
    private val messageClient: MessageClient get() = messageClientLazy.value
    private val capabilityClient: CapabilityClient get() = capabilityClientLazy.value

    override fun doWork(): Result {
        try {
            // toString turns a missing path into the text "null" instead of failing.
            val uri = inputData.getString("message_path").toString()
            val data = inputData.getByteArray("message_data")
            Logger.log("Message path : $uri")

            val infoTask = capabilityClient.getCapability(
                "ncr_banking_wear_capability",
                CapabilityClient.FILTER_REACHABLE
            )

            val capabilityInfo = Tasks.await(infoTask)
            val targetNodes = capabilityInfo.nodes
            // With zero reachable nodes the loop is skipped and the work still succeeds.
            Logger.log("Number of Nodes/Watches connected: " + targetNodes.size)

            for (node in targetNodes) {
                Tasks.await(messageClient.sendMessage(node.id, uri, data))
            }
        } catch (ex:Exception) {
            Logger.log("Sending message to wear failed: $ex")
            return Result.retry()
        }
        return Result.success()
    }
}
