package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.libVigame.VigameLoader;
import com.norneVio.ADParam;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.VivoAdSdk;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Plays the host: the game's activity, the SDK stand-in's inventory and the ADParams.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Activity game;
    protected String pictureUrl;

    @Before
    public void setUpHost() throws Exception {
        ReflectionHelpers.setStaticField(VivoAdSdk.class, "sInstance", null);
        ReflectionHelpers.setStaticField(VivoSplash.class, "mVivoSplash", null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        VigameLoader.mActivity = game;
        File picture = folder.newFile("picture.png");
        ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", picture);
        pictureUrl = picture.toURI().toString();
    }

    /**
     * Puts an app download ad (type 2, not installed) with the picture under posId.
     */
    protected NativeResponse ad(String posId) {
        NativeResponse ad = new NativeResponse().setTitle("Title " + posId).setDesc("Desc " + posId)
                .setIconUrl(pictureUrl).setImgUrl(Collections.singletonList(pictureUrl))
                .setImgDimensions(64, 36).setAdType(2).setAPPStatus(0);
        VivoAdSdk.getInstance().putAd(posId, ad);
        return ad;
    }

    /**
     * As when the game's manifest gives its label as a plain string, not a string resource.
     */
    protected void labelTheAppPlainly(String label) {
        ApplicationInfo app = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo;
        app.labelRes = 0;
        app.nonLocalizedLabel = label;
    }

    protected static ADParam param(int id, String code, String... values) {
        HashMap<String, String> named = new HashMap<>();
        for (int i = 0; i < values.length; i += 2) {
            named.put(values[i], values[i + 1]);
        }
        return new ADParam(id, code, named);
    }

    /**
     * What the agents reported on p, in order, e.g. [loadSuccess, openSuccess, clicked 1, closed].
     */
    protected static List<String> reported(ADParam p) {
        return ShadowLog.getLogsForTag("ADParam").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(p.getId() + " "))
                .map(msg -> msg.substring(msg.indexOf(' ') + 1)).collect(Collectors.toList());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Pictures arrive from another thread: runs the main looper until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    protected static void waitForStatus(ADParam p, int status) throws InterruptedException {
        waitFor(() -> p.getStatus() == status);
    }

    /**
     * After the first load of a native interstitial or Msg: nothing is loaded at 4.9 s, even with
     * time for the picture, and the ad is loaded once the 5 s are over.
     */
    protected static void assertLoadedAfterFiveSeconds(ADParam p) throws InterruptedException {
        idleFor(4900);
        Thread.sleep(200);
        idle();
        assertEquals(ADParam.ADItemStaus_None, p.getStatus());
        idleFor(100);
        waitForStatus(p, ADParam.ADItemStaus_LoadSuccess);
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
    }

    /**
     * The template ad in the latest dialog: its title, then its close control.
     */
    protected static ViewGroup dialogAd() {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(0);
    }

    /**
     * A finger's tap on the middle of the view, dispatched from its window's root.
     */
    protected static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        idle();
    }
}
