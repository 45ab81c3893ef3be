/*
 * Tests a native msg ad agent that setUp initialises with the game activity and the ad source
 * "app-1". Each test loads with loadMsg and opens with openMsg. It then reads the view that the
 * agent put as the first child of the NativeFrameLayout laid last over the content view, and
 * compares the ADParam's reports in order. The cases are a placed ad closed by its close view, an
 * unplaced ad closed by closeMsg, and a load that fails on its picture.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.VivoNativeAD.NativeFrameLayout;
import com.norneVio.VivoUtils.NativeImageView;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class VivoNativeMAgentTest extends HostTestBase {

    private VivoNativeMAgent agent;

    @Before
    public void setUp() {
        agent = new VivoNativeMAgent();
        agent.init(game);
        agent.loadAdSource(new ADSourceParam("app-1"));
        // Every test starts with an ad prepared under the code "msg"; the picture test calls
        // ad("msg") again and edits what it returns.
        ad("msg");
    }

    /** The first load waits 5 s. */
    private void load(ADParam p) throws InterruptedException {
        agent.loadMsg(p);
        idleFor(5000);
        // Any report on the ADParam moves its status off None, so this returns after a load
        // success or a load failure alike.
        waitFor(() -> p.getStatus() != ADParam.ADItemStaus_None);
    }

    /** Laid over the game's content by the first load. */
    private NativeFrameLayout container() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The cast needs the agent's layout to still be the last child of the content view;
        // anything added after it makes this throw ClassCastException.
        return (NativeFrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void msgShowsPictureTitleAndDescWhereAskedAndItsCloseViewEmptiesIt() throws InterruptedException {
        ADParam p = param(1, "msg", "x", "40", "y", "200", "width", "1000", "height", "800");
        agent.loadMsg(p);
        assertLoadedAfterFiveSeconds(p);
        agent.openMsg(p);
        idle();

        NativeFrameLayout container = container();
        View msg = container.getChildAt(0);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) msg.getLayoutParams();
        // The x, y, width and height values arrive unchanged as pixels: 1000 × 800 at margins (40,
        // 200).
        assertEquals(Arrays.asList(1000, 800, 40, 200), Arrays.asList(place.width, place.height, place.leftMargin, place.topMargin));
        assertNotNull(((NativeImageView) msg.findViewById(R.id.img_big)).getDrawable());
        assertEquals("Title msg", ((TextView) msg.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("Desc msg", ((TextView) msg.findViewById(R.id.desc_tv)).getText().toString());
        // A tap on the description counts as an ad click and is reported as "clicked 1".
        tap(msg.findViewById(R.id.desc_tv));
        tap(msg.findViewById(R.id.close));

        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "clicked 1", "closed"), reported(p));
    }

    @Test
    public void msgWithoutPlacementFillsTheScreenAndCloseMsgEmptiesIt() throws InterruptedException {
        // A first load takes the 5 s wait, so the second load below only has to wait for its
        // status.
        load(param(1, "msg"));
        ADParam p = param(2, "msg", "x", "", "y", "", "width", "", "height", "");
        agent.loadMsg(p);
        waitForStatus(p, ADParam.ADItemStaus_LoadSuccess);
        agent.openMsg(p);
        // This is read straight after openMsg with no idle: opening a loaded msg adds its view at
        // once.
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) container().getChildAt(0).getLayoutParams();
        // Empty values count as no placement: -1 is MATCH_PARENT for width and height, and both
        // margins come out -1 as well.
        assertEquals(Arrays.asList(-1, -1, -1, -1), Arrays.asList(place.width, place.height, place.leftMargin, place.topMargin));
        agent.closeMsg(p);

        assertEquals(0, container().getChildCount());
    }

    @Test
    public void unreadablePictureFailsTheLoadAndNothingOpens() throws InterruptedException {
        ad("msg").setImgUrl(null).setIconUrl(pictureUrl + ".missing");
        ADParam p = param(1, "msg");
        load(p);
        agent.openMsg(p);

        // The container still exists after the failed load, but openMsg adds nothing and reports
        // no openFail.
        assertEquals(0, container().getChildCount());
        assertEquals(Arrays.asList("loadFail"), reported(p));
    }
}
