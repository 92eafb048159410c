/*
 * Talks to a rating server with HTTP GET: requestRate fetches the rating and submitScore sends a
 * name, level and score, both through fetch. fetch resets and then sets the shared statusCode and
 * statusMessage, which callers read afterwards, directly or through getStatusMessage. The raw
 * reply is kept in response. Code 0 means success, 1 to 5 stand for caught exception types, 6 for
 * a score the server did not accept and 7 for a reply that ResponseParser flags.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 *
 * Class to communicate with the rating server.
 */
public final class RatingClient {

  public int statusCode = 0;
  private String statusMessage = "";
  public String response = "";

  public RatingClient() {
    super();
    statusCode = 0;
    statusMessage = "";
  }

  /**
   * Reads the whole body as UTF-8 characters; a status other than 200 is thrown as an IOException
   * and so reports code 2. On a caught failure, whatever was read so far, often nothing, is
   * returned. The stream and the connection are closed in every case, with close errors ignored.
   */
  private String fetch(String spec) {
    DataInputStream in = null;
    HttpConnection conn = null;
    statusCode = 0;
    statusMessage = "";
    String response = "";
    try {
      conn = (HttpConnection) Connector.open(spec, Connector.READ_WRITE, true);
      conn.setRequestMethod(HttpConnection.GET);
      int responseCode = conn.getResponseCode();
      if (responseCode != HttpConnection.HTTP_OK) {
        throw new IOException("HTTP responce code: " + responseCode);
      }
      in = conn.openDataInputStream();
      InputStreamReader reader = new InputStreamReader(in, "UTF-8");
      int ch;
      while ((ch = reader.read()) != -1) {
        response += (char) ch;
      }
      // A reply that ResponseParser recognises still returns its text, but it sets code 7 with a
      // fixed message.
      if (ResponseParser.isUapResponse(response)) {
        statusCode = 7;
        statusMessage = "\u0422\u0440\u0435\u0431\u0443\u0435\u0442\u0441\u044f \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435";
      }

    } catch (ConnectionNotFoundException e) {
      statusCode = 1;
      statusMessage = e.getMessage();
    } catch (IOException e) {
      statusCode = 2;
      statusMessage = e.getMessage();
    } catch (NullPointerException e) {
      statusCode = 3;
      statusMessage = e.getMessage();
    } catch (SecurityException e) {
      statusCode = 4;
      statusMessage = e.getMessage();
    } catch (ClassCastException e) {
      statusCode = 5;
      statusMessage = e.getMessage();
    } finally {

      if (in != null) {
        try {
          in.close();
        } catch (IOException ex) {
        }
      }

      if (conn != null) {
        try {
          conn.close();
        } catch (IOException ex) {
        }
      }
    }

    return response;
  }

  public final boolean requestRate(int from) {
    /*
     * Get the rating from the server and store it in the response string.
     *
     * returns true on success, false on failure. If not success
     * getStatusMessage() describes the error.
     */

    StringBuffer buffer = new StringBuffer("http://scores.example/rate.php?from=");
    buffer.append(from);

    response = fetch(buffer.toString());

    // Any nonzero code, including 7, counts as failure.
    return statusCode == 0;
  }

  /**
   * Percent-encodes every UTF-8 byte, letters included, keeping only the last two hex digits so
   * that sign-extended bytes still come out as two digits. For example, 'A' gives %41, and the
   * byte -61 gives ffffffc3, hence %c3.
   */
  private static String urlEncode(String s) {
    StringBuffer buf = new StringBuffer();
    try {
      byte[] b = s.getBytes("UTF-8");
      for (int i = 0; i < b.length; i++) {
        buf.append("%");
        String tmp = Integer.toHexString(b[i]);
        buf.append(tmp.substring(tmp.length() - 2));
      }
    } catch (UnsupportedEncodingException ex) {
      ex.printStackTrace();
    }
    return buf.toString();
  }

  public final boolean submitScore(String playerName, int level, int score) {
    /*
     * Add a new score to the rating table.
     *
     * returns true when the server answers "Ok", false otherwise. If not
     * success getStatusMessage() describes the error.
     */

    StringBuffer buffer = new StringBuffer("http://scores.example/rateadd.php?");
    buffer.append("name=").append(urlEncode(playerName));
    buffer.append("&level=").append(level);
    buffer.append("&score=").append(score);
    // k is TextFormatter.format applied to the level, the score and a constant string,
    // concatenated.
    buffer.append("&k=").append(TextFormatter.format(level + "" + score + "SECRET_KEY"));

    response = fetch(buffer.toString());
    // The match ignores case, and it is checked before the status code.
    if (response.equalsIgnoreCase("Ok")) {
      return true;
    }
    // A failed request keeps its own status and message.
    if (statusCode > 0) {
      return false;
    }
    // Reached only when the fetch itself succeeded but the body was not Ok.
    statusCode = 6;
    statusMessage = "\u0421\u0435\u0440\u0432\u0435\u0440\u0443 \u043d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0440\u0435\u0439\u0442\u0438\u043d\u0433";
    return false;
  }

  public final String getStatusMessage() {
    // Empty while statusCode is zero or below, so a stale message never shows after a successful
    // call.
    if (statusCode > 0) {
      return statusMessage;
    } else {
      return "";
    }
  }
}
