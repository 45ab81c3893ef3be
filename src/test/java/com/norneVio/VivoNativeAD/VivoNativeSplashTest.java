package com.norneVio.VivoNativeAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.norneVio.ADAgents.HostTestBase;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

public class VivoNativeSplashTest extends HostTestBase {

    @Test
    public void standaloneSplashLoadsByItselfAndShowsWhenTheIconArrives() throws InterruptedException {
        ad("splash");
        new VivoNativeSplash().openSplash("splash", "app-1", "key");
        View root = game.findViewById(R.id.vivo_splash_layout);
        assertEquals(View.INVISIBLE, root.getVisibility());
        waitFor(() -> root.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals("Title splash", ((TextView) game.findViewById(R.id.tv_title)).getText().toString());
        idleFor(5100);
        assertNull(game.findViewById(R.id.vivo_splash_layout));
    }

    @Test
    public void standaloneSplashIsRemovedWhenNothingShowsWithinThreeSeconds() throws Exception {
        // a server on this machine that takes the icon request and never answers it
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ad("splash").setIconUrl("http://127.0.0.1:" + silent.getLocalPort() + "/icon.png");
            new VivoNativeSplash().openSplash("splash", "app-1", "key");
            idleFor(2900);
            assertNotNull(game.findViewById(R.id.vivo_splash_layout));
            idleFor(200);

            assertNull(game.findViewById(R.id.vivo_splash_layout));
        }
    }
}
