/*
 * Stand-in for the maker's more-apps server at apps.example: serves the files of a folder
 * (stubs/more_apps) under /more_apps/ on 127.0.0.1:80 with the JDK's HTTP server, and 404 for
 * any other name. stubs/hosts, named by -Djdk.net.hosts.file, points apps.example at 127.0.0.1.
 */
package apps.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class AppListServer {

	public static HttpServer start(final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/more_apps/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
				boolean found = file.isFile();
				System.out.println("apps.example: GET " + exchange.getRequestURI() + (found ? "" : " (not found)"));
				if (found) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
