/*
 * Stand-in for the device's call log provider (authority call_log): the table calls in an
 * in-memory SQLite database, holding only what was inserted.
 */
package device;

public class CallLogProvider extends TableProvider {
    public CallLogProvider() {
        // Only these columns exist, so a projection naming any other CallLog column fails here.
        super("calls", "number TEXT, type INTEGER, date INTEGER, duration INTEGER");
    }
}
