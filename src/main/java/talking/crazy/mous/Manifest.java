/*
 * Holds the app's own permission name for receiving C2DM messages as a constant.
 */
package talking.crazy.mous;

public final class Manifest {
    public static final class permission {
        /**
         * Allows an application to receive C2DM messages.
         */
        public static final String C2D_MESSAGE = "talking.crazy.mous.permission.C2D_MESSAGE";
    }
}
