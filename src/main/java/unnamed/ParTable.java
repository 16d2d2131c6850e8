package unnamed;

/**
 * Fixed facts of the course: its difficulty code ("E" easy, "H" hard, any other medium), the
 * Course Info text, the par line of the loading form and the hole names ("" for none).
 */
public class ParTable {
    public static final String difficultyCode = "M";

    public static final String courseInfo = "Talbevel Links: 18 holes, par 72, with 4 par 3s, 10 par 4s and 4 par 5s. Ponds, creeks and bunkers guard many of its fairways and greens.";

    public static final String parLine = "Par 72";

    public static final String[] holeNames = {
        "Pond Drive", "Long Meadow", "Pond Shot", "Lakeside", "Twin Bunkers", "Far Trap",
        "Short Carry", "First Creek", "Homeward", "The Turn", "Little Pond", "Long Haul",
        "Bunker Hill", "Narrows", "Sand Trap", "Second Creek", "Far Reach", "Last Stand"
    };
}
