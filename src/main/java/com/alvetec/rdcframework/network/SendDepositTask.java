package com.alvetec.rdcframework.network;

import com.alvetec.rdcframework.model.DepositBatch;

public class SendDepositTask implements Runnable {
    final NetworkQueue.OperationCallback callback;
    final DepositBatch batch;
    final NetworkQueue queue;

    public SendDepositTask(final NetworkQueue queue,
                           final DepositBatch batch,
                           final NetworkQueue.OperationCallback callback) {
        this.queue = queue;
        this.batch = batch;
        this.callback = callback;
    }

    @Override
    public void run() {
        // If the batch was not opened previously, open it now.
        if (!batch.isActive()) {
            // The commit is sent once the batch has been opened.
            queue.sendDepositBatchAsync(batch, new SendDepositCallback(SendDepositTask.this));
        }
        else {
            // The batch is already open, so send the commit now.
            queue.executors.getNetworkExecutor()
                    .execute(new DepositCommitOperation(batch, callback));
        }
    }
}
