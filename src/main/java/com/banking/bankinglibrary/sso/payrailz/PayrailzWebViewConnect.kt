/*
 * Exposes native contact reading, contact picking and printing to JavaScript running in a host
 * WebView. attachJavascriptInterfaces registers three bridge objects under fixed names. The page
 * calls their methods with the name of a JavaScript function, and results return by evaluating
 * "name(value)" in the same WebView through runCallbackScript. Permission requests and activity
 * launches go out through ActivityHost, and the host must pass the outcomes back to
 * handlePermissionResult and handleActivityResult. Those two methods match the stored request code
 * and fire the single pending callback. Only one pending permission request and one pending
 * activity result are tracked at a time, so a new request replaces the previous one.
 */
package com.banking.bankinglibrary.sso.payrailz

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import android.provider.ContactsContract
import android.provider.Settings
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.FileOutputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no WebView or Activity itself; the properties below read through host on every access, so
 * they follow whatever the host currently returns.
 */
class PayrailzWebViewConnect(private val host: ActivityHost) {
    /**
     * Implemented by the screen that owns the WebView; its requestPermissions and
     * startActivityForResult must lead back to handlePermissionResult and handleActivityResult
     * with the same request codes.
     */
    interface ActivityHost {
        fun requestPermissions(permissions: Array<String>, requestCode: Int)
        fun startActivityForResult(intent: Intent, requestCode: Int)

        val webView: WebView
        fun getCurrentActivity(): Activity?
    }

    private val context: Context
        get() = webView.context

    private val packageManager: PackageManager
        get() = context.packageManager

    private val webView: WebView
        get() = host.webView

    /**
     * When this is null, every runOnUiThread block below is skipped, so the JavaScript callback
     * never fires.
     */
    private val activity: Activity?
        get() = host.getCurrentActivity()

    /**
     * State for one outstanding permission request; each requestPermissionsWithCallback call
     * overwrites it, so a second request before the first result drops the first callback.
     */
    private var pendingRequestCode: Int = 0
    private var pendingCallback: String? = null

    /**
     * Kept as a Kotlin lambda rather than a script name because PickContact processes the picked
     * data natively before replying to the page.
     */
    private var activityRequestCode: Int = 0
    private var activityCallback: ((resultCode: Int, data: Intent?) -> Unit)? = null

    /**
     * Base for both contact bridges: the permission methods for JavaScript, plus the query
     * projection, MIME filter and row-to-JSON mapping that the subclasses share.
     */
    open class PermissionBridge(val connect: PayrailzWebViewConnect) {
        private val requestCode = 39652

        /**
         * Per instance, so each bridge tracks its own flag; it lets the status tell "denied" apart
         * from "unknown" when Android offers no rationale.
         */
        private var requested = false

        /**
         * Data table columns needed for every kind of row; appendContactField picks which ones to
         * read from the row's MIMETYPE.
         */
        val projection = arrayOf(
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Email.DATA,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Organization.COMPANY,
        )

        /**
         * Exactly four types, matching the four ? placeholders in both selections below; adding a
         * type means adding a placeholder too.
         */
        val mimeTypes = arrayOf(
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
        )

        @JavascriptInterface
        fun authorizeGetContacts(callback: String) {
            // Set before the dialog's outcome is known, so a later status check can report
            // "denied".
            requested = true
            connect.requestPermissionsWithCallback(arrayOf(Manifest.permission.READ_CONTACTS), requestCode, callback)
        }

        @JavascriptInterface
        fun getContactsAuthorizationStatus(callback: String) {
            // Posted to the UI thread because JavaScript interface methods are called on a WebView
            // background thread.
            connect.activity?.runOnUiThread {
                var status = "unknown"
                // Checked in order: granted gives "authorized", a rationale gives "explain", an
                // earlier request gives "denied", otherwise "unknown". For example, a fresh
                // install that is not granted, shows no rationale and has requested false reports
                // "unknown".
                if (ContextCompat.checkSelfPermission(
                        connect.context,
                        Manifest.permission.READ_CONTACTS
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    status = "authorized"
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                        connect.activity!!,
                        Manifest.permission.READ_CONTACTS
                    )
                ) {
                    status = "explain"
                } else if (requested) {
                    status = "denied"
                }

                connect.callbackWithString(callback, status)
            }
        }

        @JavascriptInterface
        fun goToSettings(callback: String) {
            // Opens this app's details page in system settings; the callback fires immediately,
            // not when the user comes back.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val uri = Uri.fromParts("package", connect.context.packageName, null)
            intent.setData(uri)

            connect.activity?.startActivity(intent)
            connect.callbackNoArgs(callback)
        }

