/*
 * Checks the scoring, shot and stats rules directly on the game objects of a front-9 first hole,
 * without keys or screens. The MIDlet is started once for the class and destroyed at once, which
 * stops its timer so only the test changes the game. Each shot is built fresh from the tee, while
 * hole-outs and the launched shot change the shared player, hole and saved stats.
 */
package talbevel.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.HoleScores;
import unnamed.HoleStats;
import unnamed.Hint;
import unnamed.Point;
import unnamed.ShotPath;
import unnamed.HoleInfo;
import unnamed.StatsStore;

/**
 * The rules the jobs rest on, on hole 1 of a front 9 as the MIDlet loaded it. The game's timer is
 * stopped first, so the test alone moves it.
 */
public class RulesTest {
    /**
     * Shared by every test in the class; holeOut and the launched shot change the player and hole
     * on it.
     */
    private static GolfMidlet m;
    private static HoleInfo hole;

    @BeforeClass
    public static void loadHoleOne() {
        // Destroying right after play leaves the loaded hole and game objects in place while
        // stopping the timer, so nothing moves on its own between asserts.
        Phone phone = Phone.start();
        phone.play(0, 2);
        phone.stop();
        m = phone.midlet;
        hole = m.m_UIManager.m_roundState;
    }

    /**
     * Each call builds a new ShotPath from the tee towards the pin, so one shot's result cannot
     * carry into the next.
     */
    private static ShotPath shot(int club, int lie, int angle, int windDirection, int windStrength) {
        ShotPath shot = new ShotPath(m.m_UIManager);
        shot.computeShot(club, 100, 0, hole.tee, angle, lie, hole.pin, windDirection, windStrength);
        return shot;
    }

    @Test
    public void getTextFillsPlaceholdersAndKeepsATextWithoutThem() {
        // Arguments fill placeholders in order; a text without placeholders, such as 52 with "1",
        // comes back unchanged.
        assertEquals("Hole 3  Par 4", Hint.getText(47, "3", "4"));
        assertEquals("12 yards", Hint.getText(4, "12"));
        assertEquals("Even par", Hint.getText(52, "1"));
        assertTrue(Hint.getText(68).startsWith("On the Main Menu"));
        assertEquals("Putter 30 ft", HoleScores.clubLabel(15, true));
        assertEquals("7 Iron 161 yds", HoleScores.clubLabel(8, true));
    }

    @Test
    public void lieFollowsTheCourseMaps() {
        GolfUIManager ui = m.m_UIManager;
        // The tee classifies as 1 and the pin as 9; a point at x = -1 gives 7.
        assertEquals(1, ui.classifyPoint(hole.tee, true, true));
        assertEquals(2, ui.classifyPoint(new Point(hole.tee.x, 300), true, true));
        assertEquals(3, ui.classifyPoint(new Point(100, 300), true, true));
        assertEquals(4, ui.classifyPoint(new Point(469, 648), true, true));
        assertEquals(5, ui.classifyPoint(new Point(297, 1148), true, true));
        assertEquals(6, ui.classifyPoint(new Point(359, 1140), true, true));
        assertEquals(7, ui.classifyPoint(new Point(-1, 300), true, true));
        assertEquals(8, ui.classifyPoint(new Point(359, 1117), true, true));
        assertEquals(9, ui.classifyPoint(hole.pin, true, true));
    }

    @Test
    public void roughAndSandShortenTheShot() {
        int reach = HoleScores.clubDistance(1);
        // With no wind, lie 2 keeps the full reach, lie 3 gives 95% and lie 5 gives 90%; club 14
        // from lie 2 reaches only 20% of its distance.
        assertEquals(hole.tee.y + reach, shot(1, 2, 0, 1, 0).currentAim().y);
        assertEquals(hole.tee.y + reach * 95 / 100, shot(1, 3, 0, 1, 0).currentAim().y);
        assertEquals(hole.tee.y + reach * 90 / 100, shot(1, 5, 0, 1, 0).currentAim().y);
        assertEquals(hole.tee.y + HoleScores.clubDistance(14) * 20 / 100, shot(14, 2, 0, 1, 0).currentAim().y);
    }

    @Test
    public void windAlongTheLineShortensAndWindAcrossItDrifts() {
        int reach = HoleScores.clubDistance(1);
        // With strength 10, direction 5 cuts the carry to 90% without sideways drift, direction 3
        // keeps the carry but drifts to larger x, and directions 2 and 6 push equally to either
        // side of the still shot, within 1 unit.
        Point along = shot(1, 2, 0, 5, 10).currentAim();
        assertEquals(hole.tee.y + reach * 90 / 100, along.y);
        assertEquals(hole.tee.x, along.x);
        Point across = shot(1, 2, 0, 3, 10).currentAim();
        assertEquals(hole.tee.y + reach, across.y);
        assertTrue(across.x > hole.tee.x);
        Point still = shot(1, 2, 0, 1, 0).currentAim();
        Point diagonal = shot(1, 2, 0, 2, 10).currentAim();
        Point opposite = shot(1, 2, 0, 6, 10).currentAim();
        assertEquals(diagonal.x - still.x, still.x - opposite.x, 1);
        assertEquals(diagonal.y - still.y, still.y - opposite.y, 1);
    }

