/*
 * Logs in, taps the button and checks the menu window built from the stored dashboard menu, then
 * clicks two of its three entries. Account starts a CaldaZaActivity whose KEY_DATA extra holds two
 * items, and hides the button until that activity is closed. Offers broadcasts mobOpenOfferWall,
 * which leads to a get_offer_wall request and hides the button again. entry finds rows by
 * position, so the checks depend on the order Account, News, Offers.
 */
package com.caldaza.gui.floatbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.caldaza.R;
import com.caldaza.gui.CaldaZaActivity;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Server;

/**
 * A tap opens the menu of the stored dashboard menu; an entry with several items opens the dashboard on them;
 * an entry whose one item is a JSON command broadcasts it (mobOpenOfferWall opens the offer wall).
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FloatMenuTest {

    @Test
    public void tapOpensMenuWhoseEntriesOpenTheDashboardOrRunTheirCommand() throws Exception {
        FloatRun.login();
        // No menu window exists before the first tap.
        assertNull(FloatRun.menu());

        FloatRun.tap();
        GameRun.run(1000);
        View menu = FloatRun.menu();
        assertEquals("Account\nNews\nOffers\n", GameRun.text(menu));
        assertEquals(Gravity.TOP | Gravity.LEFT, FloatRun.params(menu).gravity);
        // The menu opens right of the button at its top: x 100 is the button width, and y 640 is
        // the button's top on the 1280 px screen.
        assertEquals(100, FloatRun.params(menu).x);
        assertEquals(640, FloatRun.params(menu).y);
        // The button image stays turned 90 degrees while the menu is open.
        assertEquals(90f, FloatRun.overlay().findViewById(R.id.img_float).getRotation(), 0.01);
        GameRun.png(menu, "float-menu");

        // Account: two pages, opened in the dashboard
        entry(menu, 0).performClick();
        GameRun.run(500);
        assertNull(FloatRun.menu());
        assertTrue(FloatRun.broadcasts.contains("dashboard"));
        assertFalse(FloatRun.showing());
        // Peeked rather than taken, so GameRun.follow can still build the activity from it.
        Intent dashboard = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(CaldaZaActivity.class.getName(), dashboard.getComponent().getClassName());
        // KEY_DATA holds the entry's items as a JSON array string, in menu order.
        JSONArray items = new JSONArray(dashboard.getStringExtra(CaldaZaActivity.KEY_DATA));
        assertEquals(2, items.length());
        assertEquals("Profile", items.getJSONObject(0).getString("title"));
        assertEquals("Top up", items.getJSONObject(1).getString("title"));

        // Closing the dashboard brings the button back
        CaldaZaActivity db = GameRun.follow(CaldaZaActivity.class);
        db.onBackPressed();
        GameRun.waitUntil("float button back", () -> FloatRun.showing(), 10000);

        // Offers: one item whose action is {command: mobOpenOfferWall}
        FloatRun.tap();
        GameRun.run(1000);
        // Index 2 is Offers, the third line of the menu text.
        entry(FloatRun.menu(), 2).performClick();
        // The offer wall is seen through the Server log, waited for up to 10 s.
        GameRun.waitUntil("offer wall", () -> Server.log().stream().anyMatch(l -> l.contains("get_offer_wall")), 10000);
        assertTrue(FloatRun.broadcasts.contains("mobOpenOfferWall"));
        GameRun.waitUntil("button hidden under the offer wall", () -> !FloatRun.showing(), 10000);
    }

    /**
     * Child i of layout_menu, in the same order as the lines of the menu text.
     */
    private static View entry(View menu, int i) {
        return ((ViewGroup) menu.findViewById(R.id.layout_menu)).getChildAt(i);
    }
}
