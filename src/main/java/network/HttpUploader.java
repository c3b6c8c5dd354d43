/*
 * Sends name and value pairs over HttpURLConnection and returns the whole response body as a
 * string, with every pair URL-encoded in UTF-8.
 */
package network;

import org.apache.http.NameValuePair;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

public class HttpUploader {
    /**
     * Sends the params as a form POST, or as the query of a GET, and returns the answer's body. A
     * failure returns "", so the caller sees no result and may retry.
     */
    public String makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair param : params) {
                // Pairs are joined as name=value with & between them; a null value is sent as the
                // text null through String.valueOf.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            boolean post = method.equals("POST");
            // GET appends the form as a query only when there are pairs; POST keeps the URL bare
            // and writes the form into the body.
            HttpURLConnection connection = (HttpURLConnection) new URL(post || form.length() == 0 ? url : url + "?" + form).openConnection();
            connection.setRequestMethod(method);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    // The body has to be written before the response is read, since getInputStream
                    // is what completes the request.
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // The \A delimiter matches only at the start of input, so next returns the whole
                // body; an empty body gives "".
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } catch (Exception e) {
            // An error status makes getInputStream throw, so a server error also comes back as "".
            return "";
        }
    }
}
