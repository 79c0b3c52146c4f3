/*
 * Declares a forward and an inverse transform applied to a float array argument.
 */
package unnamed;

public interface FloatArrayTransform {
  public void forward(float[] data);
  
  public void inverse(float[] data);
}
