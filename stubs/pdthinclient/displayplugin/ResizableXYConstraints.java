// Stand-in for the display plug-in's layout constraints, which no registry serves: the position and
// size of one component in the design size of a ResizableXYLayout.
package pdthinclient.displayplugin;

import java.awt.Rectangle;

public class ResizableXYConstraints extends Rectangle {

  public ResizableXYConstraints(int x, int y, int width, int height) {
    super(x, y, width, height);
  }
}
