/*
 * Stand-in for the HttpMethod enum of the vendor's mobile SDK (com.di.mobilesdk, not in any public
 * registry): the HTTP methods the app's request layer names.
 */
package com.di.mobilesdk.network;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
