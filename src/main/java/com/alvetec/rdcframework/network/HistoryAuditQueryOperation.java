/*
 * Fetches the deposit history for the selected account and publishes it to the model. run posts
 * the account's credentials as a multipart form, checks certificate pinning, and parses the XML
 * reply with HistoryQueryHandler. The handler builds one DepositHistory per Deposit element from
 * its child elements, counts deposits whose status is "Held for Review", and when the document
 * ends replaces the model's history list and posts the count. The callback only learns of success
 * or failure; the data reaches callers through the model. The pending count in NetworkQueue is
 * raised in the constructor and lowered in run's finally block.
 */
package com.alvetec.rdcframework.network;

import com.alvetec.rdcframework.model.DepositModel;

import app.deposit.DepositAccount;
import app.deposit.DepositHistory;
import form.FormWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class HistoryAuditQueryOperation implements Runnable {
    public final NetworkQueue.OperationCallback callback;
    public final DepositModel depositModel;

    public HistoryAuditQueryOperation(NetworkQueue.OperationCallback callback) {
        this.callback = callback;
        this.depositModel = DepositModel.getInstance();
        NetworkQueue.getInstance().incrementPending();
    }

    @Override
    public void run() {
        try {
            // A null selection ends the operation with no callback; the finally block still lowers
            // the pending count.
            DepositAccount authInfo = depositModel.getSelectedAccount().getValue();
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

            String urlString = String.format("%s/%s",
                                             depositModel.serverUrl,
                                             depositModel.getSetting("RDC_SETTING_URL_HISTORY_QUERY"));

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
            // No deposit id is sent, unlike the report and delete requests.
            writer.finish();

            conn.connect();

            // Checked after connect; on failure the model's history is left untouched.
            if (NetworkQueue.getInstance().verifyCertificatePinning(conn) == false) {
                if (callback != null) {
                    callback.onError(new Exception("Certificate pinning error"));
                }
                if (conn instanceof HttpsURLConnection) ((HttpsURLConnection) conn).disconnect();
                return;
            }

            if (this.depositModel.debug) {
                System.out.println(String.format("HistoryAuditQueryOperation: post %s", conn.getURL().toString()));
            }

            HistoryQueryHandler responseHandler = new HistoryQueryHandler();
            responseHandler.parseStream(conn.getInputStream());
            conn.getInputStream().close();

            // By the time this runs, the model may already hold the new list, since endDocument
            // publishes it during parsing.
            if (this.callback != null) {
                if (responseHandler.errorMessage != null) {
                    this.callback.onError(new Exception(responseHandler.errorMessage));
                    return;
                }

                this.callback.onSuccess();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            if (this.callback != null) {
                this.callback.onError(ex);
            }
        } finally {
            NetworkQueue.getInstance().decrementPending();
        }
    }

    /**
     * Holds the state of one parse; create a new handler for each response, because the list and
     * count are never reset.
     */
    public static class HistoryQueryHandler extends DefaultHandler {
        public XMLReader xmlReader;
        public DepositModel depositModel;
        /**
         * The deposit currently being built; replaced at each Deposit start tag.
         */
        public DepositHistory deposit;
        public List<DepositHistory> deposits;
        public String errorMessage;
        public String currentElement;
        public StringBuilder textBuffer;
        public Calendar calendar;
        public SimpleDateFormat dateFormat;
        /**
         * Incremented once for each Deposit_Status element whose text is exactly "Held for
         * Review".
         */
        public int heldForReviewCount;

        public HistoryQueryHandler() {
            try {
                depositModel = DepositModel.getInstance();
                deposits = new ArrayList<DepositHistory>();
                errorMessage = null;
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                xmlReader = sp.getXMLReader();
                // Never resolve external entities from the response
                xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                xmlReader.setContentHandler(this);
                textBuffer = new StringBuilder(1024 * 8);
                calendar = Calendar.getInstance(Locale.getDefault());
                // The pattern gives month/day/year and a 12-hour clock with an English AM/PM
                // marker; SimpleDateFormat uses the default time zone, so the times shown are
                // local.
                dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", java.util.Locale.US);
                heldForReviewCount = 0;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Errors are printed and recorded in errorMessage. If parsing stops early, the list and count may never reach the
         * model.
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
                // An Error text already read from the reply is kept; otherwise toString records
                // the exception class name as well as its message.
                if (errorMessage == null) {
                    errorMessage = e.toString();
                }
            }
        }

        public void startDocument() throws SAXException {
            currentElement = null;
            textBuffer.setLength(0);
        }

        public void endDocument() throws SAXException {
            // Runs only when parsing reaches the end of the document, and it runs even if the
            // reply held an Error element, so the model gets whatever deposits were read, possibly
            // none.
            depositModel.replaceHistory(deposits);
            // The count is posted after the list has been replaced.
            depositModel.heldForReviewCount.postValue(heldForReviewCount);
        }

        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            if (localName.equals("Deposit")) {
                // Each entry is built with the member of the account selected at the moment this
                // tag is read.
                deposit = new DepositHistory(depositModel.getSelectedAccount().getValue().member);
            }
            currentElement = localName;
            textBuffer.setLength(0);
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            try {
                // Tested before the currentElement check because, when a Deposit has children,
                // currentElement is already null at its end tag: the last child's end cleared it.
                if (localName.equalsIgnoreCase("Deposit")) {
                    deposits.add(deposit);
                }
                // Non-null only for a leaf element whose start was the most recent event, so field
                // text is never taken from a parent.
                if (currentElement != null) {
                    if (localName.equalsIgnoreCase("Deposit_ID")) {
                        // Bad numeric text throws and is printed by the catch; the field keeps its
                        // value and parsing continues.
                        deposit.depositId = Long.parseLong(textBuffer.toString());
                    } else if (localName.equalsIgnoreCase("Deposit_Status")) {
                        // Matches the exact, case-sensitive status text that
                        // DepositReportOperation switches on.
                        deposit.depositStatus = deposit.status = textBuffer.toString();
                        if (deposit.status.equals("Held for Review")) {
                            heldForReviewCount++;
                        }
                    } else if (localName.equalsIgnoreCase("Account_Number")) {
                        deposit.accountNumber = textBuffer.toString();
                    } else if (localName.equalsIgnoreCase("Items")) {
                        deposit.items = Integer.parseInt(textBuffer.toString());
                    } else if (localName.equalsIgnoreCase("Amount")) {
                        deposit.amount = Double.parseDouble(textBuffer.toString());
                    } else if (localName.equalsIgnoreCase("Release_Timestamp_UTC")) {
                        if (textBuffer.length() > 0) {
                            // The cast applies before the multiplication, so fractional seconds
                            // are dropped: "1700000000.75" becomes 1700000000, then 1700000000000
                            // ms; empty text leaves the field unset.
                            long timestampMilliseconds = (long) Double.parseDouble(textBuffer.toString()) * 1000L;
                            calendar.setTimeInMillis(timestampMilliseconds);
                            deposit.releaseTimestamp = deposit.releaseDate = dateFormat.format(calendar.getTime());
                        }
                    } else if (localName.equalsIgnoreCase("Admin_Release_Timestamp_UTC")) {
                        if (textBuffer.length() > 0) {
                            long timestampMilliseconds = (long) Double.parseDouble(textBuffer.toString()) * 1000L;
                            calendar.setTimeInMillis(timestampMilliseconds);
                            // Same conversion as the release timestamp, stored in the admin
                            // release fields.
                            deposit.adminReleaseTimestamp = deposit.adminReleaseDate = dateFormat.format(calendar.getTime());
                        }
                    } else if (localName.equalsIgnoreCase("Memo")) {
                        deposit.memo = textBuffer.toString();
                    } else if (localName.equalsIgnoreCase("Notes")) {
                        deposit.notes = textBuffer.toString();
                    } else if (localName.equalsIgnoreCase("Error")) {
                        // An Error element at any depth sets the message, and a later one replaces
                        // an earlier one.
                        errorMessage = textBuffer.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentElement = null;
            textBuffer.setLength(0);
        }

        public void characters(char[] ch, int p, int length) {
            // Text may arrive in several chunks for one element; appending joins them.
            if (currentElement != null) {
                textBuffer.append(ch, p, length);
            }
        }
    }
}
