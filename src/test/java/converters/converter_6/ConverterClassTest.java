/*
 * Runs converter_6's check in a temporary root that holds jars and .lax launcher files. If
 * check3.jar_new differs in size from check3.jar, it is expected to replace it and to set
 * lax.class.path in every .lax file to check3.jar;lax.jar. A _new jar of equal size leaves
 * everything as it was. With no _new jar, check2.jar is expected to be deleted and nothing logged.
 */
package converters.converter_6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs headless: the restart dialog cannot open, so check logs its ERROR line instead of waiting.
public class ConverterClassTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private final List<String> log = new ArrayList<String>();

  private void write(String name, String text) throws Exception {
    // ISO-8859-1 matches what Properties.load reads from a byte stream, which is how the test
    // reads the .lax files back.
    Files.write(new File(tmp.getRoot(), name).toPath(), text.getBytes("ISO-8859-1"));
  }

  private void runCheck() throws Exception {
    System.setProperty("updater.root_dir", tmp.getRoot().getPath());
    new ConverterClass().check(log::add);
  }

  @Test
  public void newJarOfOtherSizeBecomesStartFile() throws Exception {
    write("check3.jar", "old");
    // Nine bytes against three, so the sizes differ, which is the case where the new jar is
    // expected to take over check3.jar.
    write("check3.jar_new", "newer jar");
    write("wow.lax", "lax.class.path=check2.jar;lax.jar\nlax.main.class=Main\n");
    write("config.lax", "lax.class.path=check2.jar\nlax.nl.java.option=-Xmx256m\n");

    runCheck();

    assertArrayEquals("newer jar".getBytes(), Files.readAllBytes(new File(tmp.getRoot(), "check3.jar").toPath()));
    assertFalse(new File(tmp.getRoot(), "check3.jar_new").exists());
    for (String lax : new String[] {"wow.lax", "config.lax"}) {
      Properties p = new Properties();
      FileInputStream in = new FileInputStream(new File(tmp.getRoot(), lax));
      p.load(in);
      in.close();
      assertEquals("check3.jar;lax.jar", p.getProperty("lax.class.path"));
      // Each file keeps exactly two keys, so lax.main.class or lax.nl.java.option must survive and
      // no key may be added.
      assertEquals(2, p.size());
    }
    assertTrue(log.get(log.size() - 1).startsWith("ERROR Converter_6"));
  }

  @Test
  public void newJarOfSameSizeChangesNothing() throws Exception {
    write("check3.jar", "old");
    // Both are three bytes, so the sizes match though the contents differ, and the test expects no
    // file touched, check2.jar included.
    write("check3.jar_new", "new");
    write("check2.jar", "two");

    runCheck();

    assertTrue(new File(tmp.getRoot(), "check3.jar_new").exists());
    assertTrue(new File(tmp.getRoot(), "check2.jar").exists());
    assertArrayEquals("old".getBytes(), Files.readAllBytes(new File(tmp.getRoot(), "check3.jar").toPath()));
  }

  @Test
  public void withoutNewJarDeletesCheck2() throws Exception {
    write("check2.jar", "two");

    runCheck();

    assertFalse(new File(tmp.getRoot(), "check2.jar").exists());
    assertTrue(log.isEmpty());
  }
}
