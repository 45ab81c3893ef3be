// The example: plays the host (the game and its ad framework) under Robolectric and runs every
// ad job of the agents against the vivo SDK stand-in's inventory, printing one line a job.
// Start: mvn -q test -Dtest=HostExample
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.norneVio.ADAgents.HostTestBase;
import com.norneVio.ADAgents.VivoAgent;
import com.norneVio.ADAgents.VivoNativeAgent;
import com.norneVio.ADAgents.VivoNativeMAgent;
import com.norneVio.ADAgents.VivoSplash;
import com.norneVio.ADAgents.VivoSplashActivity;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.VivoNativeAD.NativeFrameLayout;
import com.norneVio.VivoNativeAD.VivoNativeSplash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs under the base's Robolectric runner, so before run() the base's set-up clears the SDK and
 * VivoSplash singletons, builds the game activity, makes it the loader's activity and writes the
 * 64x36 picture every ad points to.
 */
public class HostExample extends HostTestBase {

    /**
     * Each job gets a fresh id; reported() keeps only log lines starting with the id and a space,
     * so ids 1 and 10 never mix.
     */
    private int nextId = 1;

    @Test
    public void run() throws Exception {
        // The native splash load fails without this storage permission, as VivoNativeAgentTest
        // shows.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ad() files a fresh download ad under each position id; the title is set to "Ad " plus
        // the id so find() can later locate an ad on screen by its text.
        for (String posId : new String[]{"interstitial", "banner", "video", "splash", "native-splash",
                "native-interstitial", "native-banner", "msg"}) {
            ad(posId).setTitle("Ad " + posId);
        }
        VivoAgent vivo = new VivoAgent();
        VivoNativeAgent vivoNative = new VivoNativeAgent();
        VivoNativeMAgent vivoNativeM = new VivoNativeMAgent();
        // Init must come before loadAdSource, and requests made before loadAdSource report
        // loadFail.
        for (BaseADAgent agent : new BaseADAgent[]{vivo, vivoNative, vivoNativeM}) {
            agent.init(game);
            agent.loadAdSource(new ADSourceParam("example-app"));
            System.out.println("set-up " + agent.getAgentName() + ": init and loadAdSource done");
        }

        // Each idle() runs the posted load and open results on the main looper before the next
        // step reads them.
        ADParam p = param("interstitial");
        vivo.loadIntersitial(p);
        idle();
        vivo.openIntersitial(p);
        idle();
        // The template's first child is its title, so tapping it counts as a click; the second
        // child is the close control.
        tap(dialogAd().getChildAt(0));
        tap(dialogAd().getChildAt(1));
        print("vivo interstitial", p);

        p = param("banner");
        // Opened straight after the load, with no idle in between, as VivoAgentTest does.
        vivo.loadBanner(p);
        vivo.openBanner(p);
        idle();
        tap(find(game.getWindow().getDecorView(), "Ad banner"));
        vivo.closeBanner(p);
        print("vivo banner", p);

        p = param("video");
        vivo.loadVideo(p);
        idle();
        vivo.openVideo(p);
        // How long the video runs before its close decides the result: VivoAgentTest closes at 1 s
        // for openFail and at 5 s for openSuccess.
        idleFor(4000);
        tap(dialogAd().getChildAt(1));
        print("vivo rewarded video", p);

        p = param("splash");
        vivo.loadSplash(p);
        vivo.openSplash(p);
        // openSplash only starts an activity, so its intent is taken back here and the splash is
        // built and brought to resumed with it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<VivoSplashActivity> controller = Robolectric.buildActivity(VivoSplashActivity.class, intent).setup();
        VivoSplashActivity splash = controller.get();
        // the device's user grants what the splash asks for
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(game.getApplication()).grantPermissions(asked);
        // Hands the splash the grant result the system would deliver after its permission request.
        splash.onRequestPermissionsResult(1024, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        tap(find(splash.getWindow().getDecorView(), "Ad splash"));
        // the click opened the ad's landing page; the user comes back from it
        controller.pause().resume();
        print("vivo splash (finished: " + splash.isFinishing() + ")", p);

        p = param("splash");
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The child count of the game's decor view is read before, just after and 6 s after the
        // open, tracing the splash view being added and later removed.
        int before = decor.getChildCount();
        VivoSplash.getInstance().openSplash("splash", "example-app", "key", p);
        idle();
        int shown = decor.getChildCount();
        idleFor(6000);
        print("VivoSplash (views on the game " + before + " -> " + shown + " -> " + decor.getChildCount() + ")", p);

        p = param("native-splash");
        vivoNative.loadSplash(p);
        // The picture decodes on another thread, so the status is polled rather than reached by
        // one idle().
        waitForStatus(p, ADParam.ADItemStaus_LoadSuccess);
        vivoNative.openSplash(p);
        idle();
        tap(game.findViewById(R.id.skip_view));
        print("native splash", p);

        new VivoNativeSplash().openSplash("native-splash", "example-app", "key");
        // Waits for the layout to show, then lets its countdown run out; the printed check is true
        // once the layout is gone.
        waitFor(() -> game.findViewById(R.id.vivo_splash_layout).isShown());
        idleFor(6000);
        System.out.println("standalone native splash: shown, then removed after its countdown: "
                + (game.findViewById(R.id.vivo_splash_layout) == null));

        p = param("native-interstitial");
        vivoNative.loadIntersitial(p);
        // A native interstitial reaches LoadSuccess only once 5 s have passed, and then the
        // picture still has to arrive.
        idleFor(5000);
        waitForStatus(p, ADParam.ADItemStaus_LoadSuccess);
        vivoNative.openIntersitial(p);
        idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_install));
        vivoNative.closeIntersitial(p);
        idle();
        print("native interstitial", p);

        // The placement values are name and value pairs in strings; VivoNativeAgentTest shows them
        // becoming the banner container's width, height, left and top margins.
        p = param("native-banner", "x", "0", "y", "1500", "width", "1080", "height", "150");
        vivoNative.loadBanner(p);
        vivoNative.openBanner(p);
        waitForStatus(p, ADParam.ADItemStaus_OpenSuccess);
        tap(game.findViewById(R.id.label_app_name));
        vivoNative.closeBanner(p);
        print("native banner", p);

        p = param("msg", "x", "40", "y", "200", "width", "1000", "height", "800");
        vivoNativeM.loadMsg(p);
        idleFor(5000);
        waitForStatus(p, ADParam.ADItemStaus_LoadSuccess);
        vivoNativeM.openMsg(p);
        idle();
        // The shown Msg is the parent of its title view, and that view's parent is the
        // NativeFrameLayout holding it.
        View shownMsg = (View) game.findViewById(R.id.title_tv).getParent();
        NativeFrameLayout container = (NativeFrameLayout) shownMsg.getParent();
        System.out.println("native Msg placed at x=" + shownMsg.getLeft() + " y=" + shownMsg.getTop()
                + " size " + shownMsg.getWidth() + "x" + shownMsg.getHeight());
        tap(shownMsg);
        System.out.println("NativeFrameLayout point of the tap: " + container.getPoint());
        vivoNativeM.closeMsg(p);
        print("native Msg (views left: " + container.getChildCount() + ")", p);
    }

    /**
     * Values must come in name and value pairs; an odd count makes the base's pairing loop index
     * past the end.
     */
    private ADParam param(String code, String... values) {
        return param(nextId++, code, values);
    }

    private static void print(String job, ADParam p) {
        System.out.println(job + ": " + String.join(", ", reported(p)));
    }

    /**
     * Returns the first view whose text contains the string; when nothing matches, get(0) throws.
     */
    private static View find(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
