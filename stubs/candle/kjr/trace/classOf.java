/*
 * Stand-in for the maker's runtime library (candle.kjr.trace): the classes of trace lines.
 * Written from the callers in this project.
 */
package candle.kjr.trace;

/**
 * The class of a trace line. A unit traces the classes its level names:
 * Error at level 1, State, Input, Output and Flow at level 2, Detail and Metrics at level 3.
 */
public final class classOf
{
    public static final classOf Error = new classOf("Error", 1);
    public static final classOf State = new classOf("State", 2);
    public static final classOf Input = new classOf("Input", 2);
    public static final classOf Output = new classOf("Output", 2);
    public static final classOf Flow = new classOf("Flow", 2);
    public static final classOf Detail = new classOf("Detail", 3);
    public static final classOf Metrics = new classOf("Metrics", 3);

    final String name;
    final int level;

    private classOf(String name, int level)
    {
        this.name = name;
        this.level = level;
    }

    public String toString()
    {
        return name;
    }
}
