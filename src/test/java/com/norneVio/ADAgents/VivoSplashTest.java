/*
 * Drives VivoAgent's splash through VivoSplashActivity and, in the last test, VivoSplash on the
 * game activity itself. openSplash takes the intent that the agent started from the game and
 * checks its appid and code extras. It then builds the activity from that intent, because
 * Robolectric launches nothing by itself. The ad is the last child of the splash's decor view: its
 * first child is the clickable text and its second the close control. Each test compares the
 * ADParam's reports in order, so an extra or missing report fails it.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Each ADParam has an id that no other test uses: a splash activity's 6 s fallback timer may go
 * off after its test and report once more on the ADParam.
 */
public class VivoSplashTest extends HostTestBase {

    /**
     * The check of the request and the results passed in answer both follow this order, so the
     * second entry is the one whose result a test chooses.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private VivoAgent agent;

    @Before
    public void setUp() {
        agent = new VivoAgent();
        agent.init(game);
        agent.loadAdSource(new ADSourceParam("app-1"));
        ad("splash");
    }

    /** Opens the splash through the agent and starts the activity from the intent that it sent. */
    private ActivityController<VivoSplashActivity> openSplash(ADParam p) {
        agent.loadSplash(p);
        agent.openSplash(p);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("app-1", intent.getStringExtra("appid"));
        assertEquals(p.getCode(), intent.getStringExtra("code"));
        return Robolectric.buildActivity(VivoSplashActivity.class, intent).setup();
    }

    private static void answer(VivoSplashActivity splash, int result) {
        // The request code is taken from the activity's own last request, so the answer matches
        // whatever code it used; the first permission is always granted here.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(ASKED), Arrays.asList(request.requestedPermissions));
        splash.onRequestPermissionsResult(request.requestCode, ASKED, new int[]{PackageManager.PERMISSION_GRANTED, result});
    }

    @Test
    public void splashActivityAsksPermissionsShowsTheAdAndLeavesAfterTheClick() {
        ADParam p = param(101, "splash");
        ActivityController<VivoSplashActivity> controller = openSplash(p);
        VivoSplashActivity splash = controller.get();
        shadowOf(splash.getApplication()).grantPermissions(ASKED);
        answer(splash, PackageManager.PERMISSION_GRANTED);
        idle();
        ViewGroup decor = (ViewGroup) splash.getWindow().getDecorView();
        tap(((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0));
        // Pausing and resuming stand for leaving for the clicked ad and coming back; after that
        // the activity is finishing.
        controller.pause().resume();

        assertTrue(splash.isFinishing());
        // openSuccess comes twice: once when the ad shows and once more when the activity moves
        // on, just before closed.
        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "clicked 1", "openSuccess", "closed"), reported(p));
    }

    @Test
    public void splashActivityShowsAPlainLabelAndSucceedsWhenTheAdIsDismissed() {
        labelTheAppPlainly("Game");
        // The permissions are granted before the activity starts, so after idle the ad shows
        // without any permission answer.
        shadowOf(game.getApplication()).grantPermissions(ASKED);
        ADParam p = param(107, "splash");
        VivoSplashActivity splash = openSplash(p).get();
        idle();
        ViewGroup decor = (ViewGroup) splash.getWindow().getDecorView();
        ViewGroup ad = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        // The ad text is the ad title, a line break, then the app's label.
        assertEquals("Title splash\nGame", ((TextView) ad.getChildAt(0)).getText().toString());
        // The second child is the close control: a dismissal moves on just as a click does, but
        // with no click report.
        tap(ad.getChildAt(1));

        assertTrue(splash.isFinishing());
        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "openSuccess", "closed"), reported(p));
    }

    @Test
    public void splashActivityGoesStraightOnWithEmptyCodeAndFailsWithNoAd() {
        shadowOf(game.getApplication()).grantPermissions(ASKED);
        ADParam empty = param(102, "");
        VivoSplashActivity straight = openSplash(empty).get();
        // loadSplash reports loadSuccess even for a code with no ad; only the open reports
        // openFail.
        ADParam noAd = param(103, "nothing-here");
        VivoSplashActivity failed = openSplash(noAd).get();
        idle();

        assertTrue(straight.isFinishing());
        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "closed"), reported(empty));
        assertTrue(failed.isFinishing());
        assertEquals(Arrays.asList("loadSuccess", "openFail", "closed"), reported(noAd));
    }

    @Test
    public void deniedPermissionToastsOpensTheSettingsAndFinishes() {
        VivoSplashActivity splash = openSplash(param(104, "splash")).get();
        // Only the storage permission is denied, and that alone brings the toast, the settings
        // page for this package and the finish.
        answer(splash, PackageManager.PERMISSION_DENIED);

        assertNotNull(ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    /**
     * The fallback timer moves on once; a splash that has moved on already, or moves on while its
     * ad shows, reports nothing more.
     */
    @Test
    public void splashActivityMovesOnAfterSixSecondsOnlyOnce() throws InterruptedException {
        ADParam p = param(105, "splash");
        // p's permissions are neither granted nor answered, so its ad never shows and only the
        // timer moves it on.
        VivoSplashActivity splash = openSplash(p).get();
        ADParam empty = param(108, "");
        // This one is opened before the grant, yet its empty code moves it on during the idle
        // below, so its timer later adds nothing.
        openSplash(empty);
        shadowOf(game.getApplication()).grantPermissions(ASKED);
        ADParam shown = param(109, "splash");
        openSplash(shown);
        idle();
        // This is real time, not looper time: 5.5 s after opening, p has reported only its load.
        Thread.sleep(5500);
        assertEquals(Arrays.asList("loadSuccess"), reported(p));
        // 1.5 s more puts the total at 7 s after opening, past the 6 s timer.
        Thread.sleep(1500);
        // the ad's own 5 s end, after the timer
        idleFor(5000);

        assertTrue(splash.isFinishing());
        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "closed"), reported(p));
        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "closed"), reported(empty));
        // shown moved on only once, although the timer went off while its ad was showing.
        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "openSuccess", "closed"), reported(shown));
    }

    @Test
    public void vivoSplashOnTheGameRemovesTheViewsThatTheAdAdded() {
        ADParam p = param(106, "splash");
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        int before = decor.getChildCount();
        // This is called straight on the game activity, with no agent and no splash activity, so
        // the ad view goes onto the game's own decor.
        VivoSplash.getInstance().openSplash("splash", "app-1", "key", p);
        idle();
        assertEquals(before + 1, decor.getChildCount());
        tap(((ViewGroup) decor.getChildAt(before)).getChildAt(0));
        // The ad ends by itself 5 s after showing and removes the view that it added.
        idleFor(5000);

        assertEquals(before, decor.getChildCount());
        // Unlike the activity path, this reports no loadSuccess and no second openSuccess.
        assertEquals(Arrays.asList("openSuccess", "clicked 1", "closed"), reported(p));
        ADParam none = param(110, "nothing-here");
        VivoSplash.getInstance().openSplash("nothing-here", "app-1", "key", none);
        idle();
        // A code with no ad reports openFail, then closed.
        assertEquals(Arrays.asList("openFail", "closed"), reported(none));
    }
}
