package unnamed;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.math3.geometry.Vector;
import org.apache.commons.math3.geometry.euclidean.threed.Euclidean3D;
import org.apache.commons.math3.geometry.euclidean.threed.Vector3D;

public class Vector3DFormat extends VectorFormat<Euclidean3D> {
  /**
   * Uses prefix "{", suffix "}" and separator "; ", so output looks like {x; y; z}, with each
   * coordinate written by the given NumberFormat.
   */
  public Vector3DFormat(NumberFormat format) { super("{", "}", "; ", format); }
  
  public static Vector3DFormat getDefaultInstance() { return getInstance(Locale.getDefault()); }
  
  public static Vector3DFormat getInstance(Locale locale) { return new Vector3DFormat(FormatFactory.createNumberFormat(locale)); }
  
  @Override
  public StringBuffer format(Vector<Euclidean3D> vector, StringBuffer buffer, FieldPosition position) {
    // Any Vector<Euclidean3D> other than a Vector3D throws ClassCastException here.
    Vector3D vector3D = (Vector3D)vector;
    return formatCoordinates(buffer, position, vector3D.getX(), vector3D.getY(), vector3D.getZ());
  }
}
