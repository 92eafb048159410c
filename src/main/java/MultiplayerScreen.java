/*
 * Runs a network lobby over a NetworkLink: a host waits for a client, while a client searches,
 * lists the servers found and connects to one. For a client, state 1 means a server list and 2
 * means none found, and onRightKey acts on it. The left key resets and restarts the link.
 */
import java.util.Enumeration;
import java.util.Hashtable;

public final class MultiplayerScreen extends BaseScreen
{
	public Command2 backAction = new Command2()
	{
    	public final String getLabel()
        {
            return "";
        }
		public final void run()
		{
			onRightKey();
		}
	};
	
	public boolean isHost = true;
	/**
	 * Starts at 1 and only showServers changes it, so a client's right key before any results goes
	 * to connectSelected.
	 */
	private int state = 1;
	private NetworkLink network = null;
	
	public MultiplayerScreen(boolean isHost, NetworkLink network)
	{
    	setTitle("多人游戏");
    	this.network = network;
    	this.isHost = isHost;
    	if (isHost)
    	{
    		showWaitingForClient();
    	}
    	else
    	{
    		showSearching();
    	}
	}

	public final void onLeftKey()
	{
		network.reset();
		network.start();
	}
	
	public final void onRightKey()
	{
		if (!isHost)
		{
			switch (state)
			{
			case 1: // server list
				connectSelected();
				break;
				
			case 2: // not found
				showSearching();
				break;
				
			default:
				break;
			}
		}
	}
	
	public final void showServers(Hashtable nameMap)
	{
		clearItems();
		if (nameMap.size() > 0)
		{
			addItem(new TextComponent("选择服务器"));
			Enumeration keys = nameMap.keys();
			while (keys.hasMoreElements())
			{
				try
				{
					// A key that is not a String fails the cast, and the empty catch skips it.
					String server = (String)keys.nextElement();
					// Every entry shares backAction, which routes to onRightKey and so
					// connects to the selected server.
					ChoiceItem entry = new ChoiceItem(backAction);
					entry.setLabel(server);
					addItem(entry);
				}
				catch (Exception e)
				{
				}
				// Runs once per server and leaves the first server selected, which is item 1 after
				// the header.
				setSelectedIndex(1);
				setSoftKeys("返回", "请等候片刻");
				state = 1;
			}
		}
		else
		{
	    	addItem(new TextComponent("没有找到可用的服务器"));
	    	setSoftKeys("返回", "搜索");
	    	state = 2;
		}
		invalidate();
	}
	
    private void showSearching()
    {
    	clearItems();
    	addItem(new TextComponent("游戏服务器搜索..."));
    	setSoftKeys("取消", null);
    	network.begin();
    }

    private void connectSelected()
    {
    	int selected = getSelectedIndex();
    	// Item 0 is always text, so only indexes from 1 pick a server; the item's label, the key
    	// from showServers, is used as the address.
    	if (selected <= 0)
    		return;
    	ChoiceItem item = (ChoiceItem)getItem(selected);
    	String addr = item.getLabel();
    	network.connect(addr);
		clearItems();
		addItem(new TextComponent("连接到服务器" + addr));
		setSoftKeys("取消", null);
    }

    private void showWaitingForClient()
    {
		// Does not clear items, because it is called only from the constructor on an empty screen.
		addItem(new TextComponent("等待客户端..."));
		setSoftKeys("取消", null);
		network.begin();
    }
}
