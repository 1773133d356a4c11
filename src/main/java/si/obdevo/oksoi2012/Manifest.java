/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package si.obdevo.oksoi2012;

public final class Manifest {

    public final static class permission {
        public final static String C2D_MESSAGE = "si.obdevo.oksoi2012.permission.C2D_MESSAGE";
    }
}
