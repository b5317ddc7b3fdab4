/*
 * Acts as the single dispatcher for remote deposit network work: each public request wraps an
 * operation Runnable and hands it to the shared network executor, often after cancelling a
 * still-queued operation of the same class. A pending counter, changed through incrementPending,
 * decrementPending and cancelQueued, is mirrored into LiveData so runWhenIdle can hold serial
 * steps such as batch commits until earlier work has drained. Operations call
 * verifyCertificatePinning right after connecting, and a tracked-item map lets callers ask whether
 * an item update is in flight. Shared state is guarded by the NetworkQueue class monitor.
 */
package com.alvetec.rdcframework.network;

import android.content.Context;
import android.net.http.X509TrustManagerExtensions;
import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.deposit.DepositAccount;

import com.alvetec.rdcframework.model.DepositBatch;
import com.alvetec.rdcframework.model.DepositItem;
import com.alvetec.rdcframework.model.DepositModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import executor.AppExecutors;

public class NetworkQueue {
    /**
     * Delivers a parsed JSON reply or the failure; queryPdfStatus passes it to
     * DepositReportOperation.
     */
    public interface JsonCallback {
        void onResult(JSONObject jo);
        void onError(Exception ex);
    }

    /**
     * Success-or-failure notice used by most requests here; the registration operations invoke it
     * from the network executor thread.
     */
    public interface OperationCallback {
        void onSuccess();
        void onError(Exception ex);
    }

    /**
     * Receives the file written by downloadPdf or the exception that stopped it, in both cases on
     * the network executor thread.
     */
    public interface PdfDownloadCallback {
        void onDownloaded(final File clientFile);
        void onError(final Exception ex);
    }

    private static NetworkQueue instance;

    /**
     * Package-visible so SendDepositTask and SendDepositCallback submit commits to this same
     * network executor.
     */
    final AppExecutors executors = AppExecutors.getInstance();
    private final DepositModel model = DepositModel.getInstance();
    /**
     * Items with an update in flight, keyed by the UUID made in sendDepositItemUpdateExec; hasItem
     * scans the values, and each access holds the class lock.
     */
    private final HashMap<Object, DepositItem> pendingItems = new HashMap<>();
    /**
     * Built in getInstance from the platform's default X509 trust manager, and only if certificate
     * pins exist when the instance is first created.
     */
    private X509TrustManagerExtensions trustManagerExtensions;
    /**
     * Mirror of pendingCount for observers; it starts at 0, so an observer attached while idle is
     * called back at once with 0.
     */
    private final MutableLiveData<Integer> pendingCountData = new MutableLiveData<>(0);

    /**
     * Operations submitted and not yet finished or cancelled; changed only under the class lock
     * and republished through pendingCountData on every change.
     */
    private int pendingCount = 0;

