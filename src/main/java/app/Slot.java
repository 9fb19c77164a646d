/*
 * Plain data holder: a label, a level, two five-entry int arrays and a total.
 */
package app;

final class Slot {
    public String label = new String();
    public int level;
    public int[] values = new int[5];
    public int[] counts = new int[5];
    public int total;

    public Slot() {}
}
