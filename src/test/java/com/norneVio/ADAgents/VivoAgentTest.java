/*
 * Checks VivoAgent's interstitial, banner and rewarded video against ads filed under the position
 * ids plaque, banner and video. Each test starts the agent with init and then loadAdSource, drives
 * it with loads, opens and taps, and runs the main looper so posted results land. Assertions
 * compare the ordered reports that reported() reads from the log for each ADParam; the video tests
 * also check the music volume.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class VivoAgentTest extends HostTestBase {

    private VivoAgent agent;
    private AudioManager audio;

    @Before
    public void setUp() {
        agent = new VivoAgent();
        audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        // Filed before start(), so the first requests already find ads.
        ad("plaque");
        ad("banner");
        ad("video");
    }

    private void start() {
        assertTrue(agent.init(game));
        agent.loadAdSource(new ADSourceParam("app-1"));
    }

    /** Music at 5 when the video opens, turned down to 1 while it plays. */
    private ADParam playVideoToTheEnd() {
        start();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ADParam p = param(1, "video");
        agent.loadVideo(p);
        idle();
        agent.openVideo(p);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        idleFor(5000);
        return p;
    }

    @Test
    public void requestsFailUntilLoadAdSourceStartsTheSdk() {
        assertTrue(agent.init(game));
        ADParam before = param(1, "plaque");
        agent.loadIntersitial(before);
        idle();
        // A param loaded before this call reports loadFail and nothing more, even though the SDK
        // is started afterwards.
        agent.loadAdSource(new ADSourceParam("app-1"));
        ADParam after = param(2, "plaque");
        agent.loadIntersitial(after);
        idle();

        assertEquals(Arrays.asList("loadFail"), reported(before));
        assertEquals(Arrays.asList("loadSuccess"), reported(after));
    }

    @Test
    public void interstitialLoadsOpensClicksClosesAndMustBeLoadedAgain() {
        start();
        ADParam p = param(1, "plaque");
        agent.loadIntersitial(p);
        idle();
        agent.openIntersitial(p);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(dialogAd().getChildAt(0));
        tap(dialogAd().getChildAt(1));
        // After the close, opening the same param again reports openFail, so each show needs a new
        // load.
        agent.openIntersitial(p);

        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "clicked 1", "closed", "openFail"), reported(p));
    }

    @Test
    public void bannerSitsBottomCentredAndCloseEmptiesIt() {
        start();
        ADParam p = param(1, "banner");
        agent.loadBanner(p);
        agent.openBanner(p);
        idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The banner overlay is the last view added to the content; its first child is the
        // container holding the ad.
        RelativeLayout overlay = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        FrameLayout container = (FrameLayout) overlay.getChildAt(0);
        int[] rules = ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(1, container.getChildCount());
        tap(((ViewGroup) container.getChildAt(0)).getChildAt(0));
        // closeBanner empties the container but adds no report, unlike the click.
        agent.closeBanner(p);

        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "clicked 1"), reported(p));
    }

    @Test
    public void videoCompletedThenClosedSucceedsAndRestoresTheVolume() {
        ADParam p = playVideoToTheEnd();
        tap(dialogAd().getChildAt(1));
        // back in the game: the reward is not credited twice
        agent.onResume(game);

        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "closed"), reported(p));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void videoClosedEarlyOrOpenedUnloadedFails() {
        start();
        ADParam early = param(1, "video");
        agent.loadVideo(early);
        idle();
        agent.openVideo(early);
        // Closing after 1 s reports openFail, then closed.
        idleFor(1000);
        tap(dialogAd().getChildAt(1));
        ADParam unloaded = param(2, "video");
        // Opening a param that was never loaded reports openFail and closed at once.
        agent.openVideo(unloaded);

        assertEquals(Arrays.asList("loadSuccess", "openFail", "closed"), reported(early));
        assertEquals(Arrays.asList("openFail", "closed"), reported(unloaded));
    }

    @Test
    public void videoCompletedWhileAwayIsCreditedOnResume() {
        ADParam p = playVideoToTheEnd();
        agent.onResume(game);
        // Without a close, the first resume reports closed and restores the volume; the second
        // adds nothing.
        agent.onResume(game);

        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "closed"), reported(p));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
