// Stand-in for the display plug-in's layout manager, which no registry serves: places each
// component at its ResizableXYConstraints, scaled by the container's size over the design size.
package pdthinclient.displayplugin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class ResizableXYLayout implements LayoutManager2 {

  private final int width;

  private final int height;

  private final Map<Component, ResizableXYConstraints> constraints = new HashMap<Component, ResizableXYConstraints>();

  public ResizableXYLayout(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public void addLayoutComponent(Component comp, Object constr) {
    constraints.put(comp, (ResizableXYConstraints) constr);
  }

  public void addLayoutComponent(String name, Component comp) {}

  public void removeLayoutComponent(Component comp) {
    constraints.remove(comp);
  }

  public Dimension preferredLayoutSize(Container parent) {
    Insets in = parent.getInsets();
    return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    double sx = (double) (parent.getWidth() - in.left - in.right) / width;
    double sy = (double) (parent.getHeight() - in.top - in.bottom) / height;
    for (Component c : parent.getComponents()) {
      ResizableXYConstraints r = constraints.get(c);
      if (r != null) {
        c.setBounds(in.left + (int) Math.round(r.x * sx), in.top + (int) Math.round(r.y * sy),
            (int) Math.round(r.width * sx), (int) Math.round(r.height * sy));
      }
    }
  }

  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  public void invalidateLayout(Container target) {}
}
