/*
 * Deletes a single item of a deposit on the server and reports the result through the queue
 * callback. run checks the selected account, the registration status and the account's validity.
 * It then posts the account fields with the deposit id and the item's timestamp as item_id,
 * verifies certificate pinning, and lets ItemDeleteResponseHandler decide success from the reply.
 * Failures are also recorded on the item: I/O errors add a ConnectionError front error and parse
 * errors add a SystemError one. In run's finally block the connection, if opened, is disconnected
 * and the pending count taken in the constructor is released.
 */
package com.alvetec.rdcframework.network;

import android.util.Log;

import app.deposit.DepositAccount;

import com.alvetec.rdcframework.model.DepositBatch;
import com.alvetec.rdcframework.model.DepositItem;
import com.alvetec.rdcframework.model.DepositModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import form.FormWriter;

public class DepositItemDeleteOperation implements Runnable {

	public final DepositModel model;
	public final DepositBatch deposit;
	public final DepositItem item;
	public final NetworkQueue.OperationCallback call;
	
	public DepositItemDeleteOperation( DepositBatch dep, DepositItem it, NetworkQueue.OperationCallback cb ) {
		super();
		deposit = dep;
		item = it;
		call = cb;
		model = DepositModel.getInstance();
		// Paired with decrementPending in run's finally block; an instance that is never run keeps
		// the queue's pending count raised.
		NetworkQueue.getInstance().incrementPending();
	}	
	
	
	@Override
	public void run() {
	    // Declared outside the try so the finally block can disconnect it; it stays null if the
	    // run never gets as far as opening it.
	    URLConnection con = null;
	    try {
			DepositAccount account = model.getSelectedAccount().getValue();
			if( deposit != null && account != null ) {
				if( model.registrationStatus == DepositModel.RDCRegistrationStatus.REGISTERED && account.isValid() ) {
					// Thread.interrupted clears the flag while testing it, so the interruption is
					// reported once through onError.
					if( Thread.interrupted()) {
						if( call != null ) call.onError( new Exception( "Thread interrupted" ));					
					} else {
						String boundary = FormWriter.createBoundary();

						URL url = new URL( String.format( "%s/%s", model.serverUrl, model.getSetting( "RDC_SETTING_URL_DEPOSIT_ITEM_DELETE" )));
						con = FormWriter.openConnection( url );
						con.setRequestProperty( "Content-Type", FormWriter.getContentType( boundary ));
						OutputStream output = con.getOutputStream();
						FormWriter writer = new FormWriter( output, boundary );
						writer.addField( "requestor", account.requestor );
						writer.addField( "session", account.session );
						writer.addField( "timestamp", Long.toString( account.timestamp ));
						writer.addField( "routing", account.routing );
						writer.addField( "member", account.member );
						writer.addField( "account", account.account );
						writer.addField( "MAC", account.mac );
						writer.addField( "deposit_id", String.format(Locale.US, "%d", deposit.memberInfo.getId() ));
						// The item is identified to the server by its timestamp, formatted with
						// Locale.US as plain digits.
						writer.addField( "item_id", String.format(Locale.US, "%d", item.getTimestamp()));
						writer.finish();
						writer.close();
						con.connect();

						// Pinning is checked after connect and before the reply is read; on
						// failure only onError is called, and the disconnect happens in finally.
						boolean verified = NetworkQueue.getInstance().verifyCertificatePinning(con);
						if( verified ) {
							InputStream input = con.getInputStream();
							if( model.debug ) Log.d( "RDCFramework", String.format( "DepositItemDeleteOperation: post %s", con.getURL().toString() ));
					    	ItemDeleteResponseHandler handler = new ItemDeleteResponseHandler( item );
					    	handler.parseResponse( input );
					    	con.getInputStream().close();
					    	
					    	// A reply without Success, or whose last InputValidation or
					    	// SystemError text was not OK, is reported as Invalid state.
					    	if( call != null ) 
					    		if( handler.success ) call.onSuccess();
					    		else call.onError( new Exception( "Invalid state" ));
						} else {
							if( call != null ) call.onError( new Exception( "Certificate pinning error" ));	
						}
					}
				} else {
					if( call != null ) call.onError( new Exception( "Invalid state" ));	
				}
			} else {
				// Here a null deposit or account is also reported through onError, so the caller
				// hears back on this path too.
				if( call != null ) call.onError( new Exception( "Invalid state" ));
			}
		} catch (Exception e) {
			// Only I/O failures, such as connect or read errors, mark the item with
			// ConnectionError; other exceptions reach onError without touching the item.
			if( e instanceof IOException ) item.addFrontError( "ConnectionError" );
			e.printStackTrace();
			if( call != null ) call.onError( e );
		} finally {
			// The disconnect runs on every path after the connection is opened; HttpsURLConnection
			// extends HttpURLConnection, so HTTPS connections match this check too.
			if( con instanceof HttpURLConnection ) ((HttpURLConnection) con).disconnect();
			NetworkQueue.getInstance().decrementPending();
		}
	}

	
	
	
    /*
     * XML parsing of the service response
     */
    public static class ItemDeleteResponseHandler extends DefaultHandler {
        /**
         * The item is kept so that a parse failure can be recorded on it; any setup exception is
         * only printed.
         */
        public ItemDeleteResponseHandler( DepositItem it ) {
            super();

            try {
                model = DepositModel.getInstance();
                item = it;
                reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                reader.setContentHandler( this );
                buffer = new StringBuilder( 2048 );

                success = false;

                // external entities are not resolved
                reader.setFeature( "http://xml.org/sax/features/external-general-entities", false );
                reader.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            } catch( Exception e ) {
                e.printStackTrace();
            }
        }

