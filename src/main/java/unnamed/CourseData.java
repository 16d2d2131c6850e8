package unnamed;

/**
 * Pars of holes 1 to 18, the same pars as the course files.
 */
public class CourseData {
    public static final short[] pars = { 4, 4, 3, 5, 4, 4, 3, 4, 5, 4, 3, 5, 4, 4, 3, 4, 5, 4 };
}
