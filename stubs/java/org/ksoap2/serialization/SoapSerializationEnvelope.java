/*
 * Stand-in for the ksoap2-android library (not served by the registries here): only the members
 * this app calls, with the JDK's own XML classes.
 */
package org.ksoap2.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the operation as the Body's element, each parameter a child element in the operation's
 * namespace (.NET style), a SoapObject value its own properties as children; a raw Java array
 * can't be serialized, as in the library. Reads the text of the reply's result element, or null
 * where the reply has none.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

    /**
     * dotNet is never read. Parameters always go out in the operation's namespace, which ksoap2
     * does only when dotNet is true.
     */
    public boolean dotNet;
    private SoapObject bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /**
     * Gives the result element's text as a String, or null, where ksoap2 gives a SoapPrimitive or
     * SoapObject.
     */
    public Object getResponse() {
        return response;
    }

    @Override
    public byte[] createRequestData() throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().newDocument();
            Element envelope = doc.createElementNS(ENV, "soap:Envelope");
            envelope.setAttributeNS(XMLNS, "xmlns:soap", ENV);
            doc.appendChild(envelope);
            Element body = doc.createElementNS(ENV, "soap:Body");
            envelope.appendChild(body);
            String ns = bodyOut.getNamespace();
            Element operation = doc.createElementNS(ns, bodyOut.getName());
            operation.setAttributeNS(XMLNS, "xmlns", ns);
            body.appendChild(operation);
            for (PropertyInfo property : bodyOut.getProperties()) {
                Element parameter = doc.createElementNS(ns, property.getName());
                Object value = property.getValue();
                if (value instanceof SoapObject) {
                    for (PropertyInfo item : ((SoapObject) value).getProperties()) {
                        Element child = doc.createElementNS(((SoapObject) value).getNamespace(), item.getName());
                        child.setTextContent(String.valueOf(item.getValue()));
                        parameter.appendChild(child);
                    }
                } else if (value != null && value.getClass().isArray()) {
                    throw new RuntimeException("Cannot serialize: " + value);
                } else if (value != null) {
                    parameter.setTextContent(value.toString());
                }
                operation.appendChild(parameter);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
            return out.toByteArray();
        } catch (Exception e) {
            throw new IOException("SOAP request not written: " + e, e);
        }
    }

    @Override
    public void parseResponse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("SOAP reply not read: " + e, e);
        }
        Node fault = doc.getElementsByTagNameNS(ENV, "Fault").item(0);
        // A fault throws an IOException from parseResponse itself, whereas ksoap2 stores a
        // SoapFault and throws it from getResponse.
        if (fault != null) {
            Node faultString = ((Element) fault).getElementsByTagName("faultstring").item(0);
            throw new IOException("SoapFault - faultstring: '" + (faultString == null ? fault.getTextContent() : faultString.getTextContent()) + "'");
        }
        Node body = doc.getElementsByTagNameNS(ENV, "Body").item(0);
        Element operationResponse = firstElement(body);
        Element result = firstElement(operationResponse);
        response = result == null ? null : result.getTextContent();
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }
}
