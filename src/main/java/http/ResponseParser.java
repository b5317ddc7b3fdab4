package http;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the XML answer of an RDC registration call. A check element (SystemError, InputValidation,
 * LoginValidation, PreProcessing) whose text is not OK, Passed or Not Tested leaves that text in error;
 * with several, the last one's. Every element's text is kept in values by its name (the last one's).
 * A document that cannot be read leaves its exception's message in error.
 */
public class ResponseParser extends DefaultHandler {
    public String error;
    public final java.util.Map<String, String> values = new java.util.HashMap<>();
    private final StringBuilder text = new StringBuilder();

    public void parse(InputStream inputStream) {
        try {
            javax.xml.parsers.SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            org.xml.sax.XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(this);
            // do not resolve external entities
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            reader.parse(new InputSource(inputStream));
        } catch (Exception e) {
            e.printStackTrace();
            error = String.valueOf(e.getMessage());
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        String value = text.toString().trim();
        values.put(name, value);
        switch (name) {
            case "SystemError":
            case "InputValidation":
            case "LoginValidation":
            case "PreProcessing":
                if (!value.equals("OK") && !value.equals("Passed") && !value.equals("Not Tested")) {
                    error = value;
                }
                break;
            default:
                break;
        }
        text.setLength(0);
    }
}
