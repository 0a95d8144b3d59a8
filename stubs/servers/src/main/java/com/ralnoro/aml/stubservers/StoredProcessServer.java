/* Stands in for the stored process server of a production system (its REST service and its web application): a plain stand-in that runs no program. */
package com.ralnoro.aml.stubservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The stored processes are programs in the maker's own language, which nothing here runs. This stand-in takes the
 * requests that the application sends, as the real server does: POST APP/rest/storedProcesses/PATH/NAME/dataTargets/_WEBOUT
 * with the parameters as an XML document, and POST APP/do?_program=PATH/NAME&amp;PARAMETER=VALUE... It answers each
 * with its output (_WEBOUT) as plain text: the program's name and the parameters it was given.
 */
public final class StoredProcessServer implements HttpHandler {

    private static final String REST = "/rest/storedProcesses";
    private static final String WEBOUT = "/dataTargets/_WEBOUT";

    private final HttpServer server;

    /** Starts the stand-in on PORT (0: a free port) of localhost. */
    public StoredProcessServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = read(exchange.getRequestBody());
            Map<String, String> parameters = new LinkedHashMap<String, String>();
            String program = null;
            int rest = path.indexOf(REST + "/");
            if (rest >= 0 && path.endsWith(WEBOUT)) {
                program = path.substring(rest + REST.length(), path.length() - WEBOUT.length());
                if (body.length > 0)
                    parametersOfDocument(body, parameters);
            } else if (path.endsWith("/do")) {
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    int is = pair.indexOf('=');
                    String name = URLDecoder.decode(is < 0 ? pair : pair.substring(0, is), "UTF-8");
                    String value = is < 0 ? "" : URLDecoder.decode(pair.substring(is + 1), "UTF-8");
                    if ("_program".equals(name))
                        program = value;
                    else
                        parameters.put(name, value);
                }
            }
            if (program == null) {
                answer(exchange, 404, "No stored process at " + path + "\n");
                return;
            }
            StringBuilder out = new StringBuilder("Stored process ").append(program).append('\n');
            for (Map.Entry<String, String> parameter : parameters.entrySet())
                out.append(parameter.getKey()).append('=').append(parameter.getValue()).append('\n');
            System.out.print(out);
            answer(exchange, 200, out.toString());
        } catch (Exception e) {
            answer(exchange, 500, e + "\n");
        }
    }

    /** The parameters of the request document: &lt;NAME&gt;&lt;parameters&gt;&lt;P&gt;value&lt;/P&gt;...&lt;/parameters&gt;&lt;/NAME&gt;. */
    private static void parametersOfDocument(byte[] body, Map<String, String> parameters) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body))
            .getDocumentElement();
        for (Node list = root.getFirstChild(); list != null; list = list.getNextSibling()) {
            if (list instanceof Element && "parameters".equals(list.getNodeName())) {
                for (Node parameter = list.getFirstChild(); parameter != null; parameter = parameter.getNextSibling()) {
                    if (parameter instanceof Element)
                        parameters.put(parameter.getNodeName(), parameter.getTextContent());
                }
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;)
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
