/*
 * Checks VivoNativeAgent's splash, interstitial and banner, which build their own views from the
 * filed ads. Set-up starts the agent, grants storage and files ads under splash, plaque and
 * banner. Because pictures decode on another thread, tests poll a status with waitFor instead of
 * one idle(); the interstitial also only loads once 5 s have passed on the looper. Each test then
 * reads the shown views by id and compares each param's ordered reports.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

public class VivoNativeAgentTest extends HostTestBase {

    private VivoNativeAgent agent;

    @Before
    public void setUp() {
        agent = new VivoNativeAgent();
        agent.init(game);
        agent.loadAdSource(new ADSourceParam("app-1"));
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ad("splash");
        ad("plaque");
        ad("banner");
    }

    /**
     * Runs the 5 s wait and the picture wait before opening, and returns the dialog that the open
     * showed.
     */
    private Dialog loadAndOpenInterstitial(ADParam p) throws InterruptedException {
        agent.loadIntersitial(p);
        idleFor(5000);
        waitForStatus(p, ADParam.ADItemStaus_LoadSuccess);
        agent.openIntersitial(p);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Expects a GradientDrawable background; any other background throws a ClassCastException.
     */
    private static int colour(View view) {
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void nativeSplashShowsTheAdOverTheGameCountsDownAndCloses() throws InterruptedException {
        ADParam p = param(1, "splash");
        agent.loadSplash(p);
        waitForStatus(p, ADParam.ADItemStaus_LoadSuccess);
        agent.openSplash(p);
        // 200 ms lets the picture land and the countdown view show its first value.
        idleFor(200);

        assertNotNull(((ImageView) game.findViewById(R.id.img_pic)).getDrawable());
        assertEquals("Title splash", ((TextView) game.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Desc splash", ((TextView) game.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("跳过5s", ((TextView) game.findViewById(R.id.skip_view)).getText().toString());
        // A tap on the splash removes the layout and reports closed before clicked 1; a later open
        // of the same param reports openFail.
        tap(game.findViewById(R.id.splash_container));
        assertNull(game.findViewById(R.id.vivo_splash_layout));
        agent.openSplash(p);
        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "closed", "clicked 1", "openFail"), reported(p));
    }

    @Test
    public void nativeSplashClosesOnSkipAndAtTheEndOfTheCountdown() throws InterruptedException {
        ADParam skipped = param(1, "splash");
        ADParam ended = param(2, "splash");
        agent.loadSplash(skipped);
        agent.loadSplash(ended);
        waitFor(() -> skipped.getStatus() == ADParam.ADItemStaus_LoadSuccess && ended.getStatus() == ADParam.ADItemStaus_LoadSuccess);
        agent.openSplash(skipped);
        idle();
        tap(game.findViewById(R.id.skip_view));
        assertNull(game.findViewById(R.id.vivo_splash_layout));
        agent.openSplash(ended);
        // At 4.9 s the splash is still up; by 5.1 s its countdown has removed it.
        idleFor(4900);
        assertNotNull(game.findViewById(R.id.vivo_splash_layout));
        idleFor(200);

        assertNull(game.findViewById(R.id.vivo_splash_layout));
        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "closed"), reported(skipped));
        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "closed"), reported(ended));
    }

    @Test
    public void nativeSplashWithoutStoragePermissionFailsTheLoadAndRequestsNothing() throws InterruptedException {
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ADParam denied = param(1, "splash");
        agent.loadSplash(denied);
        idle();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ADParam granted = param(2, "splash");
        // Granting later and loading another param does not change the denied one, which reports
        // openFail when opened.
        agent.loadSplash(granted);
        waitForStatus(granted, ADParam.ADItemStaus_LoadSuccess);
        agent.openSplash(denied);

        assertEquals(Arrays.asList("loadFail", "openFail"), reported(denied));
    }

    @Test
    public void unreadablePictureFailsTheLoad() throws InterruptedException {
        // Each ad() call replaces the filed ad with a fresh one; the suffix points at a file that
        // does not exist, so the picture fetch fails and the load reports loadFail.
        ad("splash").setIconUrl(pictureUrl + ".missing");
        ad("plaque").setImgUrl(Arrays.asList(pictureUrl + ".missing"));
        ADParam splash = param(1, "splash");
        ADParam plaque = param(2, "plaque");
        agent.loadSplash(splash);
        agent.loadIntersitial(plaque);
        idleFor(5000);
        waitFor(() -> splash.getStatus() == ADParam.ADItemStaus_LoadFail && plaque.getStatus() == ADParam.ADItemStaus_LoadFail);
        agent.openSplash(splash);
        agent.openIntersitial(plaque);

        assertEquals(Arrays.asList("loadFail", "openFail"), reported(splash));
        assertEquals(Arrays.asList("loadFail", "openFail"), reported(plaque));
    }

    @Test
    public void interstitialWaitsFiveSecondsThenShowsTheAdAndItsCloseButtonClosesIt() throws InterruptedException {
        ADParam p = param(1, "plaque");
        agent.loadIntersitial(p);
        assertLoadedAfterFiveSeconds(p);
        agent.openIntersitial(p);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.iv_image);
        // as wide as the screen, at the creative's 64:36
        assertEquals(Arrays.asList(1080, 608), Arrays.asList(image.getWidth(), image.getHeight()));
        assertNotNull(image.getDrawable());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
        assertEquals("Title plaque", ((TextView) dialog.findViewById(R.id.tv_app_title)).getText().toString());
        assertEquals(0xFF2E7D32, colour(dialog.findViewById(R.id.btn_install)));
        assertEquals("广告", ((TextView) dialog.findViewById(R.id.tv_ad_mark_text)).getText().toString());
        ViewGroup root = (ViewGroup) image.getParent();
        ImageView close = (ImageView) root.getChildAt(root.getChildCount() - 1);
        // the 32 px asset at (1080 / 350) * 0.9 = 2.7 times its size
        assertEquals(86, ((BitmapDrawable) close.getDrawable()).getBitmap().getWidth());
        tap(dialog.findViewById(R.id.btn_install));
        tap(close);

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "clicked 1", "closed"), reported(p));
    }

    @Test
    public void interstitialShowsItsAdTypeAppStatusAndAdMark() throws InterruptedException {
        // Each ad() call starts again from type 2, not installed, so every block changes only what
        // it sets.
        ad("plaque").setAdType(1).setAdMarkText("mark");
        Dialog type1 = loadAndOpenInterstitial(param(1, "plaque"));
        // Type 1 hides the app info row and puts the title in tv_title.
        assertEquals(View.GONE, type1.findViewById(R.id.ll_app_info).getVisibility());
        assertEquals("Title plaque", ((TextView) type1.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("mark", ((TextView) type1.findViewById(R.id.tv_ad_mark_text)).getText().toString());

        ad("plaque").setAdType(8).setAdTag("tag");
        Dialog type8 = loadAndOpenInterstitial(param(2, "plaque"));
        // Type 8 hides the install button and uses the ad tag as the mark text.
        assertEquals(View.GONE, type8.findViewById(R.id.btn_install).getVisibility());
        assertEquals("tag", ((TextView) type8.findViewById(R.id.tv_ad_mark_text)).getText().toString());

        ad("plaque").setAPPStatus(1).setAdMarkUrl(pictureUrl);
        Dialog open = loadAndOpenInterstitial(param(3, "plaque"));
        assertEquals(0xFF1565C0, colour(open.findViewById(R.id.btn_install)));
        // A mark URL loads a logo off the main thread, which then replaces the mark text.
        waitFor(() -> open.findViewById(R.id.iv_ad_mark_logo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, open.findViewById(R.id.tv_ad_mark_text).getVisibility());

        ad("plaque").setAPPStatus(2);
        // The three app statuses 0, 1 and 2 each give a different install button colour.
        assertEquals(0xFFE65100, colour(loadAndOpenInterstitial(param(4, "plaque")).findViewById(R.id.btn_install)));
    }

    @Test
    public void interstitialWithoutLargeImagesShowsTheIcon() throws InterruptedException {
        // With no large image, the icon is used as the picture.
        ad("plaque").setImgUrl(Collections.emptyList());
        Dialog dialog = loadAndOpenInterstitial(param(1, "plaque"));

        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv_image)).getDrawable());
    }

    @Test
    public void closeIntersitialDismissesTheDialog() throws InterruptedException {
        ADParam p = param(1, "plaque");
        Dialog dialog = loadAndOpenInterstitial(p);
        agent.closeIntersitial(p);
        idle();

        assertFalse(dialog.isShowing());
        // closeIntersitial reports closed twice for one open.
        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "closed", "closed"), reported(p));
    }

    @Test
    public void nativeBannerShowsTheAdWhereAskedReloadsAndCloses() throws InterruptedException {
        ADParam p = param(1, "banner", "x", "20", "y", "300", "width", "900", "height", "120");
        agent.loadBanner(p);
        agent.openBanner(p);
        waitForStatus(p, ADParam.ADItemStaus_OpenSuccess);
        // The banner container sits four parents above the title view.
        FrameLayout container = (FrameLayout) game.findViewById(R.id.label_app_name).getParent().getParent().getParent().getParent();
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) container.getLayoutParams();

        assertEquals(Arrays.asList(900, 120, 20, 300), Arrays.asList(place.width, place.height, place.leftMargin, place.topMargin));
        assertEquals("Title banner", ((TextView) game.findViewById(R.id.label_app_name)).getText().toString());
        assertEquals("Desc banner", ((TextView) game.findViewById(R.id.app_tv_desc)).getText().toString());
        assertEquals("安装", ((TextView) game.findViewById(R.id.btn_action)).getText().toString());
        assertNotNull(((ImageView) game.findViewById(R.id.resource_icon)).getDrawable());
        tap(game.findViewById(R.id.label_app_name));
        ad("banner").setTitle("Next banner");
        // Within 30 s the banner reloads from the filed ad: the new title appears and a second
        // openSuccess is reported.
        idleFor(30000);
        waitFor(() -> "Next banner".equals(((TextView) game.findViewById(R.id.label_app_name)).getText().toString()));
        assertEquals("Next banner", ((TextView) game.findViewById(R.id.label_app_name)).getText().toString());
        tap(game.findViewById(R.id.close));

        // The close control empties the container and reports closed.
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "clicked 1", "openSuccess", "closed"), reported(p));
    }

    @Test
    public void nativeBannerDefaultsItsSizeAndPlaceAndNamesItsActionByAdType() throws InterruptedException {
        ad("banner").setAdType(1);
        ADParam p = param(1, "banner");
        agent.loadBanner(p);
        agent.openBanner(p);
        waitForStatus(p, ADParam.ADItemStaus_OpenSuccess);
        TextView action = game.findViewById(R.id.btn_action);
        FrameLayout container = (FrameLayout) action.getParent().getParent().getParent();
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Without placement values the banner is 1080 by 150 at the bottom.
        assertEquals(Arrays.asList(1080, 150, Gravity.BOTTOM), Arrays.asList(place.width, place.height, place.gravity));
        assertEquals("浏览", action.getText().toString());

        ad("banner").setAdType(2).setAPPStatus(1);
        agent.closeBanner(p);
        assertEquals(0, container.getChildCount());
        ADParam next = param(2, "banner");
        // A new param opened without its own load reuses the same views: the action TextView read
        // before the close shows the new text.
        agent.openBanner(next);
        waitForStatus(next, ADParam.ADItemStaus_OpenSuccess);
        assertEquals("打开", action.getText().toString());
        // Here closeBanner does report closed, unlike VivoAgent's banner.
        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "closed"), reported(p));
    }
}
