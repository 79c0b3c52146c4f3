/*
 * Sends one XML-RPC call per execute over HTTP POST and parses the reply with a SAX
 * ResponseParser. The call's toString() becomes the request body, headers from setHeader are
 * applied after the fixed ones, and a fault in the parsed response is thrown as
 * MySQLFabricException. The connection is disconnected whether execute returns or throws.
 */
package unnamed;

import com.mysql.fabric.xmlrpc.exceptions.MySQLFabricException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import com.mysql.fabric.xmlrpc.base.MethodCall;
import com.mysql.fabric.xmlrpc.base.MethodResponse;
import com.mysql.fabric.xmlrpc.base.ResponseParser;

public class XmlRpcClient {
    public URL endpoint;
    /**
     * HTTP-Headers.
     */
    public Map<String, String> headers = new HashMap<String, String>();

    public XmlRpcClient(String url) throws MalformedURLException {
        this.endpoint = new URL(url);
    }

    public MethodResponse execute(MethodCall request) throws IOException, ParserConfigurationException, SAXException,
            MySQLFabricException {
        HttpURLConnection Conn = null;
        MethodResponse result = null;
        try {
            Conn = (HttpURLConnection) endpoint.openConnection();
            Conn.setRequestMethod("POST");
            Conn.setRequestProperty("User-Agent", "MySQL XML-RPC");
            Conn.setRequestProperty("Content-Type", "text/xml");
            Conn.setUseCaches(false);
            Conn.setDoInput(true);
            // Output must be enabled before getOutputStream is called, and caching is off so every
            // call reaches the server.
            Conn.setDoOutput(true);

            for (Map.Entry<String, String> header : headers.entrySet()) {
                Conn.setRequestProperty(header.getKey(), header.getValue());
            }

            String xml = request.toString();

            OutputStream Out = Conn.getOutputStream();
            // getBytes() uses the platform default charset, so any non-ASCII text in the call is
            // encoded with that charset.
            Out.write(xml.getBytes());

            Out.flush();
            Out.close();

            // Reading the input stream sends the request and waits for the reply; an HTTP error
            // status makes this throw IOException.
            InputStream In = Conn.getInputStream();
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            try {
                // keep external entities in the response from being resolved
                saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException e) {
                // the parser does not support these features
            }
            // Parsing goes ahead even if the factory rejected the feature settings above.
            SAXParser saxParser = saxParserFactory.newSAXParser();
            ResponseParser SAXHandler = new ResponseParser();
            saxParser.parse(In, SAXHandler);
            In.close();

            result = SAXHandler.getMethodResponse();
            // A fault in the response becomes an exception, so a returned response never carries a
            // fault; the finally block still disconnects.
            if (result.getFault() != null) {
                throw new MySQLFabricException(result.getFault());
            }
        }
        finally
        {
            if (Conn != null) {
                Conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Replaces any earlier value for the same key and affects every later execute.
     */
    public void setHeader(String key, String value) {
        headers.put(key, value);
    }
}
