import java.io.IOException;

public final class AboutScreen extends FormScreen
{
    public final void onLeftCommand()
    {
    	Navigator.current().refresh();
    }

    public final void onRightCommand()
    {
        try
        {
        	AppContext.midlet.platformRequest(AppInfo.siteUrl);
        }
        catch (Exception e)
        {
        }
    }

    public AboutScreen()
    {
        setTitle("关于");
        setSoftKeys("返回", "网站");
        try
        {
            ImageItem logoItem = new ImageItem();
            logoItem.setPath("/images/logo.png");
            addItem(logoItem);
        }
        catch (IOException e)
        {
        }
        addItem(new TextItem(AppInfo.title));
        // When info holds a link after its first character, it is split into three items: the text
        // before, the host alone in the value font, and the text after.
        int index = AppInfo.info.indexOf("http:/");
        if (index > 0)
        {
        	String p1 = AppInfo.info.substring(0, index);
        	String link = "";
        	char ch;
        	int i = index + 7;
        	for (ch = AppInfo.info.charAt(i); (ch != ' ') && (ch != '\n'); ++i, ch = AppInfo.info.charAt(i))
        		link += ch;
        	index = link.indexOf("/");
        	if (index > 0)
        		link = link.substring(0, index);
        	// i points at the ending space or newline, which is dropped.
        	String p2 = AppInfo.info.substring(i + 1);
        	TextItem pieceText1 = new TextItem(p1);
        	TextItem pieceURL = new TextItem(link);
        	TextItem pieceText2 = new TextItem(p2);
        	pieceText1.setStyle(StyleBase.bodyFont);
            pieceURL.setStyle(StyleBase.valueFont);
            pieceText2.setStyle(StyleBase.bodyFont);
            addItem(pieceText1);
            addItem(pieceURL);
            addItem(pieceText2);
        }
        else
            addItem(new TextItem(AppInfo.info));
    }
}
