/*
 * Builds an about page from a logo, the app title and AppInfo.info, and moves any web address in
 * the info text onto its own bold line that shows only the host. The left key shows GameCanvas2,
 * and the right key asks the platform to open AppInfo.siteUrl.
 */
import java.io.IOException;

public final class AboutScreen extends BaseScreen
{
    public final void onLeftKey()
    {
    	GameCanvas2.getInstance().show();
    }

    public final void onRightKey()
    {
        try
        {
        	// Any exception from the request is ignored, and this screen stays shown.
        	GameMidlet.midlet.platformRequest(AppInfo.siteUrl);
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
            // If the logo fails to load it is skipped, and the text items still follow.
            ImageComponent logoItem = new ImageComponent();
            logoItem.loadImage("/images/logo.png");
            addItem(logoItem);
        }
        catch (IOException e)
        {
        }
        addItem(new TextComponent(AppInfo.title));
        int index = AppInfo.info.indexOf("http:/");
        // An address at index 0 is not split, so info that starts with the address is shown whole.
        if (index > 0)
        {
        	String p1 = AppInfo.info.substring(0, index);
        	String link = "";
        	char ch;
        	int i = index + 7;
        	for (; (i < AppInfo.info.length()) && ((ch = AppInfo.info.charAt(i)) != ' ') && (ch != '\n'); ++i)
        		link += ch;
        	index = link.indexOf("/");
        	if (index > 0)
        		link = link.substring(0, index);
        	// i points at the ending space or newline, which is dropped, or at the end of info.
        	String p2 = AppInfo.info.substring(Math.min(i + 1, AppInfo.info.length()));
        	TextComponent pieceText1 = new TextComponent(p1);
        	TextComponent pieceURL = new TextComponent(link);
        	TextComponent pieceText2 = new TextComponent(p2);
        	pieceText1.setFont(PanelBase.smallFont);
            pieceURL.setFont(PanelBase.smallBoldFont);
            pieceText2.setFont(PanelBase.smallFont);
            addItem(pieceText1);
            addItem(pieceURL);
            addItem(pieceText2);
        }
        else
            addItem(new TextComponent(AppInfo.info));
    }
}
