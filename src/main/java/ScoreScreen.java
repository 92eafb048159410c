import java.util.Vector;

/**
 * The score list is loaded once, on the first show only.
 */
public final class ScoreScreen extends FormScreen
{
	private String recordData = "";
	private TextItem headerItem = new TextItem();
	private Vector scoreRows = null;
	private ScoreTable scoreTable = null;
	private TextItem footerItem = new TextItem();
	
    public final void onLeftCommand()
    {
        Navigator.current().refresh();
    }

    public ScoreScreen()
    {
    	setFocus(0);
    	buildMenu();
    }

    private void buildMenu()
    {
    	setSoftKeys("返回", null);
    	setTitle("评分");
    	addItem(headerItem);
		addItem(footerItem);
    }

	public final void onShow(boolean firstTime)
	{
		refresh();
		if (firstTime)
			loadScores();
	}
    
    /**
     * Pads with spaces up to length; longer text is returned uncut. For example, "42" at width 6,
     * right-aligned, gives "    42".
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
        // Column widths for name, level and score.
        final int[] width = new int[] { 12, 2, 6 };
        
        scoreTable = new ScoreTable(headers, recordData);
    	scoreTable.parse();
        
        // Always tries ten ranks; a ScoreRow is added only while the table still has rows.
        for (int rank = 0; rank < 10; rank++)
        {
        	String row = " ";
        	if (scoreTable.hasNext())
        	{
        		scoreRows = scoreTable.rows;
        		if (null != scoreRows)
        		{
        			addItem(new ScoreRow(rank + 1, scoreRows));
        			for (int i = 0; i < scoreRows.size(); i++)
        			{
        				// Rows are expected to hold at most three fields, matching width and
        				// alignLeft.
        				row += padField((String)scoreRows.elementAt(i), width[i], alignLeft[i]);
        				row += " ";
        			}
        		}
        	}
        	text.append(rank + 1).append(".").append(row).append("\n");
        }
    }

    private void loadScores()
    {
    	headerItem.setText(null);
    	ScoreLoader loader = new ScoreLoader();
    	if (loader.load(0))
    	{
    		recordData = loader.data;
    		buildTable();
    		return;
    	}
    	// Status 7 also shows loader.data in an error dialog before the message text.
    	if (7 == loader.status)
    		ErrorDialog.show(loader.data, this);
		headerItem.setText(loader.message());
    }
}
