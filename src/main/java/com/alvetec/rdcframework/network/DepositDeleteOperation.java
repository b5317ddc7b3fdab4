/*
 * Posts a delete request for a whole deposit batch to the server and reports the outcome through
 * the queue's callback. The constructor counts the operation as pending with NetworkQueue, and run
 * releases that count in its finally block, so each constructed instance must be run to keep the
 * count balanced. run checks the selected account, the registration status and the account's
 * validity. It then writes the account fields and the deposit id as a multipart form and verifies
 * certificate pinning. Finally it hands the response stream to DeleteResponseHandler, whose
 * success flag chooses between onSuccess and onError.
 */
package com.alvetec.rdcframework.network;

import android.util.Log;

import app.deposit.DepositAccount;

import com.alvetec.rdcframework.model.DepositBatch;
import com.alvetec.rdcframework.model.DepositModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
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

public class DepositDeleteOperation implements Runnable {

	public final DepositModel model;
	public final DepositBatch deposit;
	public final NetworkQueue.OperationCallback call;
	
	public DepositDeleteOperation( DepositBatch dep, NetworkQueue.OperationCallback cb ) {
		super();
		deposit = dep;
		call = cb;
		model = DepositModel.getInstance();
		// The operation is counted here, at creation, rather than when it starts running; the
		// matching decrement is in run's finally block.
		NetworkQueue.getInstance().incrementPending();
	}	
	
	
	@Override
	public void run() {
	    try {
			// A null account or a null deposit skips the request entirely: neither onSuccess nor
			// onError is called, and only the pending count is released in finally.
			DepositAccount account = model.getSelectedAccount().getValue();
			if( deposit != null && account != null ) {
				if( model.registrationStatus == DepositModel.RDCRegistrationStatus.REGISTERED && account.isValid() ) {
					// Thread.interrupted clears the interrupt flag as it tests it, so the
					// interruption is reported once through onError and is not seen again by later
					// code on this thread.
					if( Thread.interrupted()) {
						if( call != null ) call.onError( new Exception( "Thread interrupted" ));					
					} else {
						String boundary = FormWriter.createBoundary();

						// The endpoint path is looked up by setting key and joined to serverUrl
						// with a slash, e.g. a serverUrl of base and a setting of del give
						// base/del.
						URL url = new URL( String.format( "%s/%s", model.serverUrl, model.getSetting( "RDC_SETTING_URL_DEPOSIT_DELETE" )));
						URLConnection con = FormWriter.openConnection( url );
						// The content type carries the same boundary the FormWriter uses to
						// separate fields, so both must come from the one createBoundary call.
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
						// Locale.US keeps the id as plain ASCII digits whatever the device locale
						// is.
						writer.addField( "deposit_id", String.format(Locale.US, "%d", deposit.memberInfo.getId() ));
						writer.finish();
						writer.close();
						con.connect();

						// Pinning is checked after connect and before any response bytes are read;
						// on failure the response is never parsed.
						boolean verified = NetworkQueue.getInstance().verifyCertificatePinning(con);
						if( verified ) {
							InputStream input = con.getInputStream();
							if( model.debug ) String.format( "DepositDeleteOperation: post %s", con.getURL().toString() );
					    	DeleteResponseHandler handler = new DeleteResponseHandler();
					    	handler.parseResponse( input );
					    	// getInputStream is asked again only to close the stream, because in
					    	// debug mode parseResponse has already closed the one it was given.
					    	con.getInputStream().close();
					    	
					    	// The last Success, InputValidation or SystemError element in the
					    	// reply decides the outcome; a reply with none of them leaves success
					    	// false and is reported as Invalid state.
					    	if( call != null ) 
					    		if( handler.success ) call.onSuccess();
					    		else call.onError( new Exception( "Invalid state" ));
						} else {
							if( call != null ) call.onError( new Exception( "Certificate pinning error" ));	
							// The cast is guarded because openConnection returns a plain
							// URLConnection, which is an HttpsURLConnection only for an https URL.
							if( con instanceof HttpsURLConnection ) (( HttpsURLConnection ) con ).disconnect();
						}
					}
				} else {
					if( call != null ) call.onError( new Exception( "Invalid state" ));	
				}
			}
		} catch (Exception e) {
			// URL, I/O and pinning-check exceptions reach onError here, but parse errors do not,
			// since parseResponse catches them and leaves success as it was.
			e.printStackTrace();
			if( call != null ) call.onError( e );
		} finally {
			NetworkQueue.getInstance().decrementPending();
		}
	}

	
	
	
    /*
     * XML parsing of the service response
     */
    public static class DeleteResponseHandler extends DefaultHandler {
        /**
         * Builds a SAX reader that reports back into this handler; if any setup step throws, the
         * exception is only printed and success keeps its false default.
         */
        public DeleteResponseHandler() {
            super();

            try {
                model = DepositModel.getInstance();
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
                if( model.debug ) {
                    // In debug mode the whole body is read into a string first: the \A delimiter
                    // matches only at the start of input, so next() returns everything, and an
                    // empty body becomes an empty string that fails to parse.
                    Scanner s = new Scanner( input, "UTF-8" ).useDelimiter("\\A");
                    StringBuilder xml = new StringBuilder( s.hasNext() ? s.next() : "" );
                    input.close();

                    reader.parse( new InputSource( new StringReader( xml.toString())));
                } else reader.parse( new InputSource( input ));
            }
            catch( Exception e ) {
                // Parse errors are printed and swallowed; the caller sees only success, which
                // stays false unless a Success or OK element was read before the failure.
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
            // far, including whitespace between tags.
            buffer.setLength( 0 );
        }

        @Override
        public void endElement( String uri, String localName, String qName ) throws SAXException {
            try {
                // InputValidation and SystemError succeed only with the text "OK". PreProcessing
                // and LoginValidation log a warning and leave success unchanged.
                switch( localName ) {
	            	// Success sets the flag whatever its text is, but a later InputValidation or
	            	// SystemError element can still overwrite it.
	            	case "Success":
	            		success = true;
	            		break;
	            		
	            	case "InputValidation":
                	case "SystemError":
                		success = buffer.toString().equals( "OK" );
	            		break;
	            		
                	case "PreProcessing":
                	case "LoginValidation":
                		Log.w( "RDCFramework", String.format( "DepositDeleteOperation: %s", localName ));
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

    	/**
    	 * run reads only this flag; it starts false so a reply without any of the expected
    	 * elements counts as a failure.
    	 */
    	public boolean success = false;
    }

	
	
}
