package com.banking;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The SAX parsers as Android makes them: SAXParserFactory.newInstance() on Android gives a parser
 * that processes namespaces, so a handler gets each element's local name; the JVM host's default
 * parser does not (its local names are empty). AppHost names this factory as the host's default.
 */
public class AndroidSaxParsers extends SAXParserFactory {

    private final SAXParserFactory parsers = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParsers() {
        parsers.setNamespaceAware(true);
    }

    @Override
    public void setNamespaceAware(boolean aware) {
        parsers.setNamespaceAware(aware);
    }

    @Override
    public boolean isNamespaceAware() {
        return parsers.isNamespaceAware();
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return parsers.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        parsers.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return parsers.getFeature(name);
    }
}
