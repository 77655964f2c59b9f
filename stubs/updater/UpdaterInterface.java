// Stand-in for the interface the updater hands in to every converter call: the updater itself is a
// separate program that is not in this repository.
package updater;

public interface UpdaterInterface {

  void logToFile(String text);
}
