/*
 * Checks VivoNativeSplash on the game activity, with no agent or ADParam. It adds
 * vivo_splash_layout invisible, with the app label already set. Once the icon has arrived, it
 * makes the layout visible with the ad title. It removes the layout 5 s after showing, or at 3 s
 * when nothing has shown. An icon that arrives after the removal leaves the removed view
 * invisible.
 */
package com.norneVio.VivoNativeAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.norneVio.ADAgents.HostTestBase;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

public class VivoNativeSplashTest extends HostTestBase {

    @Test
    public void standaloneSplashLoadsByItselfAndShowsWhenTheIconArrives() throws InterruptedException {
        labelTheAppPlainly("Game");
        ad("splash");
        new VivoNativeSplash().openSplash("splash", "app-1", "key");
        View root = game.findViewById(R.id.vivo_splash_layout);
        assertEquals(View.INVISIBLE, root.getVisibility());
        assertEquals("Game", ((TextView) game.findViewById(R.id.app_title)).getText().toString());
        waitFor(() -> root.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals("Title splash", ((TextView) game.findViewById(R.id.tv_title)).getText().toString());
        idleFor(5100);
        assertNull(game.findViewById(R.id.vivo_splash_layout));
    }

    @Test
    public void standaloneSplashIsRemovedWhenNothingShowsWithinThreeSecondsAndStaysSo() throws Exception {
        // a server on this machine that answers the icon request only after the 3 s
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ad("splash").setIconUrl("http://127.0.0.1:" + slow.getLocalPort() + "/icon.png");
            new VivoNativeSplash().openSplash("splash", "app-1", "key");
            View root = game.findViewById(R.id.vivo_splash_layout);
            idleFor(2900);
            assertNotNull(game.findViewById(R.id.vivo_splash_layout));
            // At 2.9 s the layout is still there; at 3.1 s it is gone.
            idleFor(200);
            assertNull(game.findViewById(R.id.vivo_splash_layout));
            // accept takes the connection that the splash opened for the icon, which has been
            // waiting since before the removal.
            try (Socket request = slow.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
                // Reads the request headers up to the blank line, so the answer goes out only
                // after the whole request has arrived.
                while (!in.readLine().isEmpty()) {
                }
                // Paths.get accepts only a file URI here, so pictureUrl must be one; its bytes are
                // sent as the icon.
                byte[] icon = Files.readAllBytes(Paths.get(URI.create(pictureUrl)));
                request.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Length: " + icon.length + "\r\n\r\n").getBytes());
                request.getOutputStream().write(icon);
            }
            // Half a second for the download, then idle runs any callbacks waiting on the main
            // looper.
            Thread.sleep(500);
            idle();

            assertEquals(View.INVISIBLE, root.getVisibility());
        }
    }
}
