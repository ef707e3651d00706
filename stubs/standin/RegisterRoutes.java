/*
 * Stand-in server paths (see StandInServer); filled by the step that brings in their client code.
 */
package standin;

final class RegisterRoutes {

    private RegisterRoutes() {
    }

    static void register() {
    }
}