    /**
     * Creates the singleton lazily under the class lock; with pins present, a null KeyStore makes
     * the factory use the system CA store, and the first X509TrustManager it yields is wrapped so
     * pinning can run hostname-aware chain validation. An exception there is only printed and
     * leaves the instance without trust extensions.
     */
    public static NetworkQueue getInstance() {
        synchronized (NetworkQueue.class) {
            if (instance == null) {
                instance = new NetworkQueue();
                DepositModel model = DepositModel.getInstance();
                if (model.certificatePins.size() > 0) {
                    try {
                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        tmf.init((KeyStore)null);
                        final TrustManager tms[] = tmf.getTrustManagers();
                        for (TrustManager tm : tms) {
                            if (tm instanceof X509TrustManager) {
                                X509TrustManager x509Tm = (X509TrustManager)tm;
                                NetworkQueue inst = instance;
                                inst.trustManagerExtensions = new X509TrustManagerExtensions(x509Tm);
                                break;
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Drops the singleton so the next getInstance builds a fresh one that re-reads the model's
     * pins and starts with an empty tracking map and a count of 0.
     */
    public static void reset() {
        synchronized (NetworkQueue.class) {
            instance = null;
        }
    }

    private NetworkQueue() {
    }

    public void acceptRegistration(final OperationCallback callback) {
        // A not-yet-started accept is removed before the new one is submitted; the removed one
        // never runs, so its callback never fires.
        cancelQueued(RegistrationAcceptOperation.class);
        executors.getNetworkExecutor().execute(new RegistrationAcceptOperation(callback));
    }

    /**
     * Obtains the EUA unless we are already registered.
     */
    public void fetchEua(final OperationCallback callback) {
        cancelQueued(RegistrationGetEuaOperation.class);

        // Already registered with data: succeed synchronously on the caller's thread without any
        // request, after the line above has still dropped a queued fetch.
        if (model.registrationStatus == DepositModel.RDCRegistrationStatus.REGISTERED && model.registrationData != null) {
            callback.onSuccess();
        }
        else {
            executors.getNetworkExecutor().execute(new RegistrationGetEuaOperation(callback));
        }
    }
    /**
     * Initiates the query for remote deposit capture.
     */
    public void queryRegistration(final OperationCallback callback) {
        cancelQueued(RegistrationQueryOperation.class);
        executors.getNetworkExecutor().execute(new RegistrationQueryOperation(callback));
    }

    /**
     * The entry stays until untrackItem is called with the same UUID.
     */
    public void trackItem(final UUID uuid, final DepositItem item) {
        synchronized (NetworkQueue.class) {
            pendingItems.put(uuid, item);
        }
    }

    /**
     * Removes the first queued operation of the given type.
     */
    private void cancelQueued(final Class<? extends Runnable> operationType) {
        synchronized (NetworkQueue.class) {
            // The cast requires the network executor to be a ThreadPoolExecutor; only runnables
            // still waiting in its queue can be removed, never one already running.
            ThreadPoolExecutor tpe = (ThreadPoolExecutor)executors.getNetworkExecutor();
            Iterator<Runnable> iterator = tpe.getQueue().iterator();
            while (iterator.hasNext()) {
                Runnable item = iterator.next();
                // Exact class match, so a subclass instance is not cancelled; the break limits
                // removal to the first match, and the count drops because the removed operation
                // will never run.
                if (item.getClass() == operationType) {
                    tpe.getQueue().remove(item);
                    pendingCount--;
                    pendingCountData.postValue(pendingCount);
                    break;
                }
            }
        }
    }

    public void clearCachedPdfs() {
        executors.getDiskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the disk executor; a null listing of the files directory throws from
                    // requireNonNull, and the catch then skips the pdf folder as well.
                    final Context context = model.getContext();
                    final String files[] = context.getFilesDir().list();
                    Objects.requireNonNull(files);

                    for (final String fileName : files) {
                        // The suffix test is case-insensitive, so a.pdf and B.PDF are both deleted
                        // while other files stay.
                        if (fileName.toUpperCase().endsWith(".PDF")) {
                            context.deleteFile(fileName);
                        }
                    }

                    // The pdf subfolder is where downloadPdf writes; listFiles gives null when
                    // that folder does not exist, and the loop is then skipped.
                    final File pdfFiles[] = new File(context.getFilesDir(), "pdf").listFiles();
                    if (pdfFiles != null) {
                        for (final File pdfFile : pdfFiles) {
                            if (pdfFile.getName().toUpperCase().endsWith(".PDF")) {
                                pdfFile.delete();
                            }
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * The registration operations call this in their finally blocks, so the count drops on
     * success, error and early return alike.
     */
    public void decrementPending() {
        synchronized (NetworkQueue.class) {
            pendingCount--;
            pendingCountData.postValue(pendingCount);
        }
    }

    /**
     * Runs action once on the main thread, the first time the posted count is 0; if it is already
     * 0, observeForever delivers the current value at once and action runs right away. Since
     * postValue updates reach the main thread later, the value seen can trail pendingCount.
     */
    public void runWhenIdle(final Runnable action) {
        // LiveData observers must be registered on the main thread.
        AppExecutors.getInstance()
                .getMainExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (NetworkQueue.class) {
                                    pendingCountData.observeForever(new Observer<Integer>() {
                                        @Override
                                        public void onChanged(final Integer count) {
                                            // Removing the observer before running action keeps
                                            // later drops to 0 from running it again.
                                            if (count == 0) {
                                                pendingCountData.removeObserver(this);
                                                action.run();
                                            }
                                        }
                                    });

                            }
                        }
                });
        }

    public int getPendingCount() {
        return this.pendingCount;
    }

    /**
     * Downloads the PDF specified by url to a local file in the application's
     * private file space, named after the last path segment of the URL.
     */
    public void downloadPdf(final String url, final PdfDownloadCallback callback) {
        if (model.debug) {
            String.format("NetworkQueue: getPDF %s", url);
        }

        executors.getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 64 KB copy buffer, allocated afresh for each download.
                    final byte data[] = new byte[64 * 1024];
                    final Context context = model.getContext();
                    final String parts[] = url.split("/");
                    // Default name in case the URL splits into no parts
                    String fileName = "RDC_REPORT.pdf";
                    if (parts.length > 0) {
                        fileName = parts[parts.length - 1];
                    }
                    final File pdfDir = new File(context.getFilesDir(), "pdf");
                    if (!pdfDir.exists()) {
                        pdfDir.mkdir();
                    }

                    final File clientFile = new File(pdfDir, fileName);
                    final URLConnection uc = new URL(url).openConnection();
                    uc.connect();
                    // Pinning is checked after connect, when server certificates exist, and before
                    // the body is read; a failure disconnects and reaches onError through the
                    // catch below.
                    if (!verifyCertificatePinning(uc)) {
                        if (uc instanceof HttpsURLConnection) {
                            ((HttpsURLConnection) uc).disconnect();
                        }
                        throw new Exception("Certificate pinning check did not pass");
                    }
                    try (final InputStream is = uc.getInputStream();
                         final BufferedInputStream in = new BufferedInputStream(is);
                         final BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(clientFile))) {

                        int count;
                        // read returns -1 at end of stream, ending the loop; the streams close
                        // through try-with-resources before the callback, so the file is flushed
                        // when onDownloaded sees it.
                        while ((count = in.read(data)) > 0) {
                            out.write(data, 0, count);
                        }
                    }

                    callback.onDownloaded(clientFile);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    callback.onError(ex);
                }
            }
        });
    }

    public void incrementPending() {
        synchronized (NetworkQueue.class) {
            pendingCount++;
            pendingCountData.postValue(pendingCount);
        }
    }
    /**
     * Checks whether the given connection violates the pinning rules; with pins set, only an HTTPS connection can pass.
     *
     * @return True if no pinning is set up, if the pins have expired, or if the remote
     * certificate's public key hash matches a pin.
     */
    public boolean verifyCertificatePinning(final URLConnection conn) {
        boolean success = false;
        try {
            final DepositModel me = DepositModel.getInstance();
            // With no pins configured every connection passes, plain HTTP included.
            if (me.certificatePins.size() == 0) {
                success = true;
            }
            else if (me.certificateExpiry != null && me.certificateExpiry.before(new Date())) {
                // Once the expiry date has passed, pinning is skipped with a warning instead of
                // failing every request.
                Log.w("RDCFramework",  String.format("Certificate validation: pinning check DISABLED due to expiry %s",
                        me.certificateExpiry.toString()));
                success = true;
            }
            else {
                final String hostname = conn.getURL().getHost();
                final MessageDigest md = MessageDigest.getInstance("SHA-256");

                // The cast throws for a non-HTTPS connection, which the catch turns into false;
                // checkServerTrusted validates the chain against the system trust store for this
                // host, returns the validated chain, and throws if it does not verify.
                final Certificate[] serverCerts = ((HttpsURLConnection) conn).getServerCertificates();
                final List<X509Certificate> x509Certs = trustManagerExtensions.checkServerTrusted(Arrays.copyOf(
                                serverCerts,
                                serverCerts.length,
                                X509Certificate[].class),"RSA", hostname);
                for (final X509Certificate certificate : x509Certs) {
                    // Each certificate's encoded public key is hashed with SHA-256 and
                    // Base64-encoded without line breaks, then looked up among the pin strings;
                    // digest() resets md, so every key is hashed on its own, and one match
                    // anywhere in the chain is enough.
                    final byte[] encoded = certificate.getPublicKey().getEncoded();
                    md.update(encoded, 0, encoded.length);
                    String encodedPublicKey = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                    if (me.certificatePins.contains(encodedPublicKey)) {
                        if (me.debug) {
                            String.format("NetworkQueue certificate pinning Ok %s", hostname);
                        }
                        success = true;
                        break;
                    }
                }

                if (!success) {
                    String.format("NetworkQueue certificate pinning violation %s", hostname);
                }
            }
        } catch (Exception ex) {
            // Any exception, a failed chain validation included, leaves success false.
            ex.printStackTrace();
        }

        return success;
    }

    /**
     * Matches by timestamp rather than identity, so a different DepositItem object with the same
     * timestamp also counts as in flight.
     */
    public boolean hasItem(final DepositItem item) {
        synchronized (NetworkQueue.class) {
            for (final DepositItem di : pendingItems.values()) {
                if (di.getTimestamp() == item.getTimestamp()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void untrackItem(final UUID uuid) {
        synchronized (NetworkQueue.class) {
            pendingItems.remove(uuid);
        }
    }

    public void requestGeneric(final OperationCallback callback) {
        // Submits a HistoryAuditQueryOperation after dropping one still waiting in the queue.
        cancelQueued(HistoryAuditQueryOperation.class);
        executors.getNetworkExecutor().execute(new HistoryAuditQueryOperation(callback));
    }

    /**
     * Sends the specified deposit transaction to the RDC endpoint for processing. Callback
     * can be invoked to handle errors or to report success.
     */
    public void sendDepositBatch(final DepositBatch txn, final OperationCallback callback) {
        // Cancels a commit still waiting in the executor queue; a SendDepositTask already parked
        // in runWhenIdle is not affected.
        cancelQueued(DepositCommitOperation.class);

        // The commit waits until the pending count reaches 0, so it cannot overtake earlier item
        // updates; SendDepositTask then opens the batch first if it is not active.
        NetworkQueue.getInstance().runWhenIdle(new SendDepositTask(this, txn, callback));
    }

    public void sendDepositBatchSerial(final DepositBatch txn, final OperationCallback callback) {
        cancelQueued(DepositDeleteOperation.class);

        // Same idle wait as sendDepositBatch, but submits a DepositDeleteOperation directly
        // without opening the batch.
        NetworkQueue.getInstance().runWhenIdle(new Runnable() {
            @Override
            public void run() {
                    executors
                            .getNetworkExecutor()
                            .execute(new DepositDeleteOperation(txn, callback));
            }
        });

    }

    public void sendDepositBatchAsync(final DepositBatch txn, final OperationCallback callback) {
        cancelQueued(DepositInitOperation.class);
        // Also used by the commit and item-update paths to open an inactive batch; a still-queued
        // open is replaced, so the replaced caller's callback never fires.
        executors.getNetworkExecutor().execute(new DepositInitOperation(txn, callback));
    }

    /**
     * Submits deletion of a specific deposit item in a batch.
     */
    public void sendDepositItem(final DepositBatch batch, final DepositItem item, final OperationCallback callback) {
        // Each call submits a separate operation; nothing queued earlier is cancelled.
        executors.getNetworkExecutor().execute(new DepositItemDeleteOperation(batch, item, callback));
    }

    public void updateDepositItem(final DepositBatch batch, final DepositItem item,
                                  final DepositItemUpdateOperation.RDCDepositItemUpdateOperationType type,
                                  final OperationCallback callback) {
        // Amount-only and back-image-only updates wait for the queue to go idle so they land after
        // earlier work; every other type is dispatched at once.
        switch (type) {
            case AMOUNTONLY:
            case BACKIMAGEONLY: {
               // Serialize
               NetworkQueue.getInstance().runWhenIdle(new Runnable() {
                   @Override
                   public void run() {
                        sendDepositItemUpdateExec(batch, item, type, callback);
                   }
               });
               break;
            }
            default:
                sendDepositItemUpdateExec(batch, item, type, callback);
                break;
        }
    }

    /**
     * Dispatches the update of a specific item. The batch must be open, or else
     * an open operation will be enqueued before the update to serialize the operation.
     */
    private void sendDepositItemUpdateExec(final DepositBatch batch, final DepositItem item,
                                           final DepositItemUpdateOperation.RDCDepositItemUpdateOperationType type,
                                           final OperationCallback callback) {
        if (model.debug) {
            String.format("NetworkQueue: sendDepositItemUpdateExec %s item #%d", type.toString(), item.getTimestamp());
        }

        // A fresh key per call, so repeated updates of one item are tracked apart; it is handed to
        // DepositItemUpdateOperation with the item.
        final UUID futsId = UUID.randomUUID();

        try {
            // Tracked before anything is submitted, so hasItem reports the item as busy even while
            // the batch is still being opened.
            trackItem(futsId, item);

            if (!batch.isActive()) {
                // Open the batch first, then send the update.
                sendDepositBatchAsync(batch, new OperationCallback() {
                    @Override
                    public void onSuccess() {
                        executors
                                .getNetworkExecutor()
                                .execute(new DepositItemUpdateOperation(batch, item, type, futsId, callback));
                    }
                    @Override
                    public void onError(final Exception ex) {
                        // Untracked here because no update operation will run to receive futsId.
                        untrackItem(futsId);

                        // The update operation never runs, so mark the images as failed here.
                        switch (type) {
                            // AMOUNTONLY has no case, so an amount update records no image error
                            // but is still dispatched below.
                            case ALL: {
                                item.addFrontError("ConnectionError");
                                item.addBackError("ConnectionError");
                                break;
                            }
                            case BACKIMAGEONLY: {
                                item.addBackError("ConnectionError");
                                break;
                            }
                            case FRONTIMAGEONLY: {
                                item.addFrontError("ConnectionError");
                                break;
                            }
                        }

                        // Observers learn of the failed update through the model even though no
                        // update request was made.
                        model.dispatchItemUpdate(item, type);
                    }
                });
            }
            else {
                executors.getNetworkExecutor().execute(new DepositItemUpdateOperation(batch, item, type, futsId, callback));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queries the status of a PDF report.
     */
    public void queryPdfStatus(final long bundleId, final String reportType, final JsonCallback callback) {
        // The bundle id and report type go unchanged to DepositReportOperation, whose result
        // arrives through the JSON callback.
        executors.getNetworkExecutor().execute(new DepositReportOperation(bundleId, reportType, callback));
    }

    /**
     * Runs a held-for-review delete operation for the given account and bundle.
     */
    public void submitRegistration(final DepositAccount account, final long bundleId, final OperationCallback callback) {
        executors.getNetworkExecutor().execute(new HeldForReviewDeleteOperation(account, bundleId, callback));
    }

}
