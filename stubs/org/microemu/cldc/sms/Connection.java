/*
 * Stand-in for the phone's SMS: MicroEmulator opens "sms://NUMBER" through this protocol handler.
 * It refuses a connection without a number and prints each message it sends with its number.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {
  private String number;

  public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
    Connection connection = new Connection();
    connection.number = name.substring(name.indexOf("://") + 3);
    if (connection.number.length() == 0) throw new IOException("no phone number in " + name);
    return connection;
  }

  public Message newMessage(String type) {
    return new Text();
  }

  public void send(Message message) throws IOException {
    System.out.println("SMS to " + number + ": " + ((Text) message).text);
  }

  public void close() {
  }

  private static final class Text implements TextMessage {
    private String text;

    public void setPayloadText(String text) {
      this.text = text;
    }
  }
}
