/**
 * Lists every entry of RegionData.countryNames as a choice, and all the choices share one command
 * that calls onLeftKey, so picking an item acts like the left soft key. onLeftKey stores the
 * selected index as the country through SettingsStorage and shows GameCanvas2; with a negative
 * index it does nothing.
 */
public final class CountrySelect extends Menu
{
    public final void onLeftKey()
    {
        int country = getSelectedIndex();
        if (country < 0)
            return;
        SettingsStorage.setCountry(country);
        GameCanvas2.getInstance().show();
    }

    public CountrySelect()
    {
        Command2 chooseCommand = new Command2()
        {
            public final String getLabel()
            {
                return "";  
            }

            public final void run()
            {
                CountrySelect.this.onLeftKey();
            }
        };
        for (int i = 0; i < RegionData.countryNames.length; ++i)
        {
            ChoiceItem item = new ChoiceItem(chooseCommand);
            item.setLabel(RegionData.countryNames[i]);
            addItem(item);
        }
        setTitle("选择国家");
        setSoftKeys("选择", null);
        setSelectedIndex(0);
    }
}
