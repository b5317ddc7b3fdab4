/*
 * Sends a finished deposit batch to the server's commit endpoint on a background thread and turns
 * the XML reply into model state and a callback. The constructor takes the shared DepositModel
 * singleton and raises the NetworkQueue pending count, and the finally block in run() lowers it
 * again, so the count stays balanced only when each constructed operation is run. run() clears the
 * model's previous commit results, checks registration, account and batch state, writes a
 * multipart form, checks certificate pinning, and parses the reply with CommitResponseHandler. The
 * handler writes the deposit id, disposition and message straight into the model and records any
 * error text. On success, a CommitComplete broadcast limited to the app's own package carries
 * those model values.
 */
package com.alvetec.rdcframework.network;

import android.content.Intent;
import android.content.res.Configuration;

import com.alvetec.rdcframework.model.DepositBatch;
import com.alvetec.rdcframework.model.DepositModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import app.deposit.DepositAccount;
import form.FormWriter;

//
// Background task for committing deposit for processing
//
public class DepositCommitOperation implements Runnable {
    /**
     * Shared model singleton. The response handler writes its results here, and run() later reads
     * them back for the broadcast extras.
     */
    public final DepositModel model; // reference copy

    public final DepositBatch deposit; // reference copy, read-only

    /**
     * May be null. Every use in run() is guarded, so a null callback just means no one is told the
     * outcome.
     */
    public final NetworkQueue.OperationCallback callback;

    /**
     * Increments the queue's pending count. The matching decrement is in run()'s finally block.
     */
    public DepositCommitOperation(final DepositBatch deposit, final NetworkQueue.OperationCallback callback) {
        this.deposit = deposit;
        this.callback = callback;
        model = DepositModel.getInstance();
        // keep track of simultaneous operations
        NetworkQueue.getInstance().incrementPending();
    }

    // handler for deposit commit response
    public class CommitResponseHandler extends DefaultHandler {
        public XMLReader reader;
        public StringBuilder text;
        public String currentElement;
        /**
         * Stays null unless an error element or a parse failure sets it. Any non-null value makes
         * run() report onError and skip the success broadcast.
         */
        public String errorCode;

