package geometry;

/**
 * A rectangle as left, top, width and height, in whatever units its user works in.
 */
public class Bounds {
    public int left;
    public int top;
    public int width;
    public int height;

    public Bounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
