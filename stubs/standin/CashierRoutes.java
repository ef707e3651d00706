/*
 * Stand-in server paths (see StandInServer); filled by the step that brings in their client code.
 */
package standin;

final class CashierRoutes {

    private CashierRoutes() {
    }

    static void register() {
    }
}
