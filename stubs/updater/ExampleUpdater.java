// Example of the updater's part, which is a separate program not in this repository: loads
// converters.converter_N.ConverterClass for each number N given, runs its dependencies first, then
// check, runConversion, wasSuccessFull and commit or rollBack. Log lines go to
// <updater.root_dir>/updater.log.
package updater;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class ExampleUpdater implements UpdaterInterface {

  private final Set<Integer> done = new HashSet<Integer>();

  public void logToFile(String text) {
    try {
      FileWriter w = new FileWriter(System.getProperty("updater.root_dir") + "/updater.log", true);
      w.write(text + System.getProperty("line.separator"));
      w.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  void run(int number) throws Exception {
    if (!done.add(number)) {
      return;
    }
    UpdateConversionInterface converter = (UpdateConversionInterface) Class
        .forName("converters.converter_" + number + ".ConverterClass").newInstance();
    int[] dependencies = converter.getDependencies(this);
    if (dependencies != null) {
      for (int dependency : dependencies) {
        run(dependency);
      }
    }
    if (converter.check(this)) {
      if (converter.runConversion(this) && converter.wasSuccessFull(this)) {
        converter.commit(this);
      } else {
        converter.rollBack(this);
      }
    }
  }

  public static void main(String[] args) throws Exception {
    ExampleUpdater updater = new ExampleUpdater();
    for (String arg : args) {
      updater.run(Integer.parseInt(arg));
    }
  }
}