        /**
         * Merges one Data row into contact. It is called once per row, so fields build up across
         * rows, and a later email, name or company row overwrites an earlier one.
         */
        fun appendContactField(cur: Cursor, contact: JSONObject) {
            when (cur.readStringOrNull(ContactsContract.Data.MIMETYPE)) {
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE -> {
                    contact.put(
                        "firstName",
                        cur.readStringOrNull(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
                    )
                    contact.put(
                        "lastName",
                        cur.readStringOrNull(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
                    )
                }

                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> {
                    // The first phone is kept as a fallback and replaced only by a mobile-typed
                    // number. For example, rows home then mobile end with the mobile number, while
                    // rows mobile then home keep the mobile one.
                    if (!contact.has("mobilePhone") || cur.readIntOrNull(ContactsContract.CommonDataKinds.Phone.TYPE) == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                        contact.put(
                            "mobilePhone",
                            cur.readStringOrNull(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        )
                    }
                }

                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE -> {
                    contact.put("email", cur.readStringOrNull(ContactsContract.CommonDataKinds.Email.DATA))
                }

                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE -> {
                    contact.put(
                        "company",
                        cur.readStringOrNull(ContactsContract.CommonDataKinds.Organization.COMPANY)
                    )
                }
            }
        }
    }

    /**
     * Returns every contact synchronously as a JSON array string; it relies on READ_CONTACTS
     * already being granted.
     */
    class ContactsBridge(connect: PayrailzWebViewConnect) : PermissionBridge(connect) {
        @JavascriptInterface
        fun getContacts(): String {
            // Sorted by CONTACT_ID so each contact's rows are adjacent, which the grouping loop
            // below depends on.
            val cursor = connect.context.contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                projection,
                "${ContactsContract.Data.MIMETYPE} IN (?, ?, ?, ?)",
                this@ContactsBridge.mimeTypes,
                ContactsContract.Data.CONTACT_ID
            )

            val contacts = JSONArray()

            var contact: JSONObject? = null

            // A null cursor or zero rows yields "[]".
            if (cursor?.count ?: 0 > 0) {
                while (cursor?.moveToNext() == true) {
                    val cid = cursor.readStringOrNull(ContactsContract.Data.CONTACT_ID)
                    // A new object starts whenever the id changes, and it is added to the array
                    // before its fields are filled because the array holds the same reference. For
                    // example, rows with ids 4, 4, 7 give two entries.
                    if (contact == null || contact.getString("id") != cid) {
                        contact = JSONObject()
                        contact.put("id", cid)

                        contacts.put(contact)
                    }

                    appendContactField(cursor, contact)
                }
            }

            cursor?.close()

            return contacts.toString()
        }
    }

    /**
     * Lets the user choose one contact in the system picker and returns its fields; its own
     * request code keys the activity result, separately from the inherited permission code.
     */
    class PickContact(connect: PayrailzWebViewConnect) : PermissionBridge(connect) {
        private val requestCode = 10838

        /**
         * Returns "true" or "false" as a string, depending on whether any installed app handles
         * the pick intent.
         */
        @JavascriptInterface
        fun isEnabled(): String = (createPickIntent().resolveActivity(
            connect.packageManager
        ) != null).toString()

        fun createPickIntent(): Intent {
            val intent = Intent(Intent.ACTION_PICK)
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE)
            return intent
        }

        @JavascriptInterface
        fun pickContact(callback: String) {
            // The lambda runs later, from handleActivityResult, on whatever thread the host calls
            // that from.
            connect.startActivityForResultWithCallback(createPickIntent(), requestCode) { resultCode, data ->
                var contact: JSONObject? = null

                // Any other result, such as a cancel, leaves contact null, so the page receives
                // undefined.
                if (resultCode == Activity.RESULT_OK) {
                    val contentResolver = connect.context.contentResolver
                    // The picked URI points at a Contacts row; its _ID then selects that contact's
                    // Data rows.
                    val contactUri = data!!.data!!
                    val cursor = contentResolver.query(
                        contactUri,
                        arrayOf(ContactsContract.Contacts._ID),
                        null,
                        null,
                        null
                    )!!
                    cursor.moveToFirst()

                    // Column 0 is _ID, the only column requested.
                    val cotnactId = cursor.getLong(0)
                    cursor.close()

                    // Five bind arguments: the contact id fills the first ?, and the four MIME
                    // types fill the IN list.
                    val dataCursor = contentResolver.query(
                        ContactsContract.Data.CONTENT_URI,
                        projection,
                        "${ContactsContract.Data.CONTACT_ID} = ? AND ${ContactsContract.Data.MIMETYPE} IN (?, ?, ?, ?)",
                        arrayOf(cotnactId.toString()) + mimeTypes,
                        null,
                    )

                    // Unlike getContacts, the object gets no "id" field; a contact with no
                    // matching rows yields undefined.
                    if (dataCursor?.count ?: 0 > 0) {
                        contact = JSONObject()
                        while (dataCursor?.moveToNext() == true) {
                            appendContactField(dataCursor, contact)
                        }
                    }

                    dataCursor?.close()
                }

                connect.callbackWithJson(callback, contact)
            }
        }
    }

