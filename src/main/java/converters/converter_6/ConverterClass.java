/*
 * Installs a pending check3.jar from the updater root directory, points two launcher property
 * files at it and asks the user to restart. The updater calls check, which reads the root from the
 * system property updater.root_dir. When check3.jar_new differs in length from check3.jar, check
 * moves it into place, rewrites lax.class.path in wow.lax and config.lax through
 * changeStartProperty, and then blocks in showDialog until OK exits the JVM. The remaining
 * interface methods return fixed values, and main shows the dialog alone.
 */
package converters.converter_6;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import pdthinclient.displayplugin.ResizableXYConstraints;
import pdthinclient.displayplugin.ResizableXYLayout;

import updater.UpdateConversionInterface;
import updater.UpdateException;
import updater.UpdaterInterface;

public class ConverterClass implements UpdateConversionInterface {
  JButton ready_btn;

  JTextArea textArea;

  JFrame mainDialog;

  /**
   * Set by the OK button's listener on the event dispatch thread and polled once a second by the
   * loop in showDialog on the calling thread.
   */
  boolean finished = false;

  /**
   * Always returns false, because the work is done as side effects. Exceptions from the move or
   * the dialog are caught and logged rather than rethrown as UpdateException.
   */
  public boolean check(UpdaterInterface uif) throws UpdateException {
    try {
      String root_dir = System.getProperty("updater.root_dir");
      File f = new File(root_dir + "/" + "check3.jar_new");

      if (f.exists()) {
        File newFile = new File(root_dir + "/" + "check3.jar");

        // Only byte counts are compared, so a new jar with the same length but different content
        // is treated as identical and never installed.
        if (f.length() == newFile.length()) {
          // same size as the current check3.jar: nothing to replace
          return false;

        } else {
          // Replaces an existing check3.jar; if the move fails, the exception skips the launcher
          // files and the dialog.
          Files.move(f.toPath(), newFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
          // Each launcher file is handled on its own; a failure in one is logged inside
          // changeStartProperty and does not stop the other or the dialog.
          changeStartProperty(uif, root_dir + "/" + "wow.lax", "check3.jar");
          changeStartProperty(uif, root_dir + "/" + "config.lax", "check3.jar");
          showDialog();
        }
      }

      // This runs whether or not check3.jar_new existed, as long as the size check above did not
      // return and the move did not fail.
      try {
        // Loescht die Datei "/check2.jar"
        File check2Jar = new File(root_dir + "/" + "check2.jar");
        if (check2Jar.exists()) {
          // The boolean result of delete is ignored, so a file that cannot be removed stays
          // without any log entry.
          check2Jar.delete();
        }
      } catch (Exception e) {}

    } catch (Exception ex) {
      // Reached when the move or the dialog throws; the launcher files handle their own errors.
      uif.logToFile("ERROR Converter_6: An error has occured for set check3.jar as start-file");
    }

    return false;
  }

  public void commit(UpdaterInterface uif) throws UpdateException {}

  public void rollBack(UpdaterInterface uif) throws UpdateException {}

  public int[] getDependencies(UpdaterInterface uif) throws UpdateException {
    return new int[] {};
  }

  public boolean wasSuccessFull(UpdaterInterface uif) throws UpdateException {
    return true;
  }

  public boolean runConversion(UpdaterInterface uif) throws UpdateException {
    return true;
  }

  /**
   * Loads the whole file as Properties, replaces one key and writes every entry back. The original
   * comments and ordering are not kept.
   */
  private void changeStartProperty(UpdaterInterface uif, String filePath, String newCheckJarFileName) {
    try {
      Properties p = new Properties();
      FileInputStream fis = new FileInputStream(filePath);
      p.load(fis);
      fis.close();

      // With "check3.jar" the value becomes "check3.jar;lax.jar", so the new jar comes before
      // lax.jar.
      p.setProperty("lax.class.path", newCheckJarFileName + ";lax.jar");

      FileOutputStream fos = new FileOutputStream(filePath);
      p.store(fos, "");
      fos.close();
      uif.logToFile("[CONVERTER 6] [runConversion] success!");
    } catch (Exception e) {
      uif.logToFile("ERROR [CONVERTER 6] [runConversion] filePath=" + filePath + "  Exception=" + e.getMessage());
      e.printStackTrace();
    }

  }

  private void showDialog() {
    textArea = new JTextArea();
    textArea.setEditable(false);
    textArea.setBackground(Color.white);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    
    StringBuffer buffer = new StringBuffer();
    buffer.append("ACHTUNG:");
    buffer.append("\r\n");
    buffer.append("\r\n");
    buffer.append("Es wurden Änderungen an der Software durchgeführt die einen Neustart der Anwendung erfordern.");
    buffer.append("\r\n");
    buffer.append("\r\n");
    buffer.append("Bitte führen Sie einen manuellen Neustart der Anwendung durch.");
    buffer.append("\r\n");
    buffer.append("\r\n");
    buffer.append("\r\n");
    buffer.append("\r\n");    
    buffer.append("CAUTION:");
    buffer.append("\r\n");
    buffer.append("\r\n");
    buffer.append("The program needs a re-start for our modifications on the software.");
    buffer.append("\r\n");
    buffer.append("\r\n");
    buffer.append("Restart manually the program, please.");
    
    textArea.setText(buffer.toString());
    
    ready_btn = new JButton("OK");
    ready_btn.setPreferredSize(new Dimension(120, 30));
    // The listener exits the whole JVM, so once the dialog is shown the update run ends there.
    ready_btn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        finished = true;

        System.exit(0);
      }
    });
    JPanel panel = new JPanel();
    panel.setLayout(new ResizableXYLayout(340, 360));
    panel.setBackground(Color.white);

    panel.add(textArea, new ResizableXYConstraints(10, 10, 320, 290));
    panel.add(ready_btn, new ResizableXYConstraints(200, 310, 120, 25));
    mainDialog = new JFrame();
    mainDialog.setResizable(false);
    mainDialog.setSize(340, 360);
    mainDialog.setTitle("");
    mainDialog.getContentPane().add(panel);
    mainDialog.pack();

    Dimension frame_dim = mainDialog.getSize();
    Dimension screen_dim = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the frame: a 340 by 360 frame on a 1920 by 1080 screen lands at (960 - 170, 540 -
    // 180) = (790, 360).
    mainDialog.setLocation(screen_dim.width / 2 - frame_dim.width / 2, screen_dim.height / 2 - frame_dim.height / 2);

    mainDialog.requestFocus();

    Runnable r = new Runnable() {
      public void run() {
        mainDialog.show();
      }
    };
    // Showing the frame is handed to the event dispatch thread, so this thread can go on to the
    // wait loop without blocking painting or clicks.
    SwingUtilities.invokeLater(r);

    // wait until the user confirms the dialog
    while (!finished) {
      try {
        Thread.sleep(1000);
      } catch (Exception e) {
      }
    }
    // dispose
    mainDialog.dispose();
  }

  /**
   * Shows the restart dialog without touching any file.
   */
  public static void main(String args[]) {
    ConverterClass cc = new ConverterClass();
    cc.showDialog();
  }
}
