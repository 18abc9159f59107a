/*
 * Tests the SOAP call layer against an HttpServer on a loopback port, plus the HMAC signature
 * helper. endpoint() records each request as the operation name with its SOAPAction header, then
 * one name=value entry per parameter in the order sent. It replies with a Result element named
 * after MainActivity.Strfunction, so each check sets Strfunction before calling. The last check
 * aims a call at a port with no listener to see how a connection failure is reported.
 */
package com.ixsarex.skvsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** The SOAP calls as a small local endpoint receives them, and the payment signature. */
@RunWith(RobolectricTestRunner.class)
public class CallLayerTest {
    /**
     * Filled by the server's handler and read by the test; cleared between checks so each
     * assertion sees only its own request.
     */
    private final List<String> received = new ArrayList<String>();

    /** Answers each request with a reply that names the operation, and keeps the request's parameters as name=value. */
    private HttpServer endpoint() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back at 638.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/WebService.asmx", exchange -> {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                // The operation element is taken as the first child of the SOAP Body, found
                // through the envelope namespace.
                Node operation = factory.newDocumentBuilder().parse(exchange.getRequestBody())
                        .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0).getFirstChild();
                received.add(operation.getLocalName() + " " + exchange.getRequestHeaders().getFirst("SOAPAction"));
                for (Node p = operation.getFirstChild(); p != null; p = p.getNextSibling()) {
                    Node item = p.getFirstChild();
                    // A parameter holding child elements is an array, and each item becomes
                    // "[text]". So two items read "SavNo=[1001][1002]", while an empty plain value
                    // reads "Flag=".
                    String value = item instanceof Element ? "" : p.getTextContent();
                    for (; item instanceof Element; item = item.getNextSibling()) {
                        value += "[" + item.getTextContent() + "]";
                    }
                    received.add(p.getLocalName() + "=" + value);
                }
            } catch (Exception e) {
                // Parse errors are recorded in the list instead of failing the exchange, so they
                // show up in the assertion's message.
                received.add(e.toString());
            }
            String op = MainActivity.Strfunction;
            String result = op.equals("SAVNONE") ? "" : "<" + op + "Result>[{\"RecptNo\":\"1\"}]</" + op + "Result>";
            byte[] reply = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + op
                    + "Response xmlns=\"http://tempuri.org/\">" + result + "</"
                    + op + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Points every call made by ReceiveNameFunctionWeb at this server.
        MainActivity.StrWebAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/WebService.asmx";
        return server;
    }

    @Test
    public void callsSendTheirValuesInOrderAndAFailureComesBackAsText() throws Exception {
        HttpServer server = endpoint();
        try {
            MainActivity.Strfunction = "SAVMASTER";
            // Each of the 28 arguments gets a distinct value, so the recorded order proves which
            // slot is sent where. For example, v0 is the first argument but is sent second as
            // StrCompCode, after SavNo=v1.
            String[] v = new String[28];
            for (int i = 0; i < v.length; i++) {
                v[i] = "v" + i;
            }
            assertEquals("[{\"RecptNo\":\"1\"}]", new ReceiveNameFunctionWeb().CallSavMaster(v[0], v[1], v[2], v[3], v[4], v[5], v[6],
                    v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22],
                    v[23], v[24], v[25], v[26], v[27]));
            assertEquals("[SAVMASTER http://tempuri.org/SAVMASTER, SavNo=v1, StrCompCode=v0, Flag=v2, ChqDate=v3, ChqNo=v4,"
                    + " CashCountercode=v5, Node_Id=v6, Amount=v7, Name=v8, Cell=v9, EntMode=v10, UserCode=v11, Branch=v12,"
                    + " WDSName=v13, DoorNo=v14, Add1=v15, Add2=v16, Add3=v17, Area=v18, City=v19, Pincode=v20, Phone=v21,"
                    + " Email=v22, AgentName=v23, SchemeName=v24, FrDay=v25, ToDay=v26, StrAgentName=v27]", received.toString());

            received.clear();
            MainActivity.Strfunction = "SAVBATCH";
            SavTranLocalArray batch = new SavTranLocalArray();
            batch.StrSavNoss = new String[] {"1001", "1002"};
            batch.StrCompCode = "SRRR0";
            batch.Cell = Shop.LAKSHMI;
            batch.start();
            // join() makes the thread's write to MainActivity.rslt visible before it is compared.
            batch.join();
            assertEquals("[{\"RecptNo\":\"1\"}]", MainActivity.rslt);
            // Only the start of the record is compared; the parameters after Cell are not checked.
            assertTrue(received.toString(), received.toString().startsWith("[SAVBATCH http://tempuri.org/SAVBATCH,"
                    + " SavNo=[1001][1002], StrCompCode=SRRR0, Flag=, ChqDate=, ChqNo=, CashCountercode=, Node_Id=, Amount=, Name=,"
                    + " Cell=" + Shop.LAKSHMI + ","));

            MainActivity.Strfunction = "SAVNONE";
            assertEquals("null", new ReceiveNameFunctionWeb().CallQry("TEST", "SRRR0", ""));
        } finally {
            server.stop(0);
        }
        int closed;
        // Binding and then closing a ServerSocket yields a port with nothing listening. CallQry
        // then returns the ConnectException text instead of throwing.
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        MainActivity.StrWebAddress = "http://127.0.0.1:" + closed + "/WebService.asmx";
        assertTrue(new ReceiveNameFunctionWeb().CallQry("TEST", "SRRR0", "").startsWith("java.net.ConnectException"));
    }

    @Test
    public void signatureIsTheHexHmacSha256OfRfc4231AndANullKeyThrows() throws Exception {
        // Lowercase hex of HMAC-SHA256 for a known key and message pair.
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                Signature.calculateRFC2104HMAC("what do ya want for nothing?", "Jefe"));
        try {
            // A null key must surface as SignatureException with a "Failed to generate HMAC"
            // message; reaching 691 fails the test.
            Signature.calculateRFC2104HMAC("data", null);
            throw new AssertionError("a null key signed");
        } catch (SignatureException expected) {
            assertTrue(expected.getMessage().startsWith("Failed to generate HMAC"));
        }
    }
}
