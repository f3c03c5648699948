/*
 * Writes a wizard data file of six cards and checks that the data manager filters them by source.
 * It then builds a view for each card and drives its click and action paths. Each card's title is
 * "T" plus its content id, so the title check ties every view back to its item. The later steps
 * index cards by position, so they rely on the items coming back in the order the file lists them.
 * Started activities are read from the shadow application one at a time, in launch order.
 */
package com.alterel.ui.resultpage.item.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alterel.common.NetworkUtil;
import com.alterel.config.AppSettings;
import com.alterel.lite_cn.R;
import com.alterel.ui.app.market.activity.MarketAppWebActivity;
import com.ixvatra.security.update.data.WizardDataFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.FileWriter;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WizardCardTest {
    /**
     * Builds one wizard entry as JSON. Source and param are pasted in raw, so source must already
     * be a JSON array and param must be the body of the actionParam object; an empty param gives
     * {}.
     */
    private static String item(int id, String source, int showType, int actionType, String param) {
        return "{\"contentID\":" + id + ",\"source\":" + source + ",\"showType\":" + showType
                + ",\"title\":\"T" + id + "\",\"showParam\":[],\"imgArray\":[\"\",\"\",\"\"],\"actionType\":"
                + actionType + ",\"actionParam\":{" + param + "},\"btnText\":\"Go\"}";
    }

    @Test
    public void loadsCardsBuildsEachStyleAndRunsClickActions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileWriter w = new FileWriter(WizardDataFile.getFilePath());
        // The lang field gets the language NetworkUtil computes for this app, so the file's
        // language matches the running app.
        w.write("{\"lang\":\"" + NetworkUtil.getLanguage(app) + "\",\"wizarddata\":["
                + item(1, "[1]", 1, 1, "\"functionID\":\"301\",\"sortTypeID\":\"2\"") + ","
                + item(2, "[2]", 2, 3, "\"pkgName\":\"" + app.getPackageName() + "\"") + ","
                + item(3, "[1,3]", 3, 5, "\"url\":\"http://127.0.0.1/x\"") + ","
                + item(4, "[1]", 4, 4, "") + "," + item(5, "[1]", 5, 4, "") + ","
                + item(6, "[3]", 6, 2, "\"url\":\"http://127.0.0.1/k\"")
                + "],\"surveydata\":[]}");
        w.close();
        ArrayList<WizardItem> items = WizardDataManager.getInstance().getItems(1);
        // Source 1 appears in items 1, 3, 4 and 5, which gives four; source 3 appears in items 3
        // and 6, which gives two.
        assertEquals(4, items.size());
        assertEquals(2, WizardDataManager.getInstance().getItems(3).size());

        LayoutInflater inflater = LayoutInflater.from(app);
        ArrayList<CMWizardeSubItem> cards = new ArrayList<>();
        View style6 = null;
        // All six items come back for 7. style6 ends up holding the last view made, which is item
        // 6's view.
        for (WizardItem item : WizardDataManager.getInstance().getItems(7)) {
            CMWizardeSubItem card = new CMWizardeSubItem(item, app);
            View v = card.createView(inflater, null);
            assertEquals("T" + item.getContentId(), ((TextView) v.findViewById(R.id.item_title)).getText().toString());
            cards.add(card);
            style6 = v;
        }
        assertEquals(6, cards.size());

        ShadowApplication shadowApp = shadowOf(app);
        // Drops activities started earlier, so each getNextStartedActivity below returns the
        // launch from the step just before it.
        shadowApp.clearNextStartedActivities();
        // Clicking item 6 marks it clicked, greys its title and opens its url in the market web
        // activity.
        style6.findViewById(R.id.item_button).performClick();
        assertTrue(AppSettings.getInstance(app).isWizardItemClicked(6));
        assertEquals(app.getColor(R.color.cm_wizard_gray), ((TextView) style6.findViewById(R.id.item_title)).getCurrentTextColor());
        Intent web = shadowApp.getNextStartedActivity();
        assertEquals(MarketAppWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/k", web.getStringExtra(MarketAppWebActivity.EXTRA_URL));
        // The logged message carries the passed type 9, the content id 6 and the item's actionType
        // 2.
        cards.get(5).reportAction(9);
        assertEquals("type=9&contentid=6&action=2", ShadowLog.getLogsForTag("WizardReporter").get(0).msg);

        // Item 1 has actionType 1, which passes functionID "301" as an int extra and sortTypeID as
        // the string "2".
        cards.get(0).openAction();
        Intent page = shadowApp.getNextStartedActivity();
        assertEquals(301, page.getIntExtra(FunctionLauncher.EXTRA_FUNCTION_ID, 0));
        assertEquals("2", page.getSerializableExtra("sortType"));
        // ActionType 3 launches the package named in pkgName, which here is this app itself.
        cards.get(1).openAction();
        assertEquals(app.getPackageName(), shadowApp.getNextStartedActivity().getComponent().getPackageName());
        cards.get(2).openAction();
        assertEquals("http://127.0.0.1/x", shadowApp.getNextStartedActivity().getDataString());
        // Item 4 has actionType 4 and an empty actionParam, and it starts no activity.
        cards.get(3).openAction();
        assertNull(shadowApp.getNextStartedActivity());

        // a reused style 6 view opens the item it now shows
        WizardItem other = new WizardItem();
        other.setContentId(7);
        other.setShowType(6);
        other.setActionType(1);
        // Passing style6 as the view to reuse binds it to item 7, so the click must act on item 7
        // and not on item 6.
        new CMWizardeSubItem(other, app).createView(inflater, style6).findViewById(R.id.item_button).performClick();
        assertTrue(AppSettings.getInstance(app).isWizardItemClicked(7));
        // action 1 without a functionID opens nothing
        assertNull(shadowApp.getNextStartedActivity());
    }
}
