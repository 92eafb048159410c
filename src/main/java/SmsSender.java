/*
 * Sends one text message to a phone number on its own thread and shows the outcome in a ten-second
 * alert over the current screen. send starts the thread, and run does the sending.
 */
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender implements Runnable
{
	private String phoneNumber;
	private String messageText;
	
	public SmsSender(String phone, String message)
	{
		phoneNumber = phone;
		messageText = message;
	}
	
	public final void send()
	{
		// Each call starts a new thread, so calling send twice sends the message twice.
		Thread t = new Thread(this);
		t.start();
	}
	
	public void run()
	{  
		MessageConnection conn = null;
		try
		{
			String messageURL = "sms://" + phoneNumber;
			conn = 
				(MessageConnection)Connector.open(messageURL);  
			TextMessage msg = 
				(TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
			
			msg.setPayloadText(messageText);
			conn.send(msg);
			
			// Any exception while opening the connection, building or sending the message shows
			// the failure alert instead.
			showSentAlert();
		}
		catch (Exception e)
		{
			showFailAlert();
		}
		finally
		{
			try
			{
				// If opening failed, conn is still null, and the empty catch drops the exception
				// that follows.
				conn.close();
			}
			catch (Exception e)
			{
			}
		}
	}
	
	public void showSentAlert()
	{
		Alert alert = new Alert("已发送短信！", "短信发送成功", null, AlertType.INFO);
		alert.setTimeout(10000);
		Display disp = GameMidlet.getDisplay();
		Displayable current = disp.getCurrent();
		// When the timeout ends, the display goes back to the screen that was current when the
		// alert was set.
		disp.setCurrent(alert, current);
	}
	
	public void showFailAlert()
	{
		Alert alert = new Alert("发送短信失败！", "无法发送短信", null, AlertType.ERROR);
		alert.setTimeout(10000);
		Display disp = GameMidlet.getDisplay();
		Displayable current = disp.getCurrent();
		disp.setCurrent(alert, current);
	}
}
