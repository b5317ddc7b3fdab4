/*
 * Sends one deposit item's amount and, depending on the operation type, its front and/or back
 * images to the item update endpoint. The server's XML verdict is then folded into a separate
 * DepositItem built from the caller's item, as front and back error codes and a recognized amount.
 * startDocument clears the error lists for the sides being checked. endElement adds an error for
 * each failed check and stores the recognized amount, and a request that throws adds
 * ConnectionError instead. After a parsed reply, and after a thrown failure, the request id is
 * untracked in NetworkQueue and the updated item is passed to model.dispatchItemUpdate. The
 * constructor raises the queue's pending count, and the finally block in run() lowers it.
 */
package com.alvetec.rdcframework.network;

import com.alvetec.rdcframework.model.DepositBatch;
import com.alvetec.rdcframework.model.DepositItem;
import com.alvetec.rdcframework.model.DepositModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import app.deposit.DepositAccount;
import app.deposit.ErrorMessageFormatter;
import form.FormWriter;

//
// Background task for checking updated image and amount of deposit item
//
public class DepositItemUpdateOperation implements Runnable {
    /**
     * Selects which images are sent and which error lists parsing resets and fills.
     */
    public enum RDCDepositItemUpdateOperationType {
        FRONTIMAGEONLY,
        BACKIMAGEONLY,
        AMOUNTONLY,
        ALL,
    }

    public final DepositModel model = DepositModel.getInstance();

    public final DepositBatch deposit; // reference copy, read-only

    /**
     * Built from the caller's item's getters. All parsing and error recording writes to this
     * object, and it is what dispatchItemUpdate receives.
     */
    public final DepositItem item; // copy

    public final NetworkQueue.OperationCallback callback;

    public final RDCDepositItemUpdateOperationType type;

    /**
     * Supplied by the caller. It is passed to NetworkQueue.untrackItem when a reply has been
     * parsed or the request has thrown.
     */
    public final UUID requestId;

    /**
     * The item must be non-null, because its getters are called here. The pending count goes up
     * now and comes down in run()'s finally block.
     */
    public DepositItemUpdateOperation(DepositBatch deposit, DepositItem item, RDCDepositItemUpdateOperationType type, UUID uuid,
            final NetworkQueue.OperationCallback callback) {
        this.deposit = deposit;
        this.item = new DepositItem(item.getKey(), item.getTimestamp(), item.getAmount(), item.getBalance(),
                item.getPayee(), item.getWidth(), item.getHeight(), item.getNote(), item.getCropWidth(),
                item.getCropHeight(), item.getFrontErrors(), item.getBackErrors());
        this.type = type;
        this.callback = callback;
        this.requestId = uuid;
        // keep track of operations queued
        NetworkQueue.getInstance().incrementPending();
    }

    // general purpose SAX tag handler
    public class UpdateResponseHandler extends DefaultHandler {
        public XMLReader reader;
        public String status;
        public StringBuilder text;
        public String currentElement;

        /**
         * Construct a response handler for parsing the XML response for a deposit item update request.
         *
         */
        public UpdateResponseHandler() {
            try {
                SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                this.reader = parser.getXMLReader();
                this.reader.setContentHandler(this);
                // do not resolve external entities
                this.reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                this.text = new StringBuilder(2048);
                this.status = null;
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
                // Debug mode reads the whole reply into a string first. The "\\A" delimiter
                // returns the entire stream, or "" when it is empty, and the stream is closed
                // before parsing.
                if (getModel(DepositItemUpdateOperation.this).debug) {
                    final java.util.Scanner s = new java.util.Scanner(inputStream, "UTF-8").useDelimiter("\\A");
                    StringBuilder buf = new StringBuilder((s.hasNext() ? s.next() : ""));
                    inputStream.close();
                    reader.parse(new InputSource(new StringReader(buf.toString())));
                } else {
                    reader.parse(new InputSource(inputStream));
                }
            } catch (final Exception ex) {
                // A parse failure always adds SystemError to the front errors, whatever the type.
                // The exception does not leave this method, so run() goes on to untrack, dispatch
                // and call onSuccess.
                getItem(DepositItemUpdateOperation.this).addFrontError("SystemError");
                ex.printStackTrace();
            }
        }

