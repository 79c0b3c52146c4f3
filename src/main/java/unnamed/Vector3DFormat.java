/*
 * Formats and parses three-dimensional vectors as text such as "{1; 2; 3}" on top of the Commons
 * Math VectorFormat base, which holds the prefix, suffix, separator and number format given by the
 * constructor. The static factories use the locale's default number format. The one-argument parse
 * wraps the position-based parse and turns a failure into an exception.
 */
package unnamed;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.math3.geometry.Vector;
import org.apache.commons.math3.geometry.euclidean.threed.Euclidean3D;
import org.apache.commons.math3.geometry.euclidean.threed.Vector3D;
import java.text.ParsePosition;
import org.apache.commons.math3.exception.MathParseException;
import org.apache.commons.math3.geometry.VectorFormat;
import org.apache.commons.math3.util.CompositeFormat;

public class Vector3DFormat extends VectorFormat<Euclidean3D> {
  public Vector3DFormat(NumberFormat format) { super("{", "}", "; ", format); }
  
  public static Vector3DFormat getDefaultInstance() { return getInstance(Locale.getDefault()); }
  
  public static Vector3DFormat getInstance(Locale locale) { return new Vector3DFormat(CompositeFormat.getDefaultNumberFormat(locale)); }
  
  @Override
  public StringBuffer format(Vector<Euclidean3D> vector, StringBuffer buffer, FieldPosition position) {
    // The cast means that only Vector3D instances can be formatted; any other Vector of this space
    // throws ClassCastException.
    Vector3D vector3D = (Vector3D)vector;
    return format(buffer, position, vector3D.getX(), vector3D.getY(), vector3D.getZ());
  }

  /**
   * Reads "{x; y; z}" back; throws MathParseException when the text is not such a vector.
   */
  @Override
  public Vector3D parse(String source) throws MathParseException {
    ParsePosition parsePosition = new ParsePosition(0);
    Vector3D result = parse(source, parsePosition);
    // An index still at 0 means nothing was consumed, so the error index set by the base parse
    // goes into the exception.
    if (parsePosition.getIndex() == 0) {
      throw new MathParseException(source, parsePosition.getErrorIndex(), Vector3D.class);
    }
    return result;
  }

  @Override
  public Vector3D parse(String source, ParsePosition pos) {
    // Asks the base for exactly three coordinates; a null result signals failure and is passed on
    // as null.
    double[] coordinates = parseCoordinates(3, source, pos);
    return coordinates == null ? null : new Vector3D(coordinates[0], coordinates[1], coordinates[2]);
  }
}
