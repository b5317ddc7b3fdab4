/*
 * Asks the server to delete one held-for-review deposit, using an account supplied by the caller
 * rather than the model's selection. run posts the account's credentials and the deposit id as a
 * multipart form, checks certificate pinning, and parses the XML reply with DeleteResponseHandler.
 * That handler is an inner class that reads the enclosing operation's authInfo and depositId: when
 * a Deleted element ends it asks the model to query history for that deposit, and an Error element
 * becomes the message passed to onError. The pending count in NetworkQueue is raised in the
 * constructor and lowered in run's finally block.
 */
package com.alvetec.rdcframework.network;

import com.alvetec.rdcframework.model.DepositModel;

import app.deposit.DepositAccount;
import form.FormWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class HeldForReviewDeleteOperation implements Runnable {
    public final DepositAccount authInfo;
    public final long depositId;
    public final NetworkQueue.OperationCallback callback;
    public final DepositModel depositModel;

    /**
     * The account is fixed at construction; later changes to the model's selection do not affect
     * this request.
     */
    public HeldForReviewDeleteOperation(DepositAccount authInfo, long depositId, NetworkQueue.OperationCallback callback) {
        this.authInfo = authInfo;
        this.depositId = depositId;
        this.callback = callback;
        this.depositModel = DepositModel.getInstance();
        NetworkQueue.getInstance().incrementPending();
    }

    @Override
    public void run() {
        try {
            // A null account ends the operation with no callback; the finally block still lowers
            // the pending count.
            if (authInfo == null) {
                return;
            }

            if (!authInfo.isValid()) {
                if (this.callback != null) {
                    this.callback.onError(new Exception("Invalid state"));
                }
                return;
            }

            String boundary = FormWriter.createBoundary();

            // The delete endpoint is the server URL joined to the configured path with a single
            // slash.
            String urlString = String.format("%s/%s",
                                             depositModel.serverUrl,
                                             depositModel.getSetting("RDC_SETTING_URL_REVIEW_DELETE"));

            URL url = new URL(urlString);

            URLConnection conn = FormWriter.openConnection(url);
            conn.setRequestProperty("Content-Type", FormWriter.contentType(boundary));
            OutputStream os = conn.getOutputStream();

            FormWriter writer = new FormWriter(os, boundary);
            writer.writeField("requestor", authInfo.requestor);
            writer.writeField("session", authInfo.session);
            writer.writeField("timestamp", Long.toString(authInfo.timestamp));
            writer.writeField("routing", authInfo.routing);
            writer.writeField("member",  authInfo.member);
            writer.writeField("account", authInfo.account);
            writer.writeField("MAC", authInfo.mac);
            writer.writeField("mode", depositModel.testMode ? "test" : "prod");
            // The deposit id is the only field beyond the shared credential fields.
            writer.writeLongField("deposit_id", this.depositId);
            writer.finish();

            conn.connect();

            // Checked after connect; on failure the reply is not read and no history query is
            // made.
            if (NetworkQueue.getInstance().verifyCertificatePinning(conn) == false) {
                if (callback != null) {
                    callback.onError(new Exception("Certificate pinning error"));
                }
                if (conn instanceof HttpsURLConnection) ((HttpsURLConnection) conn).disconnect();
                return;
            }

            if (depositModel.debug) {
                String.format("HeldForReviewDeleteOperation: post %s", conn.getURL().toString());
            }

            // Created through the enclosing instance so that its endElement can use this
            // operation's authInfo and depositId.
            DeleteResponseHandler responseHandler = new DeleteResponseHandler();
            responseHandler.parseStream(conn.getInputStream());
            conn.getInputStream().close();

            // With no callback the error is ignored, but any history query requested during
            // parsing has already been made.
            if (callback != null) {
                if (responseHandler.errorMessage != null) {
                    callback.onError(new Exception(responseHandler.errorMessage));
                    return;
                }

                // Reached when the reply had no Error element and parsing did not fail, even if it
                // had no Deleted element.
                callback.onSuccess();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.onError(ex);
            }
        } finally {
            NetworkQueue.getInstance().decrementPending();
        }
    }

    /**
     * Non-static because endElement reads authInfo and depositId from the enclosing operation.
     */
    public class DeleteResponseHandler extends DefaultHandler {
        public XMLReader xmlReader;
        public DepositModel depositModel;
        public String errorMessage;
        public String currentElement;
        public StringBuilder textBuffer;

        /**
         * If parser setup throws, the exception is printed and xmlReader stays null, so the later
         * parse fails and is recorded as errorMessage.
         */
        public DeleteResponseHandler() {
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
         * Parse failures are printed and recorded as the error message. Anything handled before
         * the failure, including a removal, stays in effect.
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
         * Clearing the buffer at each start and end means only leaf elements collect text.
         */
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            currentElement = localName;
            textBuffer.setLength(0);
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            try {
                // The history query runs during parsing, before the callback hears of the result;
                // an exception it throws is printed and does not set errorMessage.
                if (localName.equalsIgnoreCase("Deleted")) {
                    depositModel.queryHistory(authInfo, depositId);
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
         * Text may arrive in several chunks for one element; appending joins them.
         */
        public void characters(char[] ch, int p, int length) {
            if (currentElement != null) {
                textBuffer.append(ch, p, length);
            }
        }
    }
}
