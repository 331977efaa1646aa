// Stand-in for the remote files API that MicroTools' update check asks: serves the given file names of one project.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class FilesApi {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], Arrays.asList(args).subList(2, args.length));
		System.out.println("Serving the files of project " + args[1] + " on port " + server.getAddress().getPort());
	}

	// The names are read at each request, in order: the last is the newest.
	public static HttpServer start(int port, String projectId, List<String> names) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/servermods/files", exchange -> {
			JSONArray files = new JSONArray();
			if (("projectIds=" + projectId).equals(exchange.getRequestURI().getRawQuery())) {
				for (String name : names) {
					JSONObject file = new JSONObject();
					file.put("name", name);
					files.add(file);
				}
			}
			byte[] body = files.toJSONString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
