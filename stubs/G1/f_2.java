// Stand-in for the Priority check of Play services location (minified): c(p) accepts a Priority constant.
package G1;

public final class f_2 {
    public static int c(int priority) {
        q1.u_2.a("priority " + priority + " must be a Priority.PRIORITY_* constant",
                priority == 100 || priority == 102 || priority == 104 || priority == 105);
        return priority;
    }
}
