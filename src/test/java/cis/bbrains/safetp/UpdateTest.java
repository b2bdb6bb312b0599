/*
 * Runs safetp update against a local HTTP server that lists a folder's files, with the
 * safetp.update-url property pointed at it after enable; the plug-in is at version 1.0.
 */
package cis.bbrains.safetp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.UpdateServer;

class UpdateTest extends ServerTest {
  private final String url = System.getProperty("safetp.update-url");
  private HttpServer updates;

  @BeforeEach
  void start() throws Exception {
    enable();
    // Port 0 lets the system pick a free port, which is read back through getAddress.
    updates = UpdateServer.start(0, new File(folder, "files"));
    System.setProperty("safetp.update-url", "http://127.0.0.1:" + updates.getAddress().getPort() + "/servermods/files?projectids=700694");
  }

  @AfterEach
  void stop() {
    updates.stop(0);
    System.setProperty("safetp.update-url", url);
  }

  private void files(String... names) throws IOException {
    File project = new File(folder, "files/700694");
    project.mkdirs();
    for(String name : names) new File(project, name).createNewFile();
  }

  @Test
  void theHighestNewerVersionIsNamed() throws Exception {
    // 1.10 beats 1.2, so versions compare part by part as numbers.
    files("SafeTP-1.2.jar", "SafeTP-1.10.jar", "SafeTP-1.1-src.jar");
    assertEquals("[SafeTP] An update is available. New version: 1.10. Your version: 1.0.\n", run("safetp update"));
  }

  @Test
  void noNewerVersionIsNotFound() throws Exception {
    files("SafeTP-1.0.jar");
    assertEquals("[SafeTP] Updates not found\n", run("safetp update"));
  }

  @Test
  void noServerIsAnError() throws Exception {
    // With the server stopped the request fails, which the plug-in reports as an error.
    updates.stop(0);
    assertEquals("[SafeTP] Failed to check for plugin updates. Unknow error\n", run("safetp update"));
  }
}
