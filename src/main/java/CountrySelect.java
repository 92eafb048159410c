/**
 * Shown on first start when no country is stored. The list index is stored as the country, in
 * countryNames order.
 */
public final class CountrySelect extends ChoiceList
{
    public final void onLeftCommand()
    {
        int level = selectedIndex();
        // A negative index means nothing is selected, and the key is ignored.
        if (level < 0)
            return;
        GameSettings.setCountry(level);
        Navigator.current().refresh();
    }

    public CountrySelect()
    {
        ActionCommand chooseCommand = new ActionCommand()
        {
            public final String label()
            {
                return "";  
            }

            public final void run()
            {
                CountrySelect.this.onLeftCommand();
            }
        };
        for (int i = 0; i < RegionData.countryNames.length; ++i)
        {
            ListEntry item = new ListEntry(chooseCommand);
            item.setText(RegionData.countryNames[i]);
            addItem(item);
        }
        setTitle("选择国家");
        setSoftKeys("选择", null);
        setSelectedIndex(0);
    }
}
