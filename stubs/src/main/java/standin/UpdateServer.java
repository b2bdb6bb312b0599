// Stand-in for the update server's files API: on 127.0.0.1:PORT, GET /servermods/files?projectids=N answers with a
// one-line JSON array naming each file in the folder DIR/N, read anew on every request. Run: UpdateServer PORT DIR
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class UpdateServer {
  public static void main(String[] args) throws IOException {
    start(Integer.parseInt(args[0]), new File(args[1]));
  }

  @SuppressWarnings("unchecked")
  public static HttpServer start(int port, File folder) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/servermods/files", exchange -> {
      String query = String.valueOf(exchange.getRequestURI().getQuery());
      File[] files = query.startsWith("projectids=") ? new File(folder, query.substring(11)).listFiles() : null;
      JSONArray array = new JSONArray();
      if (files != null) {
        Arrays.sort(files);
        for (File file : files) {
          JSONObject entry = new JSONObject();
          entry.put("name", file.getName());
          array.add(entry);
        }
      }
      byte[] body = (array.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    return server;
  }
}
