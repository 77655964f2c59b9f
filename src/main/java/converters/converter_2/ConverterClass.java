/*
 * Promotes a pending versions.dat_new properties file in the updater root directory by copying its
 * entries into versions.dat and versions_backup.dat, then deleting it, all within check. Any
 * exception is logged through the updater interface and swallowed, and check returns false. The
 * other callbacks do nothing or return fixed values.
 */
package converters.converter_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import updater.UpdateConversionInterface;
import updater.UpdateException;
import updater.UpdaterInterface;

public class ConverterClass implements UpdateConversionInterface {

  private String fileNameVDat = "versions.dat";
  private String fileNameVDatBackup = "versions_backup.dat";
  private String fileNameVDatNew = "versions.dat_new";

  public ConverterClass() {
  }

  public boolean check(UpdaterInterface uif) throws UpdateException {
    try
    {
      //suche nach der neuen versiosdatei und loesche sie
      String root_dir = System.getProperty("updater.root_dir");
      // If updater.root_dir is unset, the path becomes "null/versions.dat_new".
      File f = new File(root_dir + "/" + fileNameVDatNew);

      Properties datNew = new Properties();
      FileInputStream fis = new FileInputStream(f);
      datNew.load(fis);
      fis.close();

      //versionsdatei zurueck schreiben
      FileOutputStream fos = new FileOutputStream(root_dir + "/" +
                                                  fileNameVDat);
      datNew.store(fos, "");
      fos.close();
      FileOutputStream fosBackup = new FileOutputStream(root_dir + "/" +
          fileNameVDatBackup);
      datNew.store(fosBackup, "");
      fosBackup.close();
      // Deletion runs only after both copies are written, so an earlier failure leaves the pending
      // file in place.
      f.delete();
    }
    catch (Exception ex)
    {
      // A missing pending file also lands here, with nothing written.
      uif.logToFile(
          "ERROR Converter_2 in check: An error has occured for write versions.dat");
      ex.printStackTrace();
    }

    return false;
  }

  public void commit(UpdaterInterface uif) throws UpdateException {

  }

  public void rollBack(UpdaterInterface uif) throws UpdateException {

  }

  public int[] getDependencies(UpdaterInterface uif) throws UpdateException {
    // An empty array means no dependencies.
    return new int[] {};
  }

  public boolean wasSuccessFull(UpdaterInterface uif) throws UpdateException {
    return true;
  }

  public boolean runConversion(UpdaterInterface uif) throws UpdateException {
    return true;
  }
}
