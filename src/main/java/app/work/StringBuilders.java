package app.work;

/** The common end of the data classes' toString: the last field, then the closing text. */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static String finish(StringBuilder sb, int last, String end) {
        sb.append(last);
        sb.append(end);
        return sb.toString();
    }
}
