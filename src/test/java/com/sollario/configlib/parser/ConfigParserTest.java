/*
 * Robolectric tests that parse one JSON config with ConfigParser and check both the model the app
 * reads and the actions stored on toolbar and settings items. parse() builds a new ConfigInstance
 * over a ReaderManager on the Robolectric application on every call. Each test therefore gets its
 * own model, and changing items in one test cannot reach the other. The action helpers turn the
 * raw action stored on an item state into an Action. The one-argument form reads the DEFAULT
 * state.
 */
package com.sollario.configlib.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sollario.configlib.ConfigInstance;
import com.sollario.configlib.model.App;
import com.sollario.configlib.model.CacheKeyModel;
import com.sollario.configlib.model.ConfigModel;
import com.sollario.configlib.model.ItemGroup;
import com.sollario.configlib.model.Toolbar;
import com.sollario.configlib.model.ToolbarItem;
import com.sollario.configlib.model.TrackingSystemConfig;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.Action.ActionName;
import com.sollario.reader_sdk.component.action.Action.ActionParam;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState.ITEM_STATE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigParserTest {

    /**
     * One fixture feeds both tests, and each assertion traces to a value in it. For example,
     * header.page.height 48 becomes getHeight() 48, and the textsize child's value textSizeLarge
     * becomes its FONT_SIZE. Changing a value here means changing the assertion that reads it.
     */
    private static final String CONFIG = """
        { "id": "cfg-1", "cache": "9",
          "app": { "guid": "app-1", "name": "Reader", "tablettype": "template", "keys": { "tealium": "acct" },
            "tracking": [ { "type": "tealium", "androidId": "main", "useconfig": true,
              "defaultEventProperties": { "app": "reader" }, "overrides": { "home": { "page": "1" } },
              "events": [ { "configKey": "screen.Home", "eventName": "home", "properties": { "page": "%PAGE_NUMBER%" } } ] } ],
            "cmpconsent": { "accountId": "22", "propertyIdAndroid": "77" } },
          "editions": [ { "editionguid": "ed-1", "name": "Monday", "islive": true, "cache": 3 } ],
          "fonts": { "article": { "headline": { "color": "rgb(1, 2, 3)", "name": "Serif", "size": 20 } } },
          "header": { "headerlogo": "logo.png", "alternative": { "sunday": { "headerlogo": "sunday.png" } },
            "padding": { "left": 8 }, "leftitempadding": { "left": 4, "right": 4 },
            "keylinebottom": { "backgroundcolor": "rgb(0, 0, 0)", "height": 1 },
            "page": { "height": 48,
              "leftitems": [ { "type": "icon", "action": "Settings", "iconurl": "settings.svg", "size": { "width": 24 } } ],
              "middleitems": [ { "type": "logo" } ],
              "rightitems": [ { "type": "textButton", "action": "Editions", "text": "Editions", "font": { "size": 14 }, "padding": { "left": 2 } } ] },
            "advert": { "height": 0 } },
          "footer": { "article": { "rightitems": [ { "type": "icon", "action": "Share" }, { "type": "icon", "action": "Bookmark" } ] } },
          "menu": { "headertext": "Sections", "itemgroups": [ { "name": "Sections", "items": [ { "type": "text", "action": "BackToSection", "text": "News" } ] } ] },
          "settings": {
            "header": { "leftitems": [ { "type": "icon", "action": "BackNavigationController", "state": "ShowWhenPushed" } ] },
            "itemgroups": [ { "name": "General", "items": [
                { "type": "textsize", "action": "OpenCustomMenu", "text": "Text size", "items": [
                    { "type": "textsize", "action": "UpdateSetting", "text": "Large", "value": "textSizeLarge" } ] },
                { "type": "toggleItem", "action": "UpdateSetting", "value": "downloadOnWifiOnly" },
                { "type": "editionStorage", "action": "OpenCustomMenu", "items": [
                    { "type": "editionStorage", "action": "UpdateSetting", "text": "7 days", "value": "7" } ] },
                { "type": "text", "action": "deleteAllData" } ] },
              { "name": "Account", "items": [ { "type": "login", "action": "login", "text": "Log in", "subtext": "Log out", "isbutton": true } ] } ] },
          "subscriptions": { "skiponlaunch": true, "login": { "apploginsdk": "auth0", "appid": 7 } } }
        """;

    private static ConfigModel parse() {
        ConfigInstance instance = new ConfigInstance(new ReaderManager(RuntimeEnvironment.getApplication()));
        return new ConfigParser(instance).parse(CONFIG, 0);
    }

    private static Action action(ToolbarItem item, ITEM_STATE state) {
        // Reads the action of the given state, not the item's current state. A test that calls
        // setCurrentState still has to pass that state in.
        return new Action(item.getState(state).action);
    }

    private static Action action(ToolbarItem item) {
        return action(item, ITEM_STATE.DEFAULT);
    }

    @Test
    public void configModelTheAppReads() {
        // Only templates that carry a cache value enter the template map. "u.zip" has none, so the
        // map holds just t.zip to "5", and the application cache stays the string "42".
        CacheKeyModel keys = new CacheKeyParser().parse("""
            { "application": { "cache": "42" },
              "templates": [ { "templateurl": "t.zip", "cache": "5" }, { "templateurl": "u.zip" } ] }""", 0);
        assertEquals("42", keys.getApplicationCache());
        assertEquals(Collections.singletonMap("t.zip", "5"), keys.getTemplateCache());

        ConfigModel model = parse();
        assertEquals("cfg-1", model.getId());
        App app = model.getApp();
        assertEquals("app-1", app.getGuid());
        assertEquals("template", app.getTabletType());
        assertEquals("acct", app.getKeys().get("tealium"));
        // The model's property id is read from propertyIdAndroid, so it is "77" and not the
        // accountId "22".
        assertEquals("77", app.getCmpConsent().getPropertyId());
        TrackingSystemConfig tracking = app.getTracking().get(0);
        assertEquals("tealium", tracking.getType());
        assertEquals("reader", tracking.getDefaultEventProperties().get("app"));
        assertEquals("1", tracking.getOverrides().get("home").get("page"));
        // The parsed event property keeps the placeholder text exactly as written in the config.
        assertEquals("%PAGE_NUMBER%", tracking.getEvents().get(0).getProperties().get("page"));
        assertEquals("ed-1", model.getEditions().get(0).getEditionGuid());
        assertEquals(true, model.getEditions().get(0).isLive());
        assertEquals(20, model.getFonts().getArticle().getHeadline().getSize());
        assertEquals("Sections", model.getMenu().getHeaderText());
        assertEquals("News", model.getMenu().getItemGroups().get(0).getItems().get(0).getText());
        assertEquals(true, model.getSubscriptionsConfig().getSkiponlaunch());
        assertEquals("auth0", model.getSubscriptionsConfig().getLogin().getApploginsdk());

        // A height or padding side the config leaves out stays null, so the app keeps its own.
        Toolbar header = model.getHeader();
        assertEquals("sunday.png", header.getAlternative().getConfigs().get("sunday").getHeaderLogo());
        assertEquals(8, (int) header.getPadding().getLeft());
        assertNull(header.getPadding().getTop());
        // A height given as 0 stays 0, as with the advert, while a height left out reads as null,
        // as with the footer article.
        assertEquals(1, (int) header.getKeylineBottom().getHeight());
        assertEquals(48, (int) header.getPage().getHeight());
        assertEquals(0, (int) header.getAdvert().getHeight());
        // The header has no article key, so this bar is null rather than an empty toolbar.
        assertNull(header.getArticle());
        assertNull(model.getFooter().getArticle().getHeight());

        // Left items are read through getItems().getLeft() and need a cast, while right items come
        // back from getRightItems() already typed. The config type "icon" is read back as "image".
        ToolbarItem settings = (ToolbarItem) header.getPage().getItems().getLeft().get(0);
        assertEquals("image", settings.getType());
        PSConfigItemState icon = settings.getCurrentConfigItemState();
        assertEquals("settings.svg", icon.url);
        // The size width 24 becomes minWidth. The left margin 4 comes from the header's
        // leftitempadding, because the item sets no padding of its own. The item is marked square.
        assertEquals(24, icon.minWidth);
        assertEquals(4, icon.mMarginLeft);
        assertTrue(icon.isSquare);
        // The action "Settings" becomes OPEN_CUSTOM_VIEW, with the same word carried as the
        // CUSTOM_VIEW parameter.
        assertEquals(ActionName.OPEN_CUSTOM_VIEW, action(settings).getName());
        assertEquals("Settings", action(settings).getParam(ActionParam.CUSTOM_VIEW));
        ToolbarItem editions = header.getPage().getRightItems().get(0);
        // textButton is read back as "text". Its font size 14 and its own padding left 2 land on
        // the current state.
        assertEquals("text", editions.getType());
        assertEquals(14, editions.getCurrentConfigItemState().fontSize);
        assertEquals(2, editions.getCurrentConfigItemState().mMarginLeft);
        // An item with no action, such as the logo, has a null action on its state.
        assertNull(header.getPage().getMiddleItems().get(0).getCurrentConfigItemState().action);
        List<ToolbarItem> footer = model.getFooter().getArticle().getRightItems();
        // "Share" and "Bookmark" map to SHARE_PAGE and ADD_BOOKMARK. The bookmark item ends up
        // with priority 1 even though the config gives no priority.
        assertEquals(ActionName.SHARE_PAGE, action(footer.get(0)).getName());
        assertEquals(ActionName.ADD_BOOKMARK, action(footer.get(1)).getName());
        assertEquals(1, footer.get(1).getCurrentConfigItemState().priority);

        // The settings header is the menu's bar; its back button shows only once a menu is pushed.
        ToolbarItem back = (ToolbarItem) ((IConfigMenu) model.getSettings()).getHeader().getItems().getLeft().get(0);
        // The settings model is cast to IConfigMenu to reach its header. The state
        // "ShowWhenPushed" hides the item in DEFAULT and shows it in ACTIVE.
        assertTrue(back.getState(ITEM_STATE.DEFAULT).hidden);
        assertFalse(back.getState(ITEM_STATE.ACTIVE).hidden);
        // Only the ACTIVE state is checked for the back action, which carries
        // BackNavigationController as its CUSTOM_VIEW.
        assertEquals("BackNavigationController", action(back, ITEM_STATE.ACTIVE).getParam(ActionParam.CUSTOM_VIEW));
    }

    @Test
    public void settingsItemsCarryTheActionsTheSettingsRun() {
        List<ItemGroup> groups = parse().getSettings().getItemGroups();
        List<ToolbarItem> general = groups.get(0).getItems();
        Action textSize = action(general.get(0));
        // An OpenCustomMenu item takes its CUSTOM_VIEW from the item type ("textsize") and its
        // TITLE from its text.
        assertEquals(ActionName.OPEN_CUSTOM_MENU, textSize.getName());
        assertEquals("textsize", textSize.getParam(ActionParam.CUSTOM_VIEW));
        assertEquals("Text size", textSize.getParam(ActionParam.TITLE));
        // The nested UpdateSetting child passes its value as FONT_SIZE here, while the toggle item
        // below passes its value as FLAG.
        assertEquals("textSizeLarge", action(general.get(0).getItems().get(0)).getParam(ActionParam.FONT_SIZE));
        Action wifi = action(general.get(1));
        assertEquals(ActionName.UPDATE_SETTING, wifi.getName());
        assertEquals("downloadOnWifiOnly", wifi.getParam(ActionParam.FLAG));
        Action keep = action(general.get(2).getItems().get(0));
        // The edition-storage child's CUSTOM_ACTION_NAME is its type, and its string value "7" is
        // read as the number 7.
        assertEquals("editionStorage", keep.getParam(ActionParam.CUSTOM_ACTION_NAME));
        assertEquals(7, keep.getParam(ActionParam.VALUE));
        // A plain text item whose action is not a known name, here deleteAllData, becomes
        // CUSTOM_ACTION with that text as its CUSTOM_ACTION_NAME.
        assertEquals(ActionName.CUSTOM_ACTION, action(general.get(3)).getName());
        assertEquals("deleteAllData", action(general.get(3)).getParam(ActionParam.CUSTOM_ACTION_NAME));

        // Signed out, the login item signs in; signed in, it signs out under its subtext.
        ToolbarItem login = groups.get(1).getItems().get(0);
        assertEquals(ActionName.ACCESS_CHECK_USER, action(login).getName());
        assertEquals("login", action(login).getParam(ActionParam.VALUE));
        // setCurrentState changes the item itself. After this call, getCurrentConfigItemState
        // reads the ACTIVE state, whose label comes from subtext.
        login.setCurrentState(ITEM_STATE.ACTIVE);
        assertEquals("Log out", login.getCurrentConfigItemState().label);
        assertEquals("logout", action(login, ITEM_STATE.ACTIVE).getParam(ActionParam.VALUE));

        // The app adds its account items to the parsed groups.
        groups.get(1).getItems().add(login);
        // The parsed list accepts additions, including the same item a second time, which gives a
        // size of 2.
        assertEquals(2, groups.get(1).getItems().size());
    }
}
