package analytics;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.Map;

/**
 * The offline queue of measurement hits (the ADMS offline cache). Hits are kept in order in memory and in the
 * file at cachePath; while the queue is active a worker sends them one by one, each a GET of the hit's URL with
 * the headers stored beside it (see TabDataParser). A hit that can't be sent is retried after pollInterval
 * seconds when offline tracking is on, and dropped when it is off.
 */
public final class RemoteConfigReader {
    public String cachePath;
    public int pollInterval;
    public boolean offlineEnabled;

    private final LinkedList<String> hits = new LinkedList<>();
    private boolean active;
    private Thread worker;

    /** Reads the hits a previous run left in the cache file. */
    public synchronized void open() {
        hits.clear();
        File file = new File(cachePath);
        if (file.exists()) {
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    if (!line.isEmpty()) {
                        hits.add(line);
                    }
                }
            } catch (IOException e) {
                // an unreadable cache starts empty
            }
        }
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
        startWorker();
        notifyAll();
    }

    public synchronized void enqueue(String hit) {
        hits.add(hit.replace("\n", " "));
        save();
        startWorker();
        notifyAll();
    }

    private void startWorker() {
        if (active && worker == null) {
            worker = new Thread(this::sendAll, "ADMS_OfflineCache");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void save() {
        if (cachePath != null) {
            try {
                Files.write(new File(cachePath).toPath(), hits, StandardCharsets.UTF_8);
            } catch (IOException e) {
                // the hits stay queued in memory
            }
        }
    }

    private void sendAll() {
        while (true) {
            String hit;
            synchronized (this) {
                while (!active || hits.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        worker = null;
                        return;
                    }
                }
                hit = hits.getFirst();
            }
            boolean sent = send(hit);
            synchronized (this) {
                if (sent || !offlineEnabled) {
                    hits.remove(hit);
                    save();
                    continue;
                }
            }
            try {
                Thread.sleep(Math.max(1, pollInterval) * 1000L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean send(String hit) {
        TabDataParser data = new TabDataParser(hit);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(data.name).openConnection();
            for (Map.Entry<String, String> header : data.getPairs().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code >= 200 && code < 300;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
