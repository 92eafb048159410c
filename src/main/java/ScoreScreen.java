/*
 * Shows up to ten score rows fetched by RatingClient, or RatingClient's status message when the
 * request fails. A successful load sets scoreTable, and show loads only while scoreTable is null,
 * so a failed load is tried again on the next show.
 */
import java.util.Vector;

/**
 * The score list is loaded on a show, until one load has succeeded.
 */
public final class ScoreScreen extends BaseScreen
{
	private String recordData = "";
	private TextComponent headerItem = new TextComponent();
	private Vector fields = null;
	private JsonArrayParser scoreTable = null;
	private TextComponent footerItem = new TextComponent();
	
    public final void onLeftKey()
    {
        GameCanvas2.getInstance().show();
    }

    public ScoreScreen()
    {
    	setItemGap(0);
    	buildMenu();
    }

    private void buildMenu()
    {
    	setSoftKeys("返回", null);
    	setTitle("评分");
    	addItem(headerItem);
		addItem(footerItem);
    }

	/**
	 * Loads again on each show until a load succeeds, but not when coming back from the update
	 * offer, which would only offer it again.
	 */
	public final void show()
	{
		onShow(null == scoreTable && !(GameMidlet.getCurrent() instanceof UpdateScreen));
	}

	public final void onShow(boolean load)
	{
		// The screen is shown before loading, so it is on display while the request runs and its
		// header can then show the result.
		super.show();
		if (load)
			loadScores();
	}
    
    /**
     * Pads with spaces to the given width, after the text when leftSided and before it otherwise,
     * and never cuts longer text; e.g. ("7", 2, false) gives " 7", and ("Bob", 12, true) gives
     * "Bob" plus nine spaces.
     */
    private static String padField(String text, int length, boolean leftSided)
    {
        int pad = length - text.length();
        if (pad > 0)
        {
            if (leftSided)
            {
            	for (int i = 0; i < pad; i++)
            	{
            		text += ' ';
            	}
            }
            else
            {
                String prefix = "";
            	for (int i = 0; i < pad; i++)
            	{
            		prefix += ' ';
            	}
                text = prefix + text;
            }
        }
        return text;
    }

    private void buildTable()
    {
    	final String[] headers = new String[] { "name", "level", "score" };
    	StringBuffer text = new StringBuffer();
    	final boolean[] alignLeft = new boolean[] { true, false, false };
        // Each parsed row may hold at most three values, because value i indexes these three-entry
        // arrays.
        final int[] width = new int[] { 12, 2, 6 };
        
        scoreTable = new JsonArrayParser(headers, recordData);
    	scoreTable.reset();
        
        // At most ten ranks; a rank for which parse returns false adds no row item.
        for (int rank = 0; rank < 10; rank++)
        {
        	String row = " ";
        	if (scoreTable.parse())
        	{
        		fields = scoreTable.values;
        		if (null != fields)
        		{
        			addItem(new ScoreRow(rank + 1, fields));
        			for (int i = 0; i < fields.size(); i++)
        			{
        				row += padField((String)fields.elementAt(i), width[i], alignLeft[i]);
        				row += " ";
        			}
        		}
        	}
        	text.append(rank + 1).append(".").append(row).append("\n");
        }
    }

    private void loadScores()
    {
    	// Clears the previous message, so a successful load leaves the header empty.
    	headerItem.setText(null);
    	RatingClient loader = new RatingClient();
    	if (loader.requestRate(0))
    	{
    		recordData = loader.response;
    		buildTable();
    		return;
    	}
    	// Status 7 also offers the update from loader.response before the message text.
    	if (7 == loader.statusCode)
    		ResponseParser.parseResponse(loader.response, this);
		headerItem.setText(loader.getStatusMessage());
    }
}
