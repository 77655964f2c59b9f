/*
 * Runs converter_2's check against a JUnit temporary folder set as updater.root_dir, with a list
 * that collects every logged line. One test stores properties as versions.dat_new and expects
 * check to leave equal properties in versions.dat and versions_backup.dat, delete the _new file
 * and log nothing. The other starts from an empty folder and expects one ERROR line and no file at
 * all.
 */
package converters.converter_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConverterClassTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private final List<String> log = new ArrayList<String>();

  private void runCheck() throws Exception {
    System.setProperty("updater.root_dir", tmp.getRoot().getPath());
    // UpdaterInterface has the single method logToFile, so log::add can stand for it.
    new ConverterClass().check(log::add);
  }

  private Properties load(String name) throws Exception {
    Properties p = new Properties();
    FileInputStream in = new FileInputStream(new File(tmp.getRoot(), name));
    p.load(in);
    in.close();
    return p;
  }

  @Test
  public void installsNewVersionsFile() throws Exception {
    Properties p = new Properties();
    p.setProperty("check3.jar", "3.1");
    p.setProperty("lax.jar", "1.0");
    FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "versions.dat_new"));
    p.store(out, "");
    out.close();

    runCheck();

    // Properties.equals compares only keys and values, so the header and date that store writes do
    // not matter.
    assertEquals(p, load("versions.dat"));
    assertEquals(p, load("versions_backup.dat"));
    assertFalse(new File(tmp.getRoot(), "versions.dat_new").exists());
    assertTrue(log.isEmpty());
  }

  @Test
  public void withoutNewVersionsFileLogsErrorAndWritesNothing() throws Exception {
    runCheck();

    assertEquals(1, log.size());
    assertTrue(log.get(0).startsWith("ERROR Converter_2"));
    assertEquals(0, tmp.getRoot().list().length);
  }
}
