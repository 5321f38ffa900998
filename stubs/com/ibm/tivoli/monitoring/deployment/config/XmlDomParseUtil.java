/* Stand-in for the deployment-configuration library (com.ibm.tivoli.monitoring.deployment.config): the members
 * this project calls (the history-configuration reader ParseConfigXMLFile), written from its callers. */
package com.ibm.tivoli.monitoring.deployment.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Reads an XML file or stream into a DOM document with the JDK's parser.
 */
public class XmlDomParseUtil
{
    private final Document document;

    /** Parse the XML file at path. */
    public XmlDomParseUtil(String path) throws IOException, SAXException
    {
        document = builder().parse(new File(path));
    }

    /** Parse XML from a stream; systemId (may be null) resolves relative references in it. */
    public XmlDomParseUtil(InputStream in, String systemId) throws IOException, SAXException
    {
        document = systemId == null ? builder().parse(in) : builder().parse(in, systemId);
    }

    public Document getDocument()
    {
        return document;
    }

    private static DocumentBuilder builder() throws SAXException
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e)
        {
            throw new SAXException(e);
        }
    }
}
