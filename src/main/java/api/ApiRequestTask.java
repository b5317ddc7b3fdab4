package api;

import android.content.Context;

import network.HttpStack;
import transport.DownloadTask;

/** The download task under the name BaseDownloader uses; setCallback sends the request. */
public class ApiRequestTask extends DownloadTask {

    public ApiRequestTask(Context context, ApiRequest request, HttpStack stack) {
        super(context, request, stack);
    }
}