    /**
     * Prints a PDF, HTML, a URL or the host page through PrintManager; content that isn't a PDF is
     * loaded into an offscreen WebView and printed once loading finishes.
     */
    class PrintHtml(val connect: PayrailzWebViewConnect) {
        private var printManager: PrintManager? = null

        init {
            // Resolved once at construction; if no activity was available then, isPrintAvailable
            // stays false and print calls only send the callback.
            printManager = connect.activity?.getSystemService(Context.PRINT_SERVICE) as? PrintManager
        }

        /**
         * Only one offscreen view is held; starting another print before the first load finishes
         * replaces this reference.
         */
        var webView: WebView? = null

        /**
         * Passes an already rendered PDF straight through: layout reports an unknown page count,
         * and write decodes the whole payload whatever page ranges are requested.
         */
        class Base64PrintAdapter(private val base64Data: String, private val documentName: String) :
            PrintDocumentAdapter() {
            override fun onLayout(
                oldAttributes: PrintAttributes?,
                newAttributes: PrintAttributes,
                cancellationSignal: CancellationSignal?,
                callback: LayoutResultCallback,
                extras: Bundle
            ) {
                if (cancellationSignal?.isCanceled == true) {
                    callback.onLayoutCancelled()
                } else {
                    PrintDocumentInfo.Builder(documentName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                        .build().also {
                            // The second argument reports whether the layout changed, which here
                            // is whenever the old and new attributes differ.
                            callback.onLayoutFinished(it, newAttributes == oldAttributes)
                        }
                }
            }

            override fun onWrite(
                pages: Array<out PageRange>,
                destination: ParcelFileDescriptor,
                cancellationSignal: CancellationSignal?,
                callback: WriteResultCallback
            ) {
                try {
                    // Decode Base64 data
                    val decodedBytes: ByteArray = Base64.decode(base64Data, Base64.DEFAULT)

                    // Write decoded bytes to the file descriptor
                    FileOutputStream(destination.fileDescriptor).use { outputStream ->
                        outputStream.write(decodedBytes)
                    }
                    // Cancellation is checked only after all bytes are written; any decode or
                    // write exception reports failure with its message.
                    if (cancellationSignal?.isCanceled == true) {
                        callback.onWriteCancelled()
                    } else {
                        callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
                    }
                } catch (e: Exception) {
                    callback.onWriteFailed(e.message)
                }
            }
        }

        /**
         * Defaults the name to "Payrailz Document"; the callback gets true once the job is handed
         * over, or straight away when printManager is null.
         */
        private fun printWithAdapter(
            documentName: String?,
            callbackFunction: String?,
            createAdapterFunction: (documentName: String) -> PrintDocumentAdapter
        ) {
            printManager?.also {
                val actualDocumentName = documentName ?: "Payrailz Document"
                it.print(
                    actualDocumentName,
                    createAdapterFunction(actualDocumentName),
                    PrintAttributes.Builder().build()
                )
            }

            connect.callbackWithBoolean(callbackFunction, true)
        }

        private fun createPrintingWebView(documentName: String?, callbackFunction: String?) {
            webView = WebView(connect.context).also {
                it.webViewClient = object : WebViewClient() {
                    // Printing starts only after the content has loaded; clearing the reference
                    // lets the next print create a fresh view.
                    override fun onPageFinished(view: WebView, url: String) {
                        printWithAdapter(documentName, callbackFunction) {
                            view.createPrintDocumentAdapter(it)
                        }

                        webView = null
                    }

                    // Returning false keeps redirects loading inside this offscreen view.
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        return false
                    }
                }
            }
        }

        @JavascriptInterface
        fun isPrintAvailable(): Boolean = printManager != null

