// Stand-in for the updater's converter interface: the updater itself is a separate program that is
// not in this repository. Only the methods the converters implement.
package updater;

public interface UpdateConversionInterface {

  boolean check(UpdaterInterface uif) throws UpdateException;

  void commit(UpdaterInterface uif) throws UpdateException;

  void rollBack(UpdaterInterface uif) throws UpdateException;

  int[] getDependencies(UpdaterInterface uif) throws UpdateException;

  boolean wasSuccessFull(UpdaterInterface uif) throws UpdateException;

  boolean runConversion(UpdaterInterface uif) throws UpdateException;
}
