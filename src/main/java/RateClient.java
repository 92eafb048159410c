/*
 * Talks to a rating server over HTTP: loadRate fetches the ranking text from a given level onward,
 * and submitScore sends a player name, level, score and a check value. Both build a URL, pass it
 * through TextUtil.prepareUrl and call fetchUrl, which stores the body in responseText. fetchUrl
 * resets errorCode and errorMessage on each call, so callers must read them, or call
 * getErrorMessage, right after the request they care about.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class RateClient {
    public int errorCode = 0;
    private String errorMessage = "";
    public String responseText = "";

    public RateClient() {
        this.errorCode = 0;
        this.errorMessage = "";
    }

    /**
     * Codes: 1 no connection, 2 I/O failure or any status other than 200, 3 null pointer, 4
     * security refusal, 5 the opened object is not an HttpConnection, 7 the body asks for an
     * update (the body is still returned). The body read so far is returned even on error.
     */
    private String fetchUrl(String url) {
        HttpConnection connection = null;
        DataInputStream stream = null;
        String body = "";
        this.errorCode = 0;
        this.errorMessage = "";
        try {
            boolean timeouts = true;
            // Mode 3 is Connector.READ_WRITE, and the boolean asks for timeout exceptions.
            int mode = 3;
            String target = url;
            Object unused1 = null;
            Object unused2 = null;
            XConnection xConnection = new XConnection();
            Object o2;
            // Targets starting with "sms" use an XConnection object instead of Connector; it still
            // has to cast to HttpConnection.
            if (target.startsWith("sms")) {
                o2 = xConnection;
            } else {
                o2 = Connector.open(target, mode, timeouts);
            }
            (connection = (HttpConnection) o2).setRequestMethod("GET");
            int responseCode;
            if ((responseCode = connection.getResponseCode()) != 200) {
                throw new IOException(new StringBuffer().append("HTTP responce code: ").append(responseCode).toString());
            }
            stream = connection.openDataInputStream();
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            int read;
            // Decodes UTF-8 one character at a time, appending each to body.
            while ((read = reader.read()) != -1) {
                body = new StringBuffer().append(body).append((char) read).toString();
            }
            if (TextUtil.isUpdateRequired(body)) {
                this.errorCode = 7;
                this.errorMessage = "Требуется обновление";
            }
        } catch (ConnectionNotFoundException e) {
            this.errorCode = 1;
            this.errorMessage = e.getMessage();
        } catch (IOException e) {
            this.errorCode = 2;
            this.errorMessage = e.getMessage();
        } catch (NullPointerException e) {
            this.errorCode = 3;
            this.errorMessage = e.getMessage();
        } catch (SecurityException e) {
            this.errorCode = 4;
            this.errorMessage = e.getMessage();
        } catch (ClassCastException e) {
            this.errorCode = 5;
            this.errorMessage = e.getMessage();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                }
            }
        }
        return body;
    }

    public final boolean loadRate(int level) {
        String url;
        this.responseText = fetchUrl(TextUtil.prepareUrl((url = new StringBuffer().append("http://rating.example/rate.php?from=").append(level).toString())));
        if (this.errorCode == 0) {
            return true;
        }
        return false;
    }

    /**
     * Percent-encodes every UTF-8 byte, letters included, taking the last two hex digits of the
     * sign-extended byte: byte −48 gives "ffffffd0", written as %d0.
     */
    private static String urlEncode(String text) {
        StringBuffer buffer = new StringBuffer();
        try {
            byte[] bytes = text.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                buffer.append("%");
                String hex = Integer.toHexString(bytes[i]);
                buffer.append(hex.substring(hex.length() - 2));
            }
        } catch (UnsupportedEncodingException e) {
        }
        return buffer.toString();
    }

    public final boolean submitScore(String playerName, int level, int score) {
        StringBuffer buffer;
        (buffer = new StringBuffer("http://rating.example/rateadd.php?")).append("name=");
        buffer.append(urlEncode(playerName));
        buffer.append("&level=");
        buffer.append(level);
        buffer.append("&score=");
        buffer.append(score);
        buffer.append("&k=");
        // Check value is Hasher.hash over level, score and a fixed suffix, so the server can
        // verify the pair.
        buffer.append(Hasher.hash(new StringBuffer().append(level).append(score).append("SALT_PLACEHOLDER").toString()));
        this.responseText = fetchUrl(TextUtil.prepareUrl(buffer.toString()));
        // Success requires the body to be exactly "Ok", case ignored; fetch errors keep their
        // code, and any other body becomes code 6.
        if (this.responseText.equalsIgnoreCase("Ok")) {
            return true;
        }
        if (this.errorCode > 0) {
            return false;
        }
        this.errorCode = 6;
        this.errorMessage = "Серверу не удалось сохранить рейтинг";
        return false;
    }

    public final String getErrorMessage() {
        if (this.errorCode > 0) {
            return this.errorMessage;
        }
        return "";
    }
}
