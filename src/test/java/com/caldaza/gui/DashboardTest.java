package com.caldaza.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.caldaza.R;
import com.caldaza.utils.Utils;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Server;

/** The dashboard opened by a notification after login: tabs, side menu, links, header bar, back. */
@RunWith(AppTestRunner.class)
public class DashboardTest {

	@Test
	public void storedMenuTabsSideMenuLinksAndBack() {
		// Pending notification 2 marks the News entry and makes the popup queue open the dashboard
		// after login.
		Server.ntf.add(2);
		OnePiece2dx game = GameRun.startGame();
		GameRun.loginAsGuest(game);
		// peek leaves the intent in the queue for follow to take.
		GameRun.waitUntil("dashboard", () -> shadowOf(game.getApplication()).peekNextStartedActivity() != null, 20000);
		CaldaZaActivity dashboard = GameRun.follow(CaldaZaActivity.class);
		View root = dashboard.getWindow().getDecorView();

		// No KEY_DATA: the stored menu's first entry, two items as tabs.
		Pages.waitFor(dashboard, "<title>Profile</title>");
		// Header title, then the two tab titles.
		assertEquals("Profile\nProfile\nTop up\n", GameRun.text(root));
		GameRun.png(root, "dashboard");
		ViewGroup tabs = (ViewGroup) dashboard.findViewById(R.id.pager_title_strip);
		tabs.getChildAt(1).performClick();
		Pages.waitFor(dashboard, "<title>Top up</title>");
		assertEquals("Top up", ((android.widget.TextView) dashboard.findViewById(R.id.txt_title)).getText().toString());

		// Side menu: the entry with a pending notification is marked; opening it clears the mark.
		dashboard.findViewById(R.id.btn_menu).performClick();
		ViewGroup menu = (ViewGroup) dashboard.findViewById(R.id.left_drawer_lv);
		assertEquals("Account\nNews\nOffers\n", GameRun.text(menu));
		View news = menu.getChildAt(1);
		assertTrue(news.findViewById(R.id.img_notification).isShown());
		GameRun.run(100);
		GameRun.png(root, "dashboard-menu");
		news.performClick();
		// Opening the entry clears the stored notification as well as its mark.
		assertFalse(Utils.hasNtf(game, 2));
		assertEquals(View.GONE, news.findViewById(R.id.img_notification).getVisibility());
		assertFalse(dashboard.findViewById(R.id.left_drawer).isShown());
		assertFalse(tabs.isShown());
		Pages.waitFor(dashboard, "<title>News</title>");

		// Links: platform pages load in place through NetUtils, others go to the browser.
		WebView web = Pages.web(dashboard);
		// true means the WebView does not navigate itself. The page is fetched and loaded as data,
		// with the URL as base so relative links still resolve.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.gamesdk.example/plf/users/profile"));
		Pages.waitFor(dashboard, "<title>Profile</title>");
		assertEquals("https://api.gamesdk.example/plf/users/profile", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://game.example/forum"));
		Intent browser = shadowOf(game.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://game.example/forum", browser.getDataString());
		// A host that only begins with the platform's name, or plain http, is not the platform.
		for (String other : new String[] {"https://api.gamesdk.example.evil.example/plf/news", "http://api.gamesdk.example/plf/news"}) {
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
			Intent next = shadowOf(game.getApplication()).getNextStartedActivity();
			// A missing intent becomes null, so it fails as a mismatch instead of throwing.
			assertEquals(other, next == null ? null : next.getDataString());
		}

		// Header bar hides while the page scrolls down and comes back when it scrolls up.
		View header = dashboard.findViewById(R.id.layout_header);
		// Scroll direction decides: scrolling down hides the header, scrolling back up shows it,
		// even away from the top.
		web.scrollTo(0, 400);
		assertEquals(View.GONE, header.getVisibility());
		web.scrollTo(0, 100);
		assertEquals(View.VISIBLE, header.getVisibility());

		// Back goes back in the page's history, then closes the dashboard.
		dashboard.findViewById(R.id.btn_back).performClick();
		Pages.waitFor(dashboard, "<title>News</title>");
		assertFalse(dashboard.isFinishing());
		// With no history left, back closes the dashboard.
		dashboard.onBackPressed();
		GameRun.waitUntil("dashboard closed", () -> dashboard.isFinishing(), 5000);
	}
}