        /**
         * Construct a response handler for parsing the XML response for a deposit commit request.
         *
         */
        public CommitResponseHandler() {
            // If parser creation fails, the exception is only printed and reader stays null. The
            // later parse() call then throws, is caught, and its message is recorded in errorCode,
            // so the commit is reported as an error.
            try {
                SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                this.reader = parser.getXMLReader();
                this.reader.setContentHandler(this);
                // do not resolve external entities
                this.reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                // 2048 is only the starting capacity. The builder grows for longer element text.
                this.text = new StringBuilder(2048);
                errorCode = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Parse input stream for response data.
         *
         * @param inputStream
         *            The input stream to parse.
         */
        public void parse(InputStream inputStream) {
            try {
                // In debug mode the whole reply is read into a string first. The "\\A" delimiter
                // matches only the start of input, so next() returns the entire stream, and an
                // empty stream becomes "". The stream is closed before the string is parsed.
                if (getModel(DepositCommitOperation.this).debug) {
                    final java.util.Scanner s = new java.util.Scanner(inputStream, "UTF-8").useDelimiter("\\A");
                    StringBuilder buf = new StringBuilder((s.hasNext() ? s.next() : ""));
                    inputStream.close();
                    reader.parse(new InputSource(new StringReader(buf.toString())));
                } else {
                    reader.parse(new InputSource(inputStream));
                }
            } catch (final Exception ex) {
                // A parse failure is printed and recorded in errorCode. Any value stored before
                // the failure remains in the model.
                ex.printStackTrace();
                // String.valueOf turns a null message into the text "null", so errorCode is still
                // non-null and run() still takes the error path.
                errorCode = String.valueOf(ex.getMessage());
            }
        }

        /**
         * Called when the parser encounters text in an element.
         */
        @Override
        public void characters(char[] ch, int start, int length) {
            // Text is gathered only after a start tag and before the matching reset. A child's
            // startElement clears any text the parent had gathered so far.
            if (currentElement != null) {
                this.text.append(ch, start, length);
            }
        }

        /**
         * Called when the parser reaches the end of the input document.
         */
        @Override
        public void endDocument() throws SAXException {
        }

        /**
         * Called when the parser reaches the end of an element.
         */
        @Override
        public void endElement(String namespaceURI, String localName, String qualifiedName) throws SAXException {
            try {
                // The early returns skip the reset at the end of this method, so currentElement
                // stays set. Whitespace after the closing tag then gathers into text until the
                // next startElement clears it.
                if(localName.equals("DepositID")) {
                    // Long.parseLong throws on non-numeric or padded text. The catch below prints
                    // the exception, and depositId keeps the 0 that run() set before the request.
                    getModel(DepositCommitOperation.this).depositId = Long.parseLong(text.toString());
                    return;
                } else if(localName.equals("DepositDisposition")) {
                    getModel(DepositCommitOperation.this).depositDisposition = text.toString();
                    if (text.toString().equals("Held for Review")) {
                        // Reads the current count and posts count + 1, for example 2 becomes 3. A
                        // null current value fails on unboxing and is caught below.
                        int count = getModel(DepositCommitOperation.this).heldForReviewCount.getValue();
                        getModel(DepositCommitOperation.this).heldForReviewCount.postValue(count + 1);
                    }
                    return;
                } else if(localName.equals("DepositDispositionMessage")) {
                    getModel(DepositCommitOperation.this).depositDispositionMessage = text.toString();
                    return;
                } else if (text.toString().equals("OK") || text.toString().equals("Passed") || text.toString().equals("Not Tested")) {
                    return;
                } else {
                    // Only these four element names set errorCode. Each match overwrites the
                    // previous one, so the last error element in the document wins. Other names
                    // with other text are ignored.
                    switch (localName) {
                        case "SystemError":
                        case "InputValidation":
                        case "LoginValidation":
                        case "PreProcessing":
                            errorCode = text.toString();
                            break;
                    }
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            // Clears the state so text between this closing tag and the next opening tag is not
            // credited to any element.
            this.currentElement = null;
            this.text.setLength(0);
        }

        @Override
        public void startDocument() throws SAXException {
            this.currentElement = null;
            this.text.setLength(0);
        }

        /**
         * Called when the parser encounters the start of an element.
         */
        @Override
        public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
                throws SAXException {
            this.currentElement = localName;
            this.text.setLength(0);
        }
    }

    /**
     * Static accessor the inner handler uses to reach this operation's model.
     */
    public static DepositModel getModel(DepositCommitOperation operation) {
        return operation.model;
    }

    @Override
    public void run() {
        try {
            // If the deposit or the account is null, run() does nothing: there is no callback, and
            // only the pending count is lowered.
            DepositAccount account = model.getSelectedAccount().getValue();
            if(deposit != null && account != null) {
                // Clears the last commit's results before the request. A reply without these
                // elements then leaves 0 or null instead of stale values.
                synchronized (DepositModel.class) {
                    model.depositId = 0;
                    model.depositDisposition = null;
                    model.depositDispositionMessage = null;
                }
                // All three conditions must hold. Otherwise the callback gets "Invalid state" and
                // no request is sent.
                if (model.registrationStatus == DepositModel.RDCRegistrationStatus.REGISTERED &&
                        account.isValid() && deposit.canSubmit()) {
                    String boundary = FormWriter.createBoundary();
                    // Joins the server URL and the configured path with one slash; for example,
                    // server "S" and path "P" give "S/P".
                    String url = String.format("%s/%s", model.serverUrl, model.getSetting("RDC_SETTING_URL_DEPOSIT_COMMIT"));
                    URLConnection urlConnection = FormWriter.openConnection(new URL(url));
                    urlConnection.setRequestProperty("Content-Type", FormWriter.contentType(boundary));
                    // The form body is written before connect(). Getting the output stream already
                    // opens the connection, and URLConnection ignores connect() on an open
                    // connection.
                    OutputStream outputStream = urlConnection.getOutputStream();
                    FormWriter formWriter = new FormWriter(outputStream, boundary);
                    formWriter.writeField("requestor", account.requestor);
                    formWriter.writeField("session", account.session);
                    formWriter.writeField("timestamp", Long.toString(account.timestamp));
                    formWriter.writeField("routing", account.routing);
                    formWriter.writeField("member", account.member);
                    formWriter.writeField("account", account.account);
                    formWriter.writeLongField("accountType", account.accountType);
                    formWriter.writeField("MAC", account.mac);
                    // Locale.US keeps '.' as the decimal separator, and two decimals are always
                    // sent; for example, 125.5 becomes "125.50".
                    formWriter.writeField("amount", String.format(Locale.US, "%.2f", deposit.getTotalAmount()));
                    formWriter.writeField("deposit_id", String.format(Locale.US, "%d", deposit.memberInfo.getId()));
                    formWriter.writeField("mode", model.testMode ? "test" : "prod");
                    // Masks out the screen-size bits. Small and normal screens send "3", and large
                    // or bigger send "5"; for example, NORMAL (2) is less than LARGE (3), which
                    // gives "3".
                    formWriter.writeField("source",
                            ((model.getContext().getResources().getConfiguration().screenLayout &
                                    Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) ? "3" : "5");
                    // The memo field is left out when the memo is null or empty.
                    String memo = deposit.memberInfo.getMemo();
                    if (memo != null && memo.length() > 0) {
                        formWriter.writeField("memo", memo);
                    }
                    formWriter.finish();
                    formWriter.close();
                    urlConnection.connect();
                    // validate certificate pinning connection
                    if (!NetworkQueue.getInstance().verifyCertificatePinning(urlConnection)) {
                        // On a pinning failure the reply is never read. run() still returns
                        // through finally, so the pending count is lowered.
                        if (callback != null) {
                            callback.onError(new Exception("Certificate pinning error"));
                        }
                        if (urlConnection instanceof HttpsURLConnection) {
                            ((HttpsURLConnection) urlConnection).disconnect();
                        }
                        return;
                    }
                    // Thread.interrupted() also clears the interrupt flag. An interrupted thread
                    // gets onError even though the request body has already been sent.
                    if (Thread.interrupted()) {
                        if (callback != null)
                            callback.onError(new Exception("Thread interrupted"));
                    } else {
                        // For an HTTP error status this throws. The outer catch then passes that
                        // exception to onError.
                        InputStream inputStream = urlConnection.getInputStream();
                        if (model.debug) {
                            String.format("DepositCommitOperation: post %s", urlConnection.getURL().toString());
                        }
                        CommitResponseHandler responseHandler = new CommitResponseHandler();
                        responseHandler.parse(inputStream);
                        urlConnection.getInputStream().close();
                        // Any recorded error text becomes the exception message. No success
                        // callback or broadcast follows.
                        if (responseHandler.errorCode != null) {
                            if (callback != null)
                                callback.onError(new Exception(responseHandler.errorCode));
                            return;
                        }
                        // onSuccess is called before the broadcast is sent.
                        if (callback != null)
                            callback.onSuccess();
                        // The extras come from the model fields filled during parsing, plus the
                        // account number and the batch total.
                        Intent intent = new Intent("com.alvetec.deposit.CommitComplete");
                        intent.setPackage(model.getContext().getPackageName());
                        intent.putExtra("depositId", model.depositId);
                        intent.putExtra("depositDisposition", model.depositDisposition);
                        intent.putExtra("depositAccount", account.account);
                        intent.putExtra("depositAmount", deposit.getTotalAmount());
                        model.getContext().sendBroadcast(intent);
                    }
                } else {
                    // Reached when the app is not registered, the account is invalid, or the batch
                    // cannot be submitted.
                    if (callback != null) {
                        callback.onError(new Exception("Invalid state"));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while building, sending or reading the request reaches the callback as
            // the original exception.
            if (callback != null)
                callback.onError(ex);
        } finally {
            // Runs on every path, including early returns and the null deposit or account case.
            NetworkQueue.getInstance().decrementPending();
        }
    }
}