        @JavascriptInterface
        fun printUrl(url: String, documentName: String?, callbackFunction: String?) {
            connect.activity?.runOnUiThread {
                // For example, "data:application/pdf;base64,AAAA" gives header
                // "application/pdf;base64", contentType "application/pdf", encoding "base64" and
                // data "AAAA".
                if (url.startsWith("data:")) {
                    // data:<mime type>[;<encoding>],<payload>
                    val idOfComma = url.indexOf(",", 5)
                    val header = url.substring(5, idOfComma)
                    val contentType = header.substringBefore(";")
                    val encoding = header.substringAfter(";", "")
                    val data = url.substring(idOfComma + 1)

                    // Any type containing "pdf" is treated as Base64 PDF bytes and printed
                    // directly; other types are rendered with loadData, passing the header's
                    // encoding part.
                    if (contentType.contains("pdf")) {
                        printWithAdapter(documentName, callbackFunction) {
                            Base64PrintAdapter(data, it)
                        }
                    } else {
                        createPrintingWebView(documentName, callbackFunction)
                        webView!!.loadData(data, contentType, encoding)
                    }
                } else {
                    // A URL that isn't a data URL is loaded as a page and printed when it
                    // finishes.
                    createPrintingWebView(documentName, callbackFunction)
                    webView!!.loadUrl(url)
                }
            }
        }

        @JavascriptInterface
        fun printHtml(html: String?, documentName: String?, callbackFunction: String?) {
            connect.activity?.runOnUiThread {
                // A null html prints the host's own WebView as it currently shows.
                if (html != null) {
                    this.createPrintingWebView(documentName, callbackFunction)
                    webView!!.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
                } else {
                    printWithAdapter(documentName, callbackFunction) {
                        this.connect.webView.createPrintDocumentAdapter(it)
                    }
                }
            }
        }
    }

    /**
     * Must run before the page loads, since added interfaces become visible to JavaScript on the
     * next page load; it also initialises interfaces.
     */
    fun attachJavascriptInterfaces() {
        interfaces = mapOf(
            Pair("PayrailzGetContacts", ContactsBridge(this)),
            Pair("PayrailzPickContact", PickContact(this)),
            Pair("PayrailzPrintHtml", PrintHtml(this))
        )

        val webView = host.webView
        webView.setWebChromeClient(WebChromeClient())
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        interfaces.forEach { (name, obj) -> webView.addJavascriptInterface(obj, name) }
    }

    private fun callbackNoArgs(callback: String?) = runCallbackScript(callback, "")

    /**
     * Wraps the value in double quotes to form a JavaScript string; for example, "cb" and "denied"
     * run cb("denied").
     */
    private fun callbackWithString(callback: String?, data: String?) = runCallbackScript(callback, "\"$data\"")
    /**
     * A null object is sent as undefined.
     */
    private fun callbackWithJson(callback: String?, data: JSONObject?) = runCallbackScript(callback, data?.toString() ?: "undefined")
    private fun callbackWithBoolean(callback: String?, data: Boolean) = runCallbackScript(callback, if (data) "true" else "false")

    /**
     * Builds "callback(data)". For example, "cb" with "true" evaluates cb(true), and a null
     * callback leaves just "(true)".
     */
    private fun runCallbackScript(callback: String?, data: String) {
        activity?.runOnUiThread {
            val json = "($data"
            webView.evaluateJavascript("${callback ?: ""}${json})", null)
        }
    }

    fun startActivityForResultWithCallback(
        intent: Intent,
        requestCode: Int,
        callback: (resultCode: Int, data: Intent?) -> Unit
    ) {
        // Overwrites any earlier pending callback and request code.
        activityRequestCode = requestCode
        activityCallback = callback
        host.startActivityForResult(intent, requestCode)
    }

    /**
     * Only the most recent request code matches, and the callback is cleared after one use, so a
     * repeated result does nothing.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == activityRequestCode) {
            activityCallback?.invoke(resultCode, data)
            activityCallback = null
        }
    }

    fun handlePermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // Grant results are not forwarded; the page receives a call with no arguments.
        if (requestCode == pendingRequestCode) {
            callbackNoArgs(pendingCallback)
            pendingCallback = null
        }
    }

    fun requestPermissionsWithCallback(permissions: Array<String>, requestCode: Int, callback: String) {
        pendingRequestCode = requestCode
        pendingCallback = callback
        // Posted to the UI thread because this is reached from a JavaScript interface method on a
        // background thread.
        activity?.runOnUiThread {
            host.requestPermissions(permissions, requestCode)
        }
    }

    /**
     * Set by attachJavascriptInterfaces; reading it before that throws.
     */
    lateinit var interfaces: Map<String, Any>
}
