package api;

import android.content.Context;

import com.android.volley.RequestQueue;
import transport.DownloadTask;

/** The download task under the name BaseDownloader uses; setCallback sends the request. */
public class ApiRequestTask extends DownloadTask {

    public ApiRequestTask(Context context, ApiRequest request, RequestQueue stack) {
        super(context, request, stack);
    }
}
