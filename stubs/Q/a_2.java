// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 7): the scroller of an auto-scroll helper: start (e), last
// step (f) and stop (g) times, ramp-down time (i), direction (d) and speed (h).
package Q;

public class a_2 {
    public long e;
    public long f;
    public long g = -1L;
    public float h;
    public int i;
    public int d;
    public int rampUp = 500;

    /** The speed factor at the time: rises from 0 to 1 after start, falls back to 0 after stop. */
    public float a(long now) {
        float up = Math.min(Math.max((now - e) / (float) rampUp, 0.0f), 1.0f);
        if (g < 0 || now < g) {
            return up;
        }
        return up * (1.0f - Math.min(Math.max((now - g) / (float) Math.max(i, 1), 0.0f), 1.0f));
    }
}