        public void parseResponse( InputStream input ) {
            try {
                // In debug mode the body is read whole with the \A delimiter, which matches only
                // at the start of input; an empty body becomes an empty string that fails to
                // parse.
                if( model.debug ) {
                    Scanner s = new Scanner( input, "UTF-8" ).useDelimiter("\\A");
                    StringBuilder xml = new StringBuilder( s.hasNext() ? s.next() : "" );
                    input.close();

                    reader.parse( new InputSource( new StringReader( xml.toString())));
                } else reader.parse( new InputSource( input ));
            }
            catch( Exception e ) {
            	// A parse failure marks the item with SystemError and leaves success as it was,
            	// which is false unless a Success element was already read.
            	item.addFrontError( "SystemError" );
                e.printStackTrace();
            }
        }

        @Override
        public void startDocument() throws SAXException {
            currentTag = null;
            buffer.setLength( 0 );
        }

        @Override
        public void endDocument() throws SAXException {}

        @Override
        public void startElement( String uri,  String localName, String qName, Attributes attributes ) throws SAXException {
            currentTag = localName;
            // Text is collected per element, so starting any element discards text gathered so
            // far.
            buffer.setLength( 0 );
        }

        @Override
        public void endElement( String uri, String localName, String qName ) throws SAXException {
            try {
                // InputValidation and SystemError succeed only with the text "OK".
                // PreProcessing and LoginValidation log a warning and leave success unchanged.
                switch( localName ) {
	            	case "Success":
	            		success = true;
	            		break;
	            		
	            	case "InputValidation":
	            		success = buffer.toString().equals( "OK" );
	            		break;
	            		
                	case "SystemError":
                		success = buffer.toString().equals( "OK" );
	            		break;
                	case "PreProcessing":
                	case "LoginValidation":
                		Log.w( "RDCFramework", String.format( "DepositItemDeleteOperation: %s", localName ));
                		break;
                }
            
            } catch( Exception e ) {
                e.printStackTrace();
            }

            // Clearing currentTag stops characters from collecting text between a closing tag and
            // the next opening one.
            currentTag = null;
            buffer.setLength( 0 );
        }

        @Override
        public void characters( char[] ch, int start, int length ) {
            if ( currentTag != null ) buffer.append( ch, start, length );
        }


        public DepositModel model;
        public XMLReader reader;
        public String currentTag;
        public StringBuilder buffer;
    	public DepositItem item;

    	/**
    	 * run reads this flag after parseResponse; it is false by default, so an empty or
    	 * unrecognised reply counts as a failure.
    	 */
    	public boolean success = false;
    }

	
	
}
