package sipl.imailroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.fentevo.imailroom.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mailroom.MailRoomServer;

/**
 * Base of the tests that reach the web service: each test gets the stub in stubs/, fresh from its
 * data file, on one loopback port that "imailroom.server" points the app at for the whole run.
 */
public abstract class StubServer {
    static {
        if (System.getProperty("imailroom.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("imailroom.server", "http://127.0.0.1:" + socket.getLocalPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected MailRoomServer server;

    @Before
    public void startServer() throws IOException {
        server = MailRoomServer.start(URI.create(System.getProperty("imailroom.server")).getPort(),
                Paths.get("stubs/mailroom-data.txt"));
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Runs the main looper, where Volley's replies arrive, until done holds (10 s at most). Its
     * clock moves on 50 ms a turn, so that layout passes and frames run as on a device.
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("Timed out waiting for the app");
    }

    /** Waits until a packet list shows "Packet Count[count]". */
    public static void waitForPacketCount(Activity screen, int count) {
        TextView label = screen.findViewById(R.id.txtpodCount);
        waitFor(() -> label.getText().toString().equals("Packet Count[" + count + "]"));
    }

    /** Volley's network threads now running: each RequestQueue started has its own. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Waits for a dialog with that title to be shown, and returns the latest such. */
    public static AlertDialog waitForDialog(String title) {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog
                        && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static String messageOf(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }
}