    @Test
    public void waterOrOutOfBoundsPutsTheBallBackWithAPenaltyStroke() {
        Point pond = new Point(469, 648);
        // Aims club 5 from the tee straight at a pond point.
        int angle = HoleScores.angleBetween(hole.tee, pond);
        ShotPath wet = shot(5, 1, angle, 1, 0);
        assertEquals(4, wet.lastResult);
        assertTrue(wet.aimOverridden);
        // The wet shot's aim is pulled back well short of full reach, and the final result is
        // neither 4 nor 7.
        assertTrue(Hint.distance(hole.tee, wet.currentAim()) < HoleScores.clubDistance(5) - 60);
        assertTrue(wet.result != 4 && wet.result != 7);

        // An angle of 270 from the tee gives result 7 and an aim back on the tee.
        ShotPath out = shot(1, 1, 270, 1, 0);
        assertEquals(7, out.lastResult);
        assertEquals(hole.tee.x, out.currentAim().x);
        assertEquals(hole.tee.y, out.currentAim().y);

        // The player is reset by hand because the launched shot reads and changes the shared
        // player; one swing into the pond must cost two strokes.
        m.m_Game.player.ballPos.copyFrom(hole.tee);
        m.m_Game.player.currentStrokes = 0;
        m.m_Game.player.club = 5;
        m.m_Game.player.heading = angle;
        m.m_Game.launchShot(100, 0);
        assertEquals(2, m.m_Game.player.currentStrokes);
        assertEquals(m.m_Game.shot.fixedAim.y, m.m_Game.player.ballPos.y);
    }

    @Test
    public void startRoundSetsRoundLengthAndFirstHole() {
        // Each row is round mode, holes in round and first hole: mode 2 gives 9 from hole 1, mode
        // 3 gives 9 from hole 10, mode 4 gives 18 from hole 1.
        int[][] rounds = { { 2, 9, 1 }, { 3, 9, 10 }, { 4, 18, 1 } };
        for (int[] r : rounds) {
            m.m_Game.startRound(m.m_UIManager, 0, r[0]);
            assertEquals(r[1], m.m_Game.holesInRound);
            assertEquals(r[2], m.m_Game.currentHole);
        }
        // Mode 1 gives 3 holes starting at any hole from 1 to 18.
        m.m_Game.startRound(m.m_UIManager, 0, 1);
        assertEquals(3, m.m_Game.holesInRound);
        assertTrue(m.m_Game.currentHole >= 1 && m.m_Game.currentHole <= 18);
        // wrapHole keeps 18 as 18 and turns 19 into 2.
        assertEquals(18, GolfGame.wrapHole((short) 18));
        assertEquals(2, GolfGame.wrapHole((short) 19));
    }

    /** Holes out hole 1 with the given par and strokes and returns the message's title. */
    private static String holeOut(int par, int strokes) {
        // Sets the hole to 1 with the given par and strokes, then enters state 14 to hole out and
        // reads the title it shows.
        m.m_Game.currentHole = 1;
        m.m_Game.hole.par = (short) par;
        m.m_Game.player.currentStrokes = (short) strokes;
        m.m_Game.setState(14);
        return m.m_UIManager.m_messageBox.title;
    }

    @Test
    public void holingOutNamesTheScoreAndCountsItInTheStats() {
        // Saves empty stats first so the counts checked below come only from these hole-outs.
        StatsStore none = new StatsStore();
        none.stats = new HoleStats();
        none.saveStats();
        short par = hole.par;
        try {
            assertEquals("Birdie!", holeOut(4, 3));
            assertEquals("Hole in one!", holeOut(3, 1));
            assertEquals("+5", holeOut(4, 9));
            assertEquals("Par", holeOut(5, 5));
        } finally {
            hole.par = par;
        }
        // The expected values are what the four hole-outs (3 on a par 4, 1 on a par 3, 9 on a par
        // 4 and 5 on a par 5) leave in the loaded stats; 3 + 1 + 9 + 5 gives the 18 strokes of
        // these holes, not all of which land in one field.
        HoleStats stats = m.m_Game.loadStats().stats;
        assertEquals(1, stats.yardage);
        assertEquals(1, stats.totalYardage);
        assertEquals(2, stats.handicap);
        assertEquals(12, stats.totalStrokes);
        assertEquals(1, stats.bestStrokes);
        assertEquals(1, stats.backStrokes);
        assertEquals(1, stats.frontStrokes);
        assertEquals(1, stats.backPar);
        assertEquals(1, stats.frontYardage);
        assertEquals(3, stats.lastPar);
    }

    @Test
    public void statsSurviveASaveAndDescribeThemselves() {
        StatsStore store = new StatsStore();
        // Loading is expected to succeed here, since the test before may already have saved stats.
        assertTrue(store.loadStats());
        store.stats = new HoleStats();
        store.stats.yardage = 2;
        store.stats.totalYardage = 7;
        store.stats.handicap = 1;
        store.stats.totalStrokes = 4;
        store.stats.lastPar = 1;
        store.stats.lastStrokes = 1;
        store.stats.totalPoints = 250;
        store.stats.frontYardage = 1;
        store.stats.frontStrokes = 1;
        // A second store reading after the save must get the same totals back.
        assertTrue(store.saveStats());
        StatsStore back = new StatsStore();
        assertTrue(back.loadStats());
        assertEquals(7, back.stats.totalYardage);
        assertEquals(250, back.stats.totalPoints);
        String[] lines = back.describeStats().split("\n");
        assertEquals("Holes played: 3", lines[0]);
        assertEquals("Par 3 average: 3.50", lines[1]);
        assertEquals("Par 4 average: 4.00", lines[2]);
        assertEquals("Driving distance: 250 yds", lines[4]);
        assertEquals("Fairways hit: 100%", lines[5]);
        assertEquals("Pars: 1", lines[7]);
        assertEquals("Eagles or better: 1", lines[9]);
        assertFalse(back.describeStats().contains("q"));
        // A fresh store that neither loaded nor was given stats is expected to fail to save.
        assertFalse(new StatsStore().saveStats());
    }
}
