/*
 * Opens or resumes a deposit on the server and reconciles its items with what the server already
 * holds. run posts the account fields, a test or prod mode, a source value chosen from screen size
 * and the deposit id. InitResponseHandler, an inner class sharing the operation's model and
 * deposit, parses the reply: it stores the server deposit id on the batch, marks it active and
 * collects remote items as string maps. run then persists the deposit and calls syncItems, which
 * queues item updates, or item sends for remote items with no local match, through NetworkQueue.
 * The callback reports the handler's error or success, and the pending count taken in the
 * constructor is released in run's finally block.
 */
package com.alvetec.rdcframework.network;

import android.content.res.Configuration;

import app.deposit.DepositAccount;

import com.alvetec.rdcframework.model.DepositBatch;
import com.alvetec.rdcframework.model.DepositItem;
import com.alvetec.rdcframework.model.DepositModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import form.FormWriter;

public class DepositInitOperation implements Runnable {

	public final DepositModel model;	
	public final DepositBatch deposit;
	public final NetworkQueue.OperationCallback call;
	
	public DepositInitOperation( DepositBatch dep, NetworkQueue.OperationCallback cb ) {
		super();

		deposit = dep;
		call = cb;
		model = DepositModel.getInstance();
		// Paired with decrementPending in run's finally block; an instance that is never run keeps
		// the queue's pending count raised.
		NetworkQueue.getInstance().incrementPending();
	}	
	
	
	@Override
	public void run() {
	    try {
			// A null account or a null deposit skips the request with no callback at all; only the
			// pending count is released.
			DepositAccount account = model.getSelectedAccount().getValue();
			if( deposit != null && account != null ) {
				// Both a completed registration and a valid account are required; otherwise the
				// callback gets Invalid state and nothing is sent.
				if( model.registrationStatus == DepositModel.RDCRegistrationStatus.REGISTERED && account.isValid() ) {
					if( Thread.interrupted()) {
						if( call != null ) call.onError( new Exception( "Thread interrupted" ));					
					} else {
						String boundary = FormWriter.createBoundary();

						// The endpoint path comes from a setting and is joined to serverUrl with a
						// slash.
						URL url = new URL( String.format( "%s/%s", model.serverUrl, model.getSetting( "RDC_SETTING_URL_DEPOSIT_INIT" )));
						URLConnection con = FormWriter.openConnection( url );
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
						writer.addField( "mode", (model.testMode ? "test" : "prod" ));
						
						// The size bits of screenLayout are masked out and compared with LARGE, so
						// large and xlarge screens send source 5 while small and normal ones send
						// 3.
						boolean isLarge = (model.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
						writer.addField( "source", (isLarge ? "5" : "3" ));
						writer.addField( "deposit_id", String.format(Locale.US, "%d", deposit.memberInfo.getId() ));
						writer.finish();
						writer.close();
						con.connect();

						// Pinning is checked after connect and before the reply is read, so a
						// failed check neither parses the reply nor changes the deposit.
						boolean verified = NetworkQueue.getInstance().verifyCertificatePinning(con);
						if( verified ) {
							InputStream input = con.getInputStream();
							if( model.debug ) String.format( "DepositInitOperation: post %s", con.getURL().toString() );
					    	InitResponseHandler handler = new InitResponseHandler();
					    	// parseResponse rethrows parse failures as RuntimeException, so a
					    	// malformed reply goes straight to the catch below and skips
					    	// persisting and syncing.
					    	handler.parseResponse( input );
					    	con.getInputStream().close();
					    	
					    	// The deposit is persisted after parsing because the handler may just
					    	// have set its server id and active flag, and syncItems only acts on
					    	// an active deposit.
					    	model.persistDeposit( deposit );
					    	handler.syncItems();
					    	
					    	// A LoginValidation or InputValidation element whose text was not OK
					    	// leaves error set, but the deposit is still persisted and synced
					    	// before onError is called.
					    	if( handler.error != null ) {
					    		if( call != null ) call.onError( new Exception( handler.error ));	
					    	} else {
					    		if( call != null ) call.onSuccess();
					    	}
						} else {
							if( call != null ) call.onError( new Exception( "Certificate pinning error" ));	
							if( con instanceof HttpsURLConnection ) (( HttpsURLConnection ) con ).disconnect();
						}
					}
				} else {
					if( call != null ) call.onError( new Exception( "Invalid state" ));	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions from building the request, from I/O, from parsing or from syncItems all
			// end here and are passed to onError.
			if( call != null ) call.onError( e );
		} finally {
			NetworkQueue.getInstance().decrementPending();
		}
	}

	
	
	
    /*
     * XML parsing of the service response
     */
    public class InitResponseHandler extends DefaultHandler {
        /**
         * Being an inner class, the handler uses the enclosing operation's model and deposit, so
         * parsing can update the batch directly. If setup throws, the exception is only printed.
         */
        public InitResponseHandler() {
            super();

            try {
                reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                reader.setContentHandler( this );
                buffer = new StringBuilder( 2048 );

                error = null;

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
                // at the start of input; an empty body becomes an empty string and fails to parse.
                if( model.debug ) {
                    Scanner s = new Scanner( input, "UTF-8" ).useDelimiter( "\\A" );
                    StringBuilder xml = new StringBuilder( s.hasNext() ? s.next() : "" );
                    input.close();

                    reader.parse( new InputSource( new StringReader( xml.toString())));
                } else reader.parse( new InputSource( input ));
            } catch( Exception e ) {
                e.printStackTrace();
                // Wrapping the failure lets run's catch report it through onError instead of
                // continuing with partial data.
                throw new RuntimeException( e );
            }
        }
        
        /**
         * Compares the remote item maps gathered during parsing with deposit.items and takes one
         * of three branches by count; it only queues work on NetworkQueue and does not wait for
         * it. Nothing happens unless an account is selected and the deposit is active, which a
         * Deposit_ID element in the reply sets.
         */
        public void syncItems() {
        	DepositAccount account = model.getSelectedAccount().getValue();
			if( deposit != null && account != null && deposit.isActive() ) {
				// Branch one: zero remote items and exactly one local item. That local item is
				// uploaded in full only if it has a crop area or a positive amount.
				if( items.size() == 0 && deposit.items.size() == 1 ) {
					// remote is blank, sync any information for local item
					DepositItem item = deposit.items.get( 0 );
					if( item.hasCropArea() || item.getAmount() > 0 ) {
			            if( model.debug ) String.format( "DepositInitOperation sync:update: %s", item.toString());
						NetworkQueue.getInstance().updateDepositItem( deposit, item, DepositItemUpdateOperation.RDCDepositItemUpdateOperationType.ALL, null );
					}
					
				} else if( deposit.items.size() == items.size() || deposit.items.size() == items.size()+1 ) {
					// local and remote have the same count, or local has one more
					for( HashMap<String,String> i : items ) {
						// Branch two applies when the counts match or local has one more, e.g. 3
						// remote with 3 or 4 local; each remote item is matched by id, and a local
						// item absent from the reply is not touched here.
						NetworkQueue queue = NetworkQueue.getInstance();
						// Item_ID must be present and numeric; a missing or malformed id throws
						// out of syncItems into run's catch, which reports onError.
						long itemId = Long.parseLong( Objects.requireNonNull( i.get( "itemId")));
						DepositItem item = deposit.findItem( itemId );
						if( item != null ) {
					        // An item that already has an operation queued is skipped, so the same
					        // upload is not queued twice.
					        if( queue.hasItem( item )) {
					            if( model.debug ) String.format( "DepositInitOperation sync:ok update queued: %s", item.toString());
					        } else {
								// A missing Amount element makes parseDouble throw, which ends the
								// sync the same way as a bad id.
								double amount = Double.parseDouble( i.get( "amount" ));
								int hasFrontImage = Integer.parseInt( Objects.requireNonNull( i.get( "hasFrontImage" )));
								int hasBackImage = Integer.parseInt( Objects.requireNonNull( i.get( "hasBackImage" )));
						        if( model.debug ) String.format( "DepositInitOperation sync:remoteItem itemId=%d amount=%.2f front=%s back=%s", 
						        		itemId, amount, (hasFrontImage != 0 ? "YES" : "NO" ), (hasBackImage != 0 ? "YES" : "NO" ));
								// A full update is queued when the amounts differ exactly, when
								// the item has dimensions but the server reports no front image,
								// or when it has a crop area but no back image; e.g. a local 25.0
								// and a remote 25.00 parse equal, so no update.
								if( item.getAmount() != amount || (item.hasDimensions() && hasFrontImage == 0 ) || (item.hasCropArea() && hasBackImage == 0 )) {
									if( model.debug ) String.format( "DepositInitOperation sync:update ALL %s", item.toString());
									NetworkQueue.getInstance().updateDepositItem( deposit, item, DepositItemUpdateOperation.RDCDepositItemUpdateOperationType.ALL, null );
								}
					        }
						}
					}
					
				} else {
					// find any local and remote items we need to sync differences with
					for( DepositItem item : deposit.items ) {
						// Branch three covers any other count difference, e.g. 1 remote and 4
						// local: every local item with dimensions, a crop area or a positive
						// amount is queued for a full update.
						if( item.hasDimensions() || item.hasCropArea() || item.getAmount() > 0 ) {
				            if( model.debug ) String.format( "DepositInitOperation sync:update2: %s", item.toString());
							NetworkQueue.getInstance().updateDepositItem( deposit, item, DepositItemUpdateOperation.RDCDepositItemUpdateOperationType.ALL, null );
						}
                    }
					for( HashMap<String,String> i : items ) {
						// Next, each remote id with no matching local item is sent as a new
						// DepositItem built from the member, that id and two zero values.
						long itemId = Long.parseLong( Objects.requireNonNull( i.get( "itemId")));
						DepositItem item = deposit.findItem( itemId );
						if( item == null ) {
				            if( model.debug ) String.format( "DepositInitOperation sync:remote delete %d", itemId );
							NetworkQueue.getInstance().sendDepositItem( deposit, new DepositItem( account.member, itemId, 0.0, 0.0 ), null );
						}
					}
				}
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
            // Text is collected per element, so starting any element discards text gathered so
            // far.
            currentTag = localName;
            buffer.setLength( 0 );
            // A fresh map is started at each Item opening tag and filled by its child elements. A
            // child element seen before any Item has a null map to write into, and the resulting
            // exception is only printed.
            if( localName.equals( "Item" )) currentItem = new HashMap<>();
        }

        @Override
        public void endElement( String uri, String localName, String qName ) throws SAXException {
            try {
                // Element names are first mapped to codes; unknown names keep -1 and match no case
                // in the second switch.
                int elementId = -1;
                switch( localName ) {
                	case "Item": elementId = 0; break;
                	case "Item_ID": elementId = 1; break;
                	case "Amount": elementId = 2; break;
                	case "hasFrontImage": elementId = 3; break;
                	case "hasBackImage": elementId = 4; break;
                	
                	case "Deposit_ID": elementId = 5; break;
                }

                switch( elementId ) {
                	case 5:
                		if( deposit != null ) {
                			// Deposit_ID carries the server's id for the batch and marks it
                			// active, which persistDeposit and syncItems then see; a non-numeric
                			// value throws, is only printed, and leaves the batch unchanged.
                			deposit.setDepositId( Long.parseLong( buffer.toString()));
                			deposit.setActive( true );
                		}
                		break;

                	case 2:
                		currentItem.put( "amount", buffer.toString());
                		break;

                	case 4:
                		currentItem.put( "hasBackImage", buffer.toString());
                		break;

                	case 3:
                		currentItem.put( "hasFrontImage", buffer.toString());
                		break;

                	case 1:
                		currentItem.put( "itemId", buffer.toString());
                		break;

                	case 0:
                		// The map object itself is stored, not a copy; the next Item start
                		// replaces currentItem, so stored maps are not overwritten.
                		items.add( currentItem );
                		break;
                }

            	// Only these two elements set error, and nothing clears it during parsing, so a
            	// later OK does not undo an earlier failure.
            	if( localName.equals( "LoginValidation" ) || localName.equals( "InputValidation" )) {
            		if( !buffer.toString().equals( "OK" )) error = "SystemError";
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


        public XMLReader reader;
        public String currentTag;
        public StringBuilder buffer;
        /**
         * Stays null unless validation failed; run turns any non-null value into onError after
         * syncing.
         */
        public String error;
        public HashMap<String,String> currentItem;
        /**
         * Remote items in document order; each map holds the string keys itemId, amount,
         * hasFrontImage and hasBackImage for those elements that appeared.
         */
        public final ArrayList<HashMap<String,String>> items = new ArrayList<>();
    }

	
	
}
