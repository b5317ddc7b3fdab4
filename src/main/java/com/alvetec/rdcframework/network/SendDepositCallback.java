package com.alvetec.rdcframework.network;

public class SendDepositCallback implements NetworkQueue.OperationCallback {
    final SendDepositTask task;

    public SendDepositCallback(final SendDepositTask st) {
        this.task = st;
    }

    @Override
    public void onError(final Exception ex) {
        // Opening the batch failed; the commit is not sent and the caller is told why.
        if (task.callback != null) task.callback.onError(ex);
    }

    @Override
    public void onSuccess() {
        task.queue.executors.getNetworkExecutor()
                .execute(new DepositCommitOperation(task.batch, task.callback));
    }
}
