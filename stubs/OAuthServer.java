/*
 * Stand-in for an OAuth 2.0 token server, for tests and tries. POST /token checks the client id
 * "client" and secret "secret" and issues tokens computed from the code or refresh token given.
 */
import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.util.*;

public class OAuthServer {
   public static void main(String[] args) throws Exception {
      HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
      server.createContext("/token", exchange -> {
         Map<String, String> form = new HashMap<>();
         for (String pair : new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next().split("&")) {
            form.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
         }
         String grant = form.get("grant_type");
         // Any code or refresh token is accepted and turned into tokens, whereas an OAuth 2.0
         // server rejects unknown or used ones.
         String seed = form.get("authorization_code".equals(grant) ? "code" : "refresh_token".equals(grant) ? "refresh_token" : "-");
         boolean client = "client".equals(form.get("client_id")) && "secret".equals(form.get("client_secret"));
         // A success answer here has no token_type, which RFC 6749 requires.
         String answer = !client ? "{\"error\": \"invalid_client\"}" : seed == null ? "{\"error\": \"unsupported_grant_type\"}"
               : "{\"access_token\": \"access-" + (seed + "a").hashCode() + "\", \"refresh_token\": \"refresh-" + (seed + "r").hashCode() + "\", \"expires_in\": 3600}";
         exchange.sendResponseHeaders(!client ? 401 : seed == null ? 400 : 200, answer.length());
         exchange.getResponseBody().write(answer.getBytes("UTF-8"));
         exchange.close();
      });
      server.start();
      System.out.println("OAuth stand-in listening on port " + server.getAddress().getPort());
   }
}