        /**
         * Called when the parser encounters text in an element.
         */
        @Override
        public void characters(char[] ch, int start, int length) {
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
                // CARMismatch is ignored entirely, and the early return leaves text to be cleared
                // by the next startElement.
                if (localName.equals("CARMismatch")) {
                    return;
                }
                // "Failed" only becomes an error when the element name is a known key for that
                // side. AMOUNTONLY uses the front list, and unknown names are dropped.
                if(text.toString().equals("Failed")) {
                    switch (type) {
                        case FRONTIMAGEONLY:
                        case ALL:
                        case AMOUNTONLY:
                            if (ErrorMessageFormatter.frontErrorFields.containsKey(localName))
                                getItem(DepositItemUpdateOperation.this).addFrontError(localName);
                            break;
                        case BACKIMAGEONLY:
                            if (ErrorMessageFormatter.backErrorFields.containsKey(localName)) {
                                // An endorsement failure is not recorded while endorsement is
                                // disabled in the model.
                                if (localName.equals("EndorsementUsability") && !getModel(DepositItemUpdateOperation.this).endorsementEnabled) return;
                                getItem(DepositItemUpdateOperation.this).addBackError(localName);
                            }
                            break;
                    }
                    return;
                } else if (text.toString().equals("OK") || text.toString().equals("Passed") || text.toString().equals("Not Tested")) {
                    return;
                } else if (localName.equals("CARAmount")) {
                    getItem(DepositItemUpdateOperation.this).setBalance(Double.parseDouble(text.toString()));
                    if (getItem(DepositItemUpdateOperation.this).getAmount() == 0.0) {
                        getItem(DepositItemUpdateOperation.this).setAmount(getItem(DepositItemUpdateOperation.this).getBalance());
                    }
                    // update collected amount
                    getModel(DepositItemUpdateOperation.this).updateCarUsability(DepositItemUpdateOperation.this.item);
                } else if (localName.equals("LoginValidation") || localName.equals("InputValidation") || localName.equals("SystemError") || localName.equals("PreProcessing")) {
                    if (type == RDCDepositItemUpdateOperationType.FRONTIMAGEONLY || type ==RDCDepositItemUpdateOperationType.ALL) {
                        getItem(DepositItemUpdateOperation.this).addFrontError("SystemError");
                    } else if (type == RDCDepositItemUpdateOperationType.BACKIMAGEONLY) {
                        getItem(DepositItemUpdateOperation.this).addBackError("SystemError");
                    }
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            this.currentElement = null;
            this.text.setLength(0);
        }

        /**
         * Called when the parser reaches the start of the input document.
         */
        @Override
        public void startDocument() throws SAXException {
            // Only the sides being checked are cleared, so errors on the other side survive the
            // update.
            this.currentElement = null;
            this.text.setLength(0);
            if (type == RDCDepositItemUpdateOperationType.FRONTIMAGEONLY || type == RDCDepositItemUpdateOperationType.ALL) {
                getItem(DepositItemUpdateOperation.this).clearFrontErrors();
            }
            if (type == RDCDepositItemUpdateOperationType.BACKIMAGEONLY || type == RDCDepositItemUpdateOperationType.ALL) {
                getItem(DepositItemUpdateOperation.this).clearBackErrors();
            }
            if (type == RDCDepositItemUpdateOperationType.AMOUNTONLY) {
                // An amount-only update clears just the duplicate-suspect flag and keeps the other
                // front errors.
                getItem(DepositItemUpdateOperation.this).frontErrors.remove("DupSuspectUsability");
            }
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
     * Static accessor the inner handler uses to reach the copied item.
     */
    public static DepositItem getItem(DepositItemUpdateOperation operation) {
        return operation.item;
    }

    public static DepositModel getModel(DepositItemUpdateOperation operation) {
        return operation.model;
    }

    public static RDCDepositItemUpdateOperationType getType(DepositItemUpdateOperation operation) {
        return operation.type;
    }

    @Override
    public void run() {
        NetworkQueue queue = NetworkQueue.getInstance();
        // Declared outside the try so the catch block can disconnect it.
        URLConnection urlConnection = null;
        try {
            if (model.debug) {
                String.format("DepositItemUpdateOperation: start #%d", item.getTimestamp());
            }
            DepositAccount account = model.getSelectedAccount().getValue();
            // A null account returns with no callback. The request id stays tracked, and only the
            // pending count is lowered.
            if (account == null) return;
            if(model.registrationStatus == DepositModel.RDCRegistrationStatus.REGISTERED &&
                    account.isValid() && deposit.memberInfo.getId() > 0) {
                // Checked before any network work. Thread.interrupted() clears the flag as it
                // reads it.
                if (Thread.interrupted()) {
                    if (callback != null) {
                        callback.onError(new Exception("Thread interrupted"));
                    }
                } else {
                    String boundary = FormWriter.createBoundary();
                    String url = String.format("%s/%s", model.serverUrl, model.getSetting("RDC_SETTING_URL_DEPOSIT_ITEM_UPDATE"));
                    urlConnection = FormWriter.openConnection(new URL(url));
                    urlConnection.setRequestProperty("Content-Type", FormWriter.contentType(boundary));
                    OutputStream outputStream = urlConnection.getOutputStream();
                    FormWriter formWriter = new FormWriter(outputStream, boundary);
                    formWriter.writeField("requestor", account.requestor);
                    formWriter.writeField("session", account.session);
                    formWriter.writeField("timestamp", Long.toString(account.timestamp));
                    formWriter.writeField("routing", account.routing);
                    formWriter.writeField("member", account.member);
                    formWriter.writeField("account", account.account);
                    formWriter.writeField("MAC", account.mac);
                    formWriter.writeField("deposit_id", String.format(Locale.US, "%d", deposit.memberInfo.getId()));
                    // The item is identified by its timestamp in decimal; for example, 12345 is
                    // sent as "12345".
                    formWriter.writeField("item_id", String.format(Locale.US, "%d", item.getTimestamp()));
                    // Locale.US with two decimals, so 7.5 is sent as "7.50".
                    formWriter.writeField("amount", String.format(Locale.US, "%.2f", item.getAmount()));
                    // Front updates send both a black-and-white PNG and a color JPEG.
                    if (type == RDCDepositItemUpdateOperationType.FRONTIMAGEONLY || type ==RDCDepositItemUpdateOperationType.ALL) {
                        formWriter.writeFile("image", "image/png", "front.png", model.getImageBytes(item, DepositItem.RDCImageType.FRONTBW));
                        formWriter.writeFile("imageColor", "image/jpeg", "front_color.jpg", model.getImageBytes(item, DepositItem.RDCImageType.FRONTCOLOR));
                    }
                    if (type == RDCDepositItemUpdateOperationType.BACKIMAGEONLY || type == RDCDepositItemUpdateOperationType.ALL) {
                        formWriter.writeFile("imageBack", "image/png", "back.png", model.getImageBytes(item, DepositItem.RDCImageType.BACKBW));
                        String backImagePath = model.backImagePath;
                        // The color back image is sent only when no back image path is set (null
                        // or empty). The endorsement code is sent with every back update.
                        if (backImagePath == null || backImagePath.equals("")) formWriter.writeFile("imageColorBack", "image/jpeg", "back_color.jpg", model.getImageBytes(item, DepositItem.RDCImageType.BACKCOLOR));
                        formWriter.writeField("iurearendorsement", String.format(Locale.US, "%d",model.endorsementCode.getValue()));
                    }
                    formWriter.finish();
                    formWriter.close();
                    if (model.debug) {
                        String.format("DepositItemUpdateOperation: connect %s", urlConnection.getURL().toString());
                    }
                    urlConnection.connect();
                    // validate certificate pinning connection
                    if (!NetworkQueue.getInstance().verifyCertificatePinning(urlConnection)) {
                        if (callback != null) {
                            callback.onError(new Exception("Certificate pinning error"));
                        }
                        if (urlConnection instanceof HttpsURLConnection) ((HttpsURLConnection) urlConnection).disconnect();
                        return;
                    }
                    // For an HTTP error status this throws, which leads to the ConnectionError
                    // path below.
                    InputStream inputStream = urlConnection.getInputStream();
                    if (model.debug) {
                        String.format("DepositItemUpdateOperation: post %s", urlConnection.getURL().toString());
                    }
                    UpdateResponseHandler responseHandler = new UpdateResponseHandler();
                    responseHandler.parse(inputStream);
                    urlConnection.getInputStream().close();
                    // Untracking, dispatch and onSuccess run in that order, after every completed
                    // parse, including one that recorded a SystemError.
                    queue.untrackItem(requestId);
                    model.dispatchItemUpdate(item, type);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(new Exception("Invalid state"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Disconnecting releases the connection with its streams left open by the failure.
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
            queue.untrackItem(this.requestId);
            // AMOUNTONLY adds no ConnectionError. The item is still dispatched and the callback
            // still gets the exception.
            switch (type) {
                case FRONTIMAGEONLY:
                    item.addFrontError("ConnectionError");
                    break;
                case BACKIMAGEONLY:
                    item.addBackError("ConnectionError");
                    break;
                case ALL:
                    item.addFrontError("ConnectionError");
                    item.addBackError("ConnectionError");
                    break;
            }
            model.dispatchItemUpdate(item, type);
            if (callback != null) {
                callback.onError(ex);
            }
        } finally {
            // Runs on every path, including early returns, so each constructor increment is
            // matched.
            queue.decrementPending();
        }
    }
}
