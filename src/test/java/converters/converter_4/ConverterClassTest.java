/*
 * Runs converter_4's check on a flight-recorder session zip in ac_diagnosis_module/flightrecorder
 * under the temporary root. writeSession builds the old-format zip OLD with a session_config.xml
 * and two binary curves. After check, the tests read NEW back and expect each curve as text rows
 * "x=y" under a header "xValue=yValue=altValue", the old zip moved to Backup, and a success line
 * logged. Further cases cover times taken from an .alt file, a corrupt curve entry and a file that
 * is not a zip.
 */
package converters.converter_4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConverterClassTest {

  private static final String OLD = "fr_session_2009-01-01_12-00-00.zip";

  /**
   * This is the name the tests expect for the converted zip: OLD with v2_ inserted after
   * fr_session_ and the same time stamp.
   */
  private static final String NEW = "fr_session_v2_2009-01-01_12-00-00.zip";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private final List<String> log = new ArrayList<String>();

  private File dir;

  @Before
  public void setUp() {
    dir = new File(tmp.getRoot(), "ac_diagnosis_module/flightrecorder");
    dir.mkdirs();
  }

  private void runCheck() throws Exception {
    System.setProperty("updater.root_dir", tmp.getRoot().getPath());
    new ConverterClass().check(log::add);
  }

  /**
   * Sitzung mit den Kurven curve_1.dat und curve_2.dat aus je 41 Floats (Wert i * 1.5); alt: Inhalt
   * von curve_1.alt oder null. curve_2 hat nie Alternativen.
   */
  private void writeSession(String alt) throws Exception {
    ByteArrayOutputStream dat = new ByteArrayOutputStream();
    // DataOutputStream writes each float as four big-endian bytes, so every curve entry holds 164
    // bytes with the values 0.0, 1.5, up to 40 * 1.5 = 60.0.
    DataOutputStream data = new DataOutputStream(dat);
    for (int i = 0; i < 41; i++) {
      data.writeFloat(i * 1.5f);
    }
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, OLD)));
    zip.putNextEntry(new ZipEntry("session_config.xml"));
    zip.write(("<SESSION><CURVE><NAME>Speed</NAME><UNIT>m/s</UNIT><FILE>curve_1.dat</FILE>"
        + (alt == null ? "" : "<ALTERNATIVE_VALUES>curve_1.alt</ALTERNATIVE_VALUES>")
        + "</CURVE><CURVE><NAME>Height</NAME><FILE>curve_2.dat</FILE></CURVE></SESSION>").getBytes("UTF-8"));
    for (String curve : new String[] {"curve_1.dat", "curve_2.dat"}) {
      zip.putNextEntry(new ZipEntry(curve));
      zip.write(dat.toByteArray());
    }
    if (alt != null) {
      zip.putNextEntry(new ZipEntry("curve_1.alt"));
      zip.write(alt.getBytes("UTF-8"));
    }
    zip.close();
  }

  private List<String> convertedCurve(String name) throws Exception {
    ZipFile zip = new ZipFile(new File(dir, NEW));
    Scanner s = new Scanner(zip.getInputStream(zip.getEntry(name)), "UTF-8").useDelimiter("\\A");
    String text = s.next();
    zip.close();
    // Rows are expected to end in CRLF; split drops trailing empty strings, so a final CRLF adds
    // no element.
    return Arrays.asList(text.split("\r\n"));
  }

  @Test
  public void convertsSessionToTextCurves() throws Exception {
    writeSession(null);

    runCheck();

    List<String> lines = convertedCurve("curve_1.dat");
    // The four lines are the header plus three samples, the floats at index 0, 20 and 40, giving y
    // = 20 * 1.5 = 30.0 and 40 * 1.5 = 60.0. The patterns allow x near 0.4 and 0.8 with rounding
    // digits.
    assertEquals(4, lines.size());
    assertEquals("xValue=yValue=altValue", lines.get(0));
    assertEquals("0.0=0.0", lines.get(1));
    assertTrue(lines.get(2), lines.get(2).matches("0\\.4\\d*=30\\.0"));
    assertTrue(lines.get(3), lines.get(3).matches("0\\.[78]\\d*=60\\.0"));
    // File.list gives no order, hence the sort.
    assertArrayEquals(new String[] {"Backup", NEW}, sorted(dir.list()));
    assertArrayEquals(new String[] {OLD}, new File(dir, "Backup").list());
    assertEquals(Arrays.asList("Converter_4 war successfull."), log);
  }

  @Test
  public void readsValuesAtAlternativeTimes() throws Exception {
    writeSession("0.0=low\n0.2=mid\n0.4=high\n");

    runCheck();

    // The .alt times 0.0, 0.2 and 0.4 pick y = 0.0, 15.0 = 10 * 1.5 and 30.0, the floats at index
    // 0, 10 and 20, which fits the 0.02 spacing of x in the first test. The labels never appear in
    // the rows.
    assertEquals(Arrays.asList("xValue=yValue=altValue", "0.0=0.0", "0.2=15.0", "0.4=30.0"), convertedCurve("curve_1.dat"));
    // curve_2 ohne Alternativen: jedes 20te Element wie ohne .alt-Datei
    List<String> plain = convertedCurve("curve_2.dat");
    assertEquals(4, plain.size());
    assertTrue(plain.get(3), plain.get(3).endsWith("=60.0"));
    assertArrayEquals(new String[] {"Backup", NEW}, sorted(dir.list()));
  }

  @Test
  public void keepsSessionWhoseCurveCannotBeRead() throws Exception {
    writeSession(null);
    // beschaedigte Daten von curve_2.dat: der erste Deflate-Block hat einen ungueltigen Typ
    byte[] zip = Files.readAllBytes(new File(dir, OLD).toPath());
    // ISO-8859-1 turns each byte into one char, so the index is a byte offset. Adding the 11
    // characters of curve_2.dat lands on the byte right after the first occurrence of the name,
    // which is in the entry's local header.
    zip[new String(zip, "ISO-8859-1").indexOf("curve_2.dat") + 11] = (byte) 0xFF;
    Files.write(new File(dir, OLD).toPath(), zip);

    runCheck();

    assertTrue(new File(dir, OLD).exists());
    assertFalse(new File(dir, NEW).exists());
    assertTrue(log.get(0), log.get(0).startsWith("ERROR Converter_4"));
  }

  @Test
  public void movesNonZipSessionToBackupUnchanged() throws Exception {
    Files.write(new File(dir, OLD).toPath(), "no zip".getBytes());

    runCheck();

    // A file that is not a zip is expected to move to Backup byte for byte, and no NEW file is
    // written.
    assertArrayEquals(new String[] {"Backup"}, dir.list());
    assertArrayEquals("no zip".getBytes(), Files.readAllBytes(new File(dir, "Backup/" + OLD).toPath()));
  }

  private static String[] sorted(String[] names) {
    Arrays.sort(names);
    return names;
  }
}
