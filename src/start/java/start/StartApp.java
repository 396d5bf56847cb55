package start;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import configserver.ConfigServer;

/**
 * The README's start command: starts the config-server stand-in on loopback, points the app's base URL at it and
 * boots the app in Robolectric (StartAppRun). Robolectric leaves a non-daemon looper thread, hence System.exit.
 */
public class StartApp {
    public static void main(String[] args) throws Exception {
        // Use Robolectric's plain android-all jars rather than preinstrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Port 0 lets the system pick a free port, which is then read back for the URL.
        HttpServer server = ConfigServer.start(0, new File("stubs/server/config.json"));
        System.setProperty("album.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/m/");
        Result result = JUnitCore.runClasses(StartAppRun.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop(0);
        // The exit code reflects the test result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
