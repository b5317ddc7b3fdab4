/*
 * Posts one deposit's credentials and id to a report endpoint that is chosen by the deposit's
 * status, then reads an XML reply that holds either a report URL or an error text. run takes the
 * credentials from the model's selected account, writes them through FormWriter, connects, checks
 * certificate pinning through NetworkQueue, and passes the response stream to ReportUrlHandler.
 * The handler's SAX callbacks collect leaf-element text in a reused buffer and set reportUrl or
 * errorMessage, which run turns into a JSON result or an error callback. The constructor raises
 * NetworkQueue's pending count and run's finally block lowers it, so each constructed operation
 * must be run once for the count to balance.
 */
package com.alvetec.rdcframework.network;

import com.alvetec.rdcframework.model.DepositModel;

import app.deposit.DepositAccount;
import form.FormWriter;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DepositReportOperation implements Runnable {
    public final long depositId;
    public final String reportType;
    public final NetworkQueue.JsonCallback callback;
    public final DepositModel depositModel;

    /**
     * Counts the operation as pending from construction, so the count also covers any time spent
     * waiting in a queue; the only matching decrement is in run's finally block.
     */
    public DepositReportOperation(long depositId, String reportType, NetworkQueue.JsonCallback callback) {
        this.depositId = depositId;
        this.reportType = reportType;
        this.callback = callback;
        this.depositModel = DepositModel.getInstance();
        NetworkQueue.getInstance().incrementPending();
    }

    @Override
    public void run() {
        try {
            // The account is read when run starts, not at construction, so it reflects the
            // selection at that moment.
            DepositAccount auth = depositModel.getSelectedAccount().getValue();
            // No selected account ends the operation without any callback; the finally block still
            // lowers the pending count.
            if (auth == null) {
            return;
        }

        if (!auth.isValid()) {
            if (this.callback != null) {
                this.callback.onError(new Exception("Invalid state"));
            }
            return;
        }

        String boundary = FormWriter.createBoundary();

        // Pick the report endpoint for the deposit status
        String reportPath = null;
        // Switching on a null reportType throws NullPointerException, which the catch below
        // reports through onError; any status other than these three leaves reportPath null.
        switch (this.reportType) {
            case "Held for Review":
                reportPath = depositModel.getSetting("RDC_SETTING_URL_REVIEW_REPORT");
                break;

            case "Accepted":
                reportPath = depositModel.getSetting("RDC_SETTING_URL_HISTORY_REPORT");
                break;

            case "Deleted":
                reportPath = depositModel.getSetting("RDC_SETTING_URL_DELETED_DEPOSIT_REPORT");
                break;
        }
        // An unknown status or a missing setting returns without calling the callback.
        if (reportPath == null) {
            return;
        }

        URL url = new URL(String.format("%s/%s", depositModel.serverUrl, reportPath));

        URLConnection conn = FormWriter.openConnection(url);
        // The Content-Type header carries the same boundary the writer uses between parts, so the
        // server can split the body.
        conn.setRequestProperty("Content-Type", FormWriter.contentType(boundary));

        FormWriter writer = new FormWriter(conn.getOutputStream(), boundary);
        writer.writeField("requestor", auth.requestor);
        writer.writeField("session", auth.session);
        writer.writeField("timestamp", Long.toString(auth.timestamp));
        writer.writeField("routing", auth.routing);
        writer.writeField("member",  auth.member);
        writer.writeField("account", auth.account);
        writer.writeField("MAC", auth.mac);
        writer.writeField("mode", depositModel.testMode ? "test" : "prod");
        writer.writeLongField("deposit_id", this.depositId);
        // Called after the last field and before connect and before the response is read.
        writer.finish();

        conn.connect();

        // The check runs after connect, so it sees the established connection; on failure the
        // response body is never read.
        if (NetworkQueue.getInstance().verifyCertificatePinning(conn) == false) {
            if (callback != null) {
                callback.onError(new Exception("Certificate pinning error"));
            }
            if (conn instanceof HttpsURLConnection) ((HttpsURLConnection) conn).disconnect();
            return;
        }

        if (depositModel.debug) {
            String.format("DepositReportOperation: post %s", conn.getURL().toString());
        }

        ReportUrlHandler urlHandler = new ReportUrlHandler();
        urlHandler.parseStream(conn.getInputStream());
        // In debug mode parseStream has already closed the stream it was given.
        conn.getInputStream().close();

        // An Error element or a parse failure takes precedence over any URL that was read.
        if (urlHandler.errorMessage != null) {
            if (callback != null) {
                callback.onError(new Exception(urlHandler.errorMessage));
            }
            return;
        }

        JSONObject result = new JSONObject();
        // If the reply had no valid URL element, reportUrl is null and toString throws
        // NullPointerException, which the catch reports through onError.
        result.put("URL", urlHandler.reportUrl.toString());
        if (callback != null) {
            callback.onResult(result);
        }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.onError(ex);
            }
        } finally {
            // Runs on every exit path, including the early returns, so each run lowers the count
            // once.
            NetworkQueue.getInstance().decrementPending();
        }
    }

    /**
     * Holds the parse state for a single response in public fields that run reads after
     * parseStream returns.
     */
    public static class ReportUrlHandler extends DefaultHandler {
        public XMLReader xmlReader;
        public DepositModel depositModel;
        public URL reportUrl;
        public String errorMessage;
        /**
         * Non-null only between an element's start and the next element end, which limits
         * collected text to leaf elements.
         */
        public String currentElement;
        public StringBuilder textBuffer;

        /**
         * If parser setup throws, the exception is printed and xmlReader stays null, so the later
         * parse fails and that failure is recorded as errorMessage.
         */
        public ReportUrlHandler() {
            try {
                depositModel = DepositModel.getInstance();
                errorMessage = null;
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                xmlReader = sp.getXMLReader();
                // Never resolve external entities from the response
                xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                xmlReader.setContentHandler(this);
                textBuffer = new StringBuilder(1024 * 8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Parse failures are printed and recorded as the error message; the fields keep whatever
         * was read before the failure. In debug mode the whole body is read first: the "\A" delimiter makes the entire
         * stream one token.
         */
        public void parseStream(InputStream stream) {
            try {
                if (depositModel.debug) {
                    Scanner s = new Scanner(stream, "UTF-8").useDelimiter("\\A");
                    String str = s.hasNext() ? s.next() : "";
                    StringBuilder sb = new StringBuilder(str);
                    stream.close();

                    str = sb.toString();

                    xmlReader.parse(new InputSource(new StringReader(str)));
                }
                else {
                    xmlReader.parse(new InputSource(stream));
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
                // String.valueOf turns a null message into the text "null", so errorMessage is
                // non-null after any failure.
                errorMessage = String.valueOf(e.getMessage());
            }
        }

        public void startDocument() throws SAXException {
            currentElement = null;
            textBuffer.setLength(0);
        }

        public void endDocument() throws SAXException {
        }

        /**
         * Clearing here and in endElement means a parent element with children collects no text:
         * after a child ends, currentElement is null until the next start.
         */
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            currentElement = localName;
            textBuffer.setLength(0);
        }

        /**
         * Names match without regard to case, so "url" and "URL" both count; a later URL or Error
         * element overwrites an earlier one.
         */
        public void endElement(String uri, String localName, String qName) throws SAXException {
            try {
                if (localName.equalsIgnoreCase("URL")) {
                    // Malformed URL text throws, is printed by the catch, and leaves reportUrl as
                    // it was.
                    reportUrl = new URL(textBuffer.toString());
                } else if (localName.equalsIgnoreCase("Error")) {
                    errorMessage = textBuffer.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentElement = null;
            textBuffer.setLength(0);
        }

        /**
         * The parser may deliver one element's text in several chunks; appending joins them.
         */
        public void characters(char[] ch, int p, int length) {
            if (currentElement != null) {
                textBuffer.append(ch, p, length);
            }
        }
    }
}
