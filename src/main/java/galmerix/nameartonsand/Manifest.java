/*
 * Permission name constant for the app's C2D_MESSAGE permission.
 */
package galmerix.nameartonsand;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="galmerix.nameartonsand.permission.C2D_MESSAGE";
  }
}
