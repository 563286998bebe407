// Stand-in for the LuckyWheel library, which is not served.
package rubikstudio.library.model;

/**
 * One sector of the wheel.
 */
public class LuckyItem {
    public String text;
    public int icon;
    public int color;
}
