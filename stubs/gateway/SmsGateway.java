/*
 * Stand-in for the SMS gateway server that FullonSms sends through; it is not part of the MIDlet.
 *   java stubs/gateway/SmsGateway.java PORT NUMBER PASSWORD
 * listens on 127.0.0.1:PORT and holds the one account it was started with. GET /fosmobile.php
 * (uname, pwd, recipient, msgarea) with the right number and password delivers the SMS by printing
 * one line and replies with a status text followed by HTML; otherwise the reply starts with "Invalid".
 * The MIDlet's JVM reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class SmsGateway {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String number = args[1], password = args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/fosmobile.php", exchange -> {
            // FullonSms.urlEncode writes each UTF-8 byte of the text as one %xx
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String reply;
            if (number.equals(query.get("uname")) && password.equals(query.get("pwd"))) {
                System.out.println("SMS from " + number + " to " + query.get("recipient") + ": " + query.get("msgarea"));
                reply = "Message sent to " + query.get("recipient") + "<br>";
            } else {
                reply = "Invalid mobile number or password<br>";
            }
            byte[] body = reply.getBytes("ISO-8859-1");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("SMS gateway stand-in on 127.0.0.1:" + port + " for " + number);
    }
}
