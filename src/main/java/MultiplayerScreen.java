import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The host waits for a client; a client searches, lists servers and connects. state 1 means a
 * server list is shown, 2 means none was found.
 */
public final class MultiplayerScreen extends FormScreen
{
	public ActionCommand backAction = new ActionCommand()
	{
    	public final String label()
        {
            return "";
        }
		public final void run()
		{
			onRightCommand();
		}
	};
	
	public boolean isHost = true;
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

	/**
	 * The left key restarts the network link from scratch.
	 */
	public final void onLeftCommand()
	{
		network.reset();
		network.start();
	}
	
	public final void onRightCommand()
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
			addItem(new TextItem("选择服务器"));
			Enumeration keys = nameMap.keys();
			while (keys.hasMoreElements())
			{
				try
				{
					String server = (String)keys.nextElement();
					// Every entry shares backAction, which routes to onRightCommand and so
					// connects to the selected server.
					ListEntry entry = new ListEntry(backAction);
					entry.setText(server);
					addItem(entry);
				}
				catch (Exception e)
				{
				}
				// Index 1 is the first server, because index 0 is the heading.
				setSelectedIndex(1);
				setSoftKeys("返回", "请等候片刻");
				state = 1;
			}
		}
		else
		{
	    	addItem(new TextItem("没有找到可用的服务器"));
	    	setSoftKeys("返回", "搜索");
	    	state = 2;
		}
		layout();
	}
	
    private void showSearching()
    {
    	clearItems();
    	addItem(new TextItem("游戏服务器搜索..."));
    	setSoftKeys("取消", null);
    	network.begin();
    }

    private void connectSelected()
    {
    	int selected = selectedIndex();
    	// Index 0 is the heading, so only positive indices are servers.
    	if (selected <= 0)
    		return;
    	ListEntry item = (ListEntry)itemAt(selected);
    	String addr = item.text();
    	network.connect(addr);
		clearItems();
		addItem(new TextItem("连接到服务器" + addr));
		setSoftKeys("取消", null);
    }

    private void showWaitingForClient()
    {
		addItem(new TextItem("等待客户端..."));
		setSoftKeys("取消", null);
		network.begin();
    }
}
