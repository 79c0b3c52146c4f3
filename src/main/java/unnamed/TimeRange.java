/*
 * Plain holder of a start, an end and a label, with no checks between them.
 */
package unnamed;

public class TimeRange {
    public long start;
    public long end;
    public String label;
}
