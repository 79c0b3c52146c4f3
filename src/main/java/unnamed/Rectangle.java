/*
 * Holds an integer rectangle with value equality over x, y, width and height and a hash that
 * matches it.
 */
package unnamed;

public class Rectangle {
  public int x=0;
  public int y=0;
  public int width=0;
  public int height=0;
    
  public Rectangle() {
      this(0, 0, 0, 0);
  }
    
  public Rectangle(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
  }
  
  

  @Override
  public boolean equals(Object obj)
  {
    if ((obj instanceof Rectangle))
    {
      Rectangle other = (Rectangle)obj;
      return (this.x == other.x) && (this.y == other.y) && (this.width == other.width) && (this.height == other.height);
    }
    // Here obj is not a Rectangle, and Object.equals compares identity, so the result is false.
    return super.equals(obj);
  }
  

  
  @Override
  public int hashCode()
  {
    // Each int is widened to float and its bit pattern is weighted by 1, 37, 43 and 47, so equal
    // rectangles hash equally.
    return 
      Float.floatToIntBits(this.x) + 
      Float.floatToIntBits(this.y) * 37 + 
      Float.floatToIntBits(this.width) * 43 +
      Float.floatToIntBits(this.height) * 47;
  }
  

  @Override
  public String toString()
  {
    return getClass().getName() + "[x=" + this.x + ",y=" + this.y + ",width=" + this.width + ",height=" + this.height + "]";
  }
}
