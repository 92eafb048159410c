/*
 * Builds the exit question and then up to six link items. Each link comes from an app property,
 * from a fixed fallback property for slot 1, or from PlatformLinks. The soft keys and two added
 * commands either call notifyDestroyed or show GameCanvas2, and choosing a link item opens its URL
 * through PlatformLinks.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Exit confirmation. The left soft key ends the MIDlet, the right one returns to the main
 * menu, and up to six recommended links follow.
 */
public final class ExitScreen extends Menu
{
	/**
	 * Used for the left soft-key label in the constructor and run by onLeftCommand, as noAction is
	 * for the right key.
	 */
	private final Command2 yesAction = new Command2()
    {
    	public final String getLabel()
        {
            return "是";  
        }
        
    	public final void run()
		{
    		GameMidlet.midlet.notifyDestroyed();
		}
    };

    private final Command2 noAction = new Command2()
    {
    	public final String getLabel()
        {
            return "否";
        }
        
    	public final void run()
		{
    		GameCanvas2.getInstance().show();
		}
    };

    private final TextComponent questionText = new TextComponent("您确定要退出吗？");
    private final TextComponent recommendText = new TextComponent("推荐:");

    public final void onLeftCommand ()
	{
    	yesAction.run();
	}

    public final void onRightCommand ()
	{
    	noAction.run();
	}

    public ExitScreen ()
    {
        setTitle("退出");
        setSoftKeys(yesAction.getLabel(), noAction.getLabel());
        addItem(questionText);
        // These two commands repeat the yes and no actions, with the same labels, for the command
        // list.
        addCommand(new Command2()
        {
        	public final String getLabel()
            {
                return "是";
            }

        	public final void run()
    		{
        		GameMidlet.midlet.notifyDestroyed();
    		}
        });
        addCommand(new Command2()
        {
        	public final String getLabel()
            {
                return "否";
            }

        	public final void run()
    		{
        		GameCanvas2.getInstance().show();
    		}
        });
        addItem(recommendText);
        MIDlet midlet = GameMidlet.midlet;
        // Slots 0 to 5 give at most six links; a slot whose sources are all null or empty adds no
        // item.
        for (int i = 0; i <= 5; i++)
        {
            String url = midlet.getAppProperty("Link" + i);
            // Only slot 1 falls back to the ShtrafyURL property, and it puts a fixed label before
            // '#'.
            if ((null == url) && (1 == i))
            {
                url = midlet.getAppProperty("ShtrafyURL");
                if (null != url)
                    url = "SDA的罚款#" + url;
            }
            if (null == url)
            {
            	// The last fallback reads PlatformLinks entries 3 to 8, that is i + 3 for slots 0
            	// to 5.
            	url = PlatformLinks.getLinkUrl(i + 3);
            }
            if ((null != url) && (url.length() > 0))
            {
                String linkLabel, linkUrl;
                int split = url.indexOf('#');
                if (split >= 0)
                {
                    linkLabel = url.substring(0, split);
                    linkUrl = url.substring(split + 1);
                }
                else
                {
                    linkLabel = url;
                    linkUrl = url;
                }
                final String itemLabel = linkLabel, itemUrl = linkUrl;
                // The instance initializer copies the final locals into the command's fields, so
                // each link item keeps its own label and URL.
                ChoiceItem link = new ChoiceItem(new Command2()
				{
                	private String label = null;
                	private String url = null;
                	
                    {
                    	label = itemLabel;
                    	url = itemUrl;
                    }
                    
                	public final String getLabel()
                    {
                        return label;
                    }
					public final void run()
					{
						PlatformLinks.openLink(url);
					}
                });
                // loadImage returns null when the link image is missing, and the item is added
                // anyway.
                link.setImage(loadImage("link" + i + ".png"));
                addItem(link);
            }
        }
        setSelectedIndex(0);
        handleKey(-Canvas.DOWN);
    }
    
    /**
     * Returns null on any exception, such as a missing resource, so callers need no try block.
     */
    private static Image loadImage(String path)
    {
    	try
    	{
    		return Image.createImage("/images/" + path);
    	}
    	catch (Exception e)
    	{
    		return null;
    	}
    }
}
