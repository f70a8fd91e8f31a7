package stubs.oracle;

import java.sql.Types;

import org.h2.api.AggregateFunction;

/**
 * Stand-in for Oracle's WM_CONCAT aggregate, which H2 lacks: joins the group's non-null values
 * with commas, and gives null when there are none. wm_concat.sql declares it to H2.
 */
public class WmConcat implements AggregateFunction {

    private StringBuilder joined;

    public int getType(int[] inputTypes) {
        return Types.VARCHAR;
    }

    public void add(Object value) {
        if (value == null) {
            return;
        }
        if (joined == null) {
            joined = new StringBuilder();
        } else {
            joined.append(',');
        }
        joined.append(value);
    }

    public Object getResult() {
        return joined == null ? null : joined.toString();
    }
}
