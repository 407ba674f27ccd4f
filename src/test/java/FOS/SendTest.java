/*
 * Starts the gateway from stubs/gateway/SmsGateway.java as a child JVM and points the JVM's HTTP
 * proxy at it, so requests that FullonSms makes reach that process. The gateway's combined output
 * is read as lines: one when it starts listening, then one for each SMS it delivers. The send
 * helper drives the MIDlet and waits on the alert text, because SendTask sets it from another
 * thread. The last two tests check urlEncode directly and check that coreProcess follows a
 * redirect, using an in-process HttpServer.
 */
package FOS;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SendTest {

    private static Process gateway;
    private static BufferedReader gatewayOutput;

    @BeforeClass
    public static void startGateway() throws Exception {
        int port;
        // Binding port 0 picks a free loopback port, and the socket is closed so that the child
        // can bind that port.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        // Runs the single-file source with this JDK's java, holding the account 9876543210 with
        // password secret. Merging stderr lets one reader see all of the output.
        gateway = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/gateway/SmsGateway.java",
                String.valueOf(port), "9876543210", "secret").redirectErrorStream(true).start();
        gatewayOutput = new BufferedReader(new InputStreamReader(gateway.getInputStream()));
        // Blocks until the gateway prints its startup line, which it does only after server.start,
        // so the first request is not refused.
        gatewayOutput.readLine(); // it listens
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @AfterClass
    public static void stopGateway() {
        gateway.destroy();
    }

    /** Logs in as 919876543210, presses Send and returns the alert's text once SendTask has set it. */
    private static String send(String password, String recipient, String message) throws Exception {
        FullonSms midlet = Host.start();
        Host.login(midlet, "919876543210", password);
        midlet.getRecipient().setString(recipient);
        midlet.getMsgarea().setString(message);
        // The old text is kept because await gives up after 10 s, and the helper would then return
        // this unchanged text.
        String before = midlet.getAlert().getString();
        midlet.commandAction(midlet.getSendCommand(), midlet.getHome());
        Host.await(() -> !before.equals(midlet.getAlert().getString()));
        return midlet.getAlert().getString();
    }

    @Test
    public void sendReachesTheGatewayWithTheLastTenDigitsAndShowsItsStatus() throws Exception {
        // The login 919876543210 and the recipient +919988776655 reach the gateway as their last
        // ten digits. The characters & and % survive because urlEncode escapes them and the
        // gateway decodes them.
        assertEquals("Message sent to 9988776655", send("secret", "+919988776655", "Hi & bye, 100%"));
        // Reads the delivery line that the gateway printed for this message.
        assertEquals("SMS from 9876543210 to 9988776655: Hi & bye, 100%", gatewayOutput.readLine());
    }

    @Test
    public void wrongPasswordShowsLoginFailed() throws Exception {
        // The gateway answers a wrong password with a reply starting with Invalid.
        assertEquals("FullonSMS Login Failed :(", send("wrong", "9988776655", "Hi"));
    }

    @Test
    public void emptyMessageIsRefused() throws Exception {
        // The refusal text asks for both the message and the number.
        assertEquals("Please fill Message & Mobile Number :)", send("secret", "9988776655", ""));
    }

    @Test
    public void urlEncodeKeepsLettersAndDigitsAndHexEncodesTheRest() throws Exception {
        // Letters and digits are kept. Space becomes %20, & %26, % %25, newline %0a and ~ %7e,
        // with lowercase hex.
        assertEquals("aZ09%20%26%25%0a%7e", FullonSms.urlEncode("aZ09 &%\n~"));
    }

    @Test
    public void coreProcessFollowsARedirectToItsLocation() throws Exception {
        Host.start();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        List<String> asked = new ArrayList<>();
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            // Only /old is redirected, with a 302 pointing to /new. Every other path gets 200.
            boolean old = exchange.getRequestURI().getPath().equals("/old");
            if (old) {
                exchange.getResponseHeaders().add("Location", base + "/new");
            }
            // A length of 0 makes HttpServer send a chunked body of unknown length.
            exchange.sendResponseHeaders(old ? 302 : 200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("moved<br>".getBytes());
            }
        });
        server.start();
        try {
            FullonSms.coreProcess(null, base + "/old", 0, null, null);
        } finally {
            server.stop(0);
        }
        // The paths are recorded in order, so this expects exactly one hop with no repeated
        // request.
        assertEquals(Arrays.asList("/old", "/new"), asked);
    }
}
