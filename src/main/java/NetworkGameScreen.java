/**
 * Static info screen. The header shows siteUrl, and the right soft key opens it.
 */
public final class NetworkGameScreen extends BaseScreen {

    /**
     * The header's text is AppInfo.siteUrl, the same address the right soft key opens.
     */
    private TextComponent header = new TextComponent(AppInfo.siteUrl);
    private TextComponent deathMatchTitle = new TextComponent("Death match");
    private TextComponent captureTitle = new TextComponent("Capture the flag");
    private TextComponent dominationTitle = new TextComponent("Domination");

    public NetworkGameScreen() {
        super();

        // The title and the two soft-key labels are shown in Russian.
        setTitle("Сетевая игра");
        setSoftKeys("НАЗАД", "WAP-САЙТ");

        // The site address and the three mode names use the small bold font so they stand out from
        // the plain paragraphs.
        header.setFont(PanelBase.smallBoldFont);
        deathMatchTitle.setFont(PanelBase.smallBoldFont);
        captureTitle.setFont(PanelBase.smallBoldFont);
        dominationTitle.setFont(PanelBase.smallBoldFont);

        // The body alternates plain paragraphs with the bold header and title components added in
        // between.
        addItem(new TextComponent(
                "Сейчас мы активно работает и над сетевой верией игры, в которой можно будет играть с друзьями как черезе Bluetooth так и через интернет.\n" +
                "Почаще заглядывайте на наш сайт:"));
        addItem(header);
        addItem(new TextComponent(
                "В сетевой игре будет доступно:"));
        addItem(deathMatchTitle);
        addItem(new TextComponent(
                "Смертельный бой, в котором побеждает игрок, убивший наибольшее количество противников"));
        addItem(captureTitle);
        addItem(new TextComponent(
                "В данном соревновании предстоит делать вылазки на территорию противника и похищать у них флаг, одновременно охраняя свою базу от врагов"));
        addItem(dominationTitle);
        addItem(new TextComponent(
                "Захватывай базы на карте и крепко держи оборону, победителем будет та команда которая сможет удержать базы наибольшее кол-во времени"));
    }

    public final void onLeftKey() {
        // Goes back by showing the GameCanvas2 singleton.
        GameCanvas2.getInstance().show();
    }

    public final void onRightKey() {
        // Asks the platform to open the site address. Any exception from the request is caught and
        // not reported, so the screen stays as it is.
        try {
            GameMidlet.midlet.platformRequest(AppInfo.siteUrl);
        } catch (Exception e) {
        }
    }
}
