// Stand-in for the updater's checked exception: the updater itself is a separate program that is
// not in this repository.
package updater;

public class UpdateException extends Exception {
}
