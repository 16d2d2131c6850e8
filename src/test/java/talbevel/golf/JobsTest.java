/*
 * Drives the game through MicroEmulator one job per test: each test starts a fresh MIDlet with
 * Phone, feeds it keys and commands, and waits for the screen or state the job should reach.
 * Waiting is by polling because the game runs on its own timer thread. The helpers choose and
 * dismiss pair a wait for the right screen with the command that leaves it. The @After method
 * destroys whichever MIDlet the test left in phone, so no game keeps running into the next test.
 */
package talbevel.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

import unnamed.HoleScores;
import unnamed.ParTable;
import unnamed.ScoreCard;

/** One test for each job of the game, through the real MIDlet in MicroEmulator. */
public class JobsTest {
    /**
     * Set by start, or directly by a test that needs a file-backed record store, so that stop can
     * always reach the last MIDlet started.
     */
    private Phone phone;

    @After
    public void stop() {
        // Null only if the test failed before any MIDlet started.
        if (phone != null)
            phone.stop();
    }

    private GolfMidlet start() {
        phone = Phone.start();
        return phone.midlet;
    }

    /**
     * Casts without checking, so it throws ClassCastException if the item at index is not a
     * StringItem.
     */
    private static String text(Form form, int index) {
        return ((StringItem) form.get(index)).getText();
    }

    /** Picks an item of the menu or club list once it is on screen. */
    private List choose(int index, javax.microedition.lcdui.Command c) {
        // The menu and the club list share menuList, so the wait is on that one List becoming
        // current before an index is selected; selecting before it is shown could be undone when
        // the game fills the list.
        List list = phone.midlet.menuList;
        Phone.waitFor("the list", () -> phone.screen() == list);
        list.setSelectedIndex(index, true);
        phone.command(c);
        return list;
    }

    /** Dismisses an alert and checks where it returns. */
    private void dismiss(String title, Object next) {
        // Matches on the title as well as the type, because other alerts may be on screen first;
        // the second wait proves the alert returns to next and not to some other screen.
        Phone.waitFor(title, () -> phone.screen() instanceof Alert && title.equals(phone.screen().getTitle()));
        phone.command(Alert.DISMISS_COMMAND);
        Phone.waitFor("return from " + title, () -> phone.screen() == next);
    }

    @Test
    public void startShowsTheIntroImagesThenTheOptionsForm() {
        GolfMidlet m = start();
        // The tip box must be up together with state 3 before the clock starts, so the 2000 ms
        // check below measures from the first image actually shown.
        Phone.waitFor("first intro image", () -> m.m_UIManager.state == 3 && m.m_UIManager.m_TipBox.visible);
        long shown = System.currentTimeMillis();
        Phone.waitFor("second intro image", () -> m.m_UIManager.state == 4);
        assertTrue(System.currentTimeMillis() - shown >= 2000);
        // The third image is reached here by a key press, not by waiting out the time.
        phone.key(GolfCanvas.KEY_NUM7);
        Phone.waitFor("third intro image", () -> m.m_UIManager.state == 5);
        OptionsScreen form = phone.options();
        // Three wind choices and five rounds; index 3 of the round group is the one labelled Back
        // 9.
        assertEquals(3, form.windGroup.size());
        assertEquals(5, form.roundGroup.size());
        assertEquals("Back 9", form.roundGroup.getString(3));
    }

    @Test
    public void playLoadsTheChosenRoundOnTheLoadingFormThenShowsTheHole() {
        GolfMidlet m = start();
        OptionsScreen form = phone.options();
        form.roundGroup.setSelectedIndex(3, true);
        phone.command(form.startGameCommand);
        // A one-element array, because a lambda can only capture effectively final locals; filling
        // it inside the check keeps the form seen at that moment even if the field changes later.
        Form[] shown = new Form[1];
        Phone.waitFor("loading form", () -> (shown[0] = m.holeLoadingForm) != null);
        Form loading = shown[0];
        // Items 1 to 4 are checked; item 0 is not.
        assertEquals("Hole 10", text(loading, 1));
        assertEquals(ParTable.parLine, text(loading, 2));
        assertEquals(ParTable.holeNames[9], text(loading, 3));
        assertSame(m.progressGauge, loading.get(4));
        // Choosing round index 3 must start at hole 10 and give a round of 9 holes, with the ball
        // placed on the tee.
        Phone.waitFor("aiming", () -> m.m_Game.isAiming() && phone.screen() == m.m_Canvas);
        assertEquals(10, m.m_Game.currentHole);
        assertEquals(9, m.m_Game.holesInRound);
        assertTrue(m.m_UIManager.m_fullScreen && m.m_UIManager.m_HoleImage.visible);
        assertEquals(m.m_Game.hole.tee.x, m.m_Game.player.ballPos.x);
        assertEquals(m.m_Game.hole.tee.y, m.m_Game.player.ballPos.y);
    }

    @Test
    public void optionsMenuShowsItsAlertsAndExits() {
        start();
        OptionsScreen form = phone.options();
        String[] titles = { "How to Play", "Legal", "Credits" };
        // Each of the first three entries opens an alert that must hand control back to the
        // options form, so the menu is reopened on each pass.
        for (int i = 0; i < 3; i++) {
            phone.command(form.listCommand);
            Phone.waitFor("the options menu", () -> phone.screen() == form.itemList);
            form.itemList.setSelectedIndex(i, true);
            phone.command(List.SELECT_COMMAND);
            dismiss(titles[i], form);
        }
        phone.command(form.listCommand);
        Phone.waitFor("the options menu", () -> phone.screen() == form.itemList);
        // Index 3 ends the MIDlet when picked with selectItemCommand.
        form.itemList.setSelectedIndex(3, true);
        phone.command(form.selectItemCommand);
        assertTrue(phone.ended());
    }

    @Test
    public void keysTurnTheAimScrollTheMapAndToggleTheShotInfo() {
        GolfMidlet m = start();
        // Wind index 0 and round index 2.
        phone.play(0, 2);
        GolfUIManager ui = m.m_UIManager;
        assertTrue(ui.m_menu.visible);
        assertEquals("Stroke 1", ui.m_menu.lines[0]);
        assertTrue(ui.m_menu.lines[2].startsWith(HoleScores.clubLabel(m.m_Game.player.club, false)));
        assertEquals("Lie: Tee", ui.m_menu.lines[3]);
        assertEquals("Hole " + m.m_Game.currentHole + "  Par " + m.m_Game.hole.par, ui.m_menu.lines[4]);
        // The shot panel hides itself without a key; the hint box that follows shows the hole's
        // wind direction as its image index and a speed ending in " mph".
        Phone.waitFor("the panel to hide itself", () -> !ui.m_menu.visible);
        assertTrue(ui.m_hintBox.visible);
        assertEquals(m.m_Game.holeWindDirection, ui.m_hintBox.imageIndex);
        assertTrue(ui.m_hintBox.text.endsWith(" mph"));

        int heading = m.m_Game.player.heading;
        // Each KEY_NUM6 turns the heading by 5 degrees and the aim arrow is drawn at 245 minus the
        // heading, normalized; from heading 0, one press gives heading 5 and startAngle 240.
        // KEY_NUM4 turns it back by the same amount.
        phone.key(GolfCanvas.KEY_NUM6);
        assertEquals(HoleScores.normalizeAngle(heading + 5), m.m_Game.player.heading);
        assertEquals(HoleScores.normalizeAngle(245 - heading), ui.m_aimArrow.startAngle);
        phone.key(GolfCanvas.KEY_NUM4);
        assertEquals(heading, m.m_Game.player.heading);

        int mapY = ui.m_HoleImage.bounds.y;
        phone.key(m.m_Canvas.getKeyCode(GolfCanvas.UP));
        // Waits rather than asserts, since the map's y offset grows over the following ticks, not
        // at once.
        Phone.waitFor("the map to scroll", () -> ui.m_HoleImage.bounds.y > mapY);

        // KEY_NUM1 toggles the shot panel, showing it on the first press and hiding it on the
        // second.
        phone.key(GolfCanvas.KEY_NUM1);
        Phone.waitFor("the panel", () -> ui.m_menu.visible);
        phone.key(GolfCanvas.KEY_NUM1);
        Phone.waitFor("the panel to hide", () -> !ui.m_menu.visible);
    }

    @Test
    public void threePressesOfFiveSwingAndTheBallFlies() {
        GolfMidlet m = start();
        phone.play(0, 2);
        Phone.waitFor("the panel to hide", () -> !m.m_UIManager.m_menu.visible);
        // The first KEY_NUM5 brings up the power meter; the next three run it, and the marker must
        // pass 60 before the third press so the swing is not stopped at its start.
        phone.key(GolfCanvas.KEY_NUM5);
        Phone.waitFor("the meter", () -> m.m_Game.state == 7 && m.m_UIManager.m_powerMeter.visible);
        phone.key(GolfCanvas.KEY_NUM5);
        Phone.waitFor("the meter running", () -> m.m_UIManager.m_powerMeter.markerX > 60);
        phone.key(GolfCanvas.KEY_NUM5);
        assertTrue(m.m_UIManager.m_powerMeter.state >= 3);
        phone.key(GolfCanvas.KEY_NUM5);
        Phone.waitFor("the result", () -> m.m_Game.state == 13);
        // When the shot's aim was overridden the hole is played again with one penalty stroke, so
        // only the stroke count and subtitle are checked and the distance checks are skipped.
        if (m.m_Game.shot.aimOverridden) {
            assertEquals(2, m.m_Game.player.currentStrokes);
            assertEquals("Penalty: 1 stroke", m.m_UIManager.m_messageBox.subtitle);
            return;
        }
        assertEquals(1, m.m_Game.player.currentStrokes);
        // Integer math caps the reported carry at 130% of a third of club 1's reach; a reach of
        // 270 gives 90, and 90 * 13 / 10 gives 117.
        int yards = HoleScores.clubDistance(1) / 3;
        String lie = "Lie: " + HoleScores.lieName(m.m_Game.player.lie);
        String title = m.m_UIManager.m_messageBox.title;
        assertTrue(title, title.matches("\\d+ yards") && Integer.parseInt(title.split(" ")[0]) <= yards * 13 / 10);
        assertEquals(lie, m.m_UIManager.m_messageBox.subtitle);
        assertNotEquals(m.m_Game.hole.tee.y, m.m_Game.player.ballPos.y);
    }

    @Test
    public void clubChosenFromTheListSetsTheNextShot() {
        GolfMidlet m = start();
        phone.play(0, 2);
        // KEY_NUM3 opens the club list of 16 entries with the current club preselected, the list
        // index being the club number minus 1.
        phone.key(GolfCanvas.KEY_NUM3);
        assertEquals(16, m.menuList.size());
        assertEquals(m.m_Game.player.club - 1, m.menuList.getSelectedIndex());
        // Index 7 is club 8, shown in the panel as "7 Iron: 161 yds".
        choose(7, m.okCommand);
        Phone.waitFor("the canvas", () -> phone.screen() == m.m_Canvas);
        assertEquals(8, m.m_Game.player.club);
        assertEquals("7 Iron: 161 yds", m.m_UIManager.m_menu.lines[2]);
        Phone.waitFor("the panel to hide", () -> !m.m_UIManager.m_menu.visible);
        // The auto swing hits with the chosen club, so the carry is expected within a band around
        // its 161-yard reach.
        phone.autoPlayUntil("the result", () -> m.m_Game.state == 13);
        int travelled = Integer.parseInt(m.m_UIManager.m_messageBox.title.split(" ")[0]);
        assertTrue("7 iron went " + travelled, travelled > 120 && travelled < 200);
    }

    @Test
    public void inGameMenuItemsEachDoTheirThing() {
        GolfMidlet m = start();
        phone.play(0, 2);
        phone.command(m.menuCommand);
        Phone.waitFor("the menu", () -> phone.screen() == m.menuList);
        assertEquals(8, m.menuList.size());
        phone.command(m.backCommand);
        Phone.waitFor("the canvas", () -> phone.screen() == m.m_Canvas);
        Phone.waitFor("the panel to hide", () -> !m.m_UIManager.m_menu.visible);
        // Entries 0 to 2 open no alert, so they hold null and are handled case by case in the
        // loop.
        String[] alerts = { null, null, null, "Stats", "Course Info", "How to Play", "Legal", "Credits" };
        for (int i = 0; i < 8; i++) {
            // KEY_NUM0 opens the same eight-entry list with the title Options.
            phone.key(GolfCanvas.KEY_NUM0);
            assertEquals("Options", choose(i, List.SELECT_COMMAND).getTitle());
            if (i == 0) {
                Phone.waitFor("shot info", () -> m.m_UIManager.m_menu.visible);
                // Entry 0 shows the shot panel, which KEY_NUM1 hides again before the next pass.
                phone.key(GolfCanvas.KEY_NUM1);
            } else if (i == 1) {
                Phone.waitFor("club list", () -> phone.screen() instanceof List && m.menuType == 1);
                phone.command(m.backCommand);
            } else if (i == 2) {
                Phone.waitFor("scorecard", () -> m.m_UIManager.isPaused());
                phone.command(m.resumeCommand);
                Phone.waitFor("resume", () -> !m.m_UIManager.isPaused());
            } else {
                dismiss(alerts[i], m.m_Canvas);
            }
            // Every pass must end on the canvas with the game aiming, so each entry is tried from
            // the same starting point.
            Phone.waitFor("the canvas", () -> phone.screen() == m.m_Canvas && m.m_Game.isAiming());
        }
    }

    @Test
    public void scorecardScrollsAndResumeReturnsToPlay() {
        GolfMidlet m = start();
        phone.play(0, 2);
        phone.key(GolfCanvas.KEY_NUM0);
        choose(2, m.okCommand);
        // While the scorecard is up, the left soft key is resume; after resuming it must be exit
        // again.
        Phone.waitFor("scorecard", () -> m.m_UIManager.isPaused() && m.softMenuLeftCommand == m.resumeCommand);
        ScoreCard card = m.m_UIManager.m_scoreCard;
        assertEquals(1, card.firstHole);
        // Scrolling down moves the card's first shown hole past 1.
        phone.key(m.m_Canvas.getKeyCode(GolfCanvas.DOWN));
        assertTrue(card.firstHole > 1);
        // With 12 holes shown, asking for hole 18 as first is expected to leave firstHole at 10,
        // since 10 + 12 - 1 = 21.
        card.visibleHoles = 12;
        card.setFirstHole((short) 18);
        assertEquals(21, card.firstHole + card.visibleHoles - 1);
        phone.command(m.resumeCommand);
        Phone.waitFor("play", () -> !m.m_UIManager.isPaused() && m.softMenuLeftCommand == m.exitCommand);
        assertTrue(m.m_Game.isAiming() && m.m_UIManager.m_HoleImage.visible);
    }

    @Test
    public void ballOnTheGreenIsPuttedInAndTheNextHoleLoads() {
        GolfMidlet m = start();
        phone.play(0, 1);
        // The auto swing plays on until the game is aiming with lie 6, which this test treats as
        // on the green.
        phone.autoPlayUntil("the green", () -> m.m_Game.isAiming() && m.m_Game.player.lie == 6);
        int first = m.m_Game.currentHole;
        // There the club must be 14 or higher, the map leaves full screen, and the hint names a
        // slope or says Flat green.
        assertTrue(m.m_Game.player.club >= 14);
        assertTrue(!m.m_UIManager.m_fullScreen && m.m_UIManager.m_HoleImage.visible);
        assertTrue(m.m_UIManager.m_hintBox.text.endsWith("slope") || m.m_UIManager.m_hintBox.text.equals("Flat green"));
        phone.autoPlayUntil("holed", () -> m.m_Game.state == 14);
        // Scores within 3 of par map to texts 37 to 43 through 37 + score + 3; par gives 40 and a
        // bogey 41. Scores beyond 3 are not checked, and a hole in one may show its own title
        // instead.
        int score = m.m_Game.player.holeScores[first - 1] - m.m_Game.hole.par;
        String title = m.m_UIManager.m_messageBox.title;
        assertTrue(title, score < -3 || score > 3 || title.equals(unnamed.Hint.getText(37 + score + 3))
                || title.equals("Hole in one!"));
        assertTrue(m.m_UIManager.m_messageBox.subtitle.endsWith(" after " + m.m_Game.holesPlayed + " holes"));
        // Hole numbers wrap after 18: first % 18 + 1 turns 18 into 1 and 5 into 6.
        Phone.waitFor("the next hole", () -> m.m_Game.currentHole == first % 18 + 1 && m.m_Game.isAiming());
    }

    @Test
    public void lastHoleEndsTheRoundWithTheScorecardThenContinueOpensTheOptions() {
        GolfMidlet m = start();
        phone.play(0, 0);
        phone.autoPlayUntil("round over", () -> m.m_Game.state == 16);
        assertEquals("Round Over", m.m_UIManager.m_messageBox.title);
        // KEY_NUM9 brings up the final scorecard, with continue on the right soft key and exit on
        // the left.
        phone.key(GolfCanvas.KEY_NUM9);
        Phone.waitFor("final scorecard", () -> m.m_UIManager.isPaused() && m.softMenuRightCommand == m.continueCommand);
        assertSame(m.exitCommand, m.softMenuLeftCommand);
        phone.command(m.continueCommand);
        Phone.waitFor("options form", () -> phone.screen() instanceof OptionsScreen);
        assertEquals(2, m.m_Game.state);
    }

    @Test
    public void holedHolesAreKeptInTheStatsAcrossRestarts() {
        // Deletes the file-backed store so the count starts from none played; the path is the one
        // MicroEmulator uses under the user's home directory.
        new File(System.getProperty("user.home"), ".microemulator/suite-null/Stats.rs").delete();
        // The "file" store, unlike "memory", keeps records after the MIDlet is destroyed, which is
        // what lets stats survive the restart.
        phone = Phone.start("file");
        phone.play(0, 0);
        phone.autoPlayUntil("round over", () -> phone.midlet.m_Game.state == 16);
        phone.stop();
        phone = Phone.start("file");
        GolfMidlet m = phone.midlet;
        phone.play(0, 0);
        phone.key(GolfCanvas.KEY_NUM0);
        choose(3, m.okCommand);
        Phone.waitFor("stats", () -> phone.screen() instanceof Alert);
        String stats = ((Alert) phone.screen()).getString();
        // The round from play(0, 0) is expected to leave exactly one played hole in the stats.
        assertTrue(stats, stats.startsWith("Holes played: 1\n"));
    }

    @Test
    public void exitAsksFirstReturnGoesBackAndQuitEnds() {
        GolfMidlet m = start();
        phone.play(0, 0);
        // Exit first asks on a form; return goes back to the canvas and only quit ends the MIDlet.
        phone.command(m.exitCommand);
        Phone.waitFor("the exit form", () -> phone.screen() instanceof Form);
        assertEquals("Exit the game?", text((Form) phone.screen(), 0));
        phone.command(m.returnCommand);
        Phone.waitFor("the canvas", () -> phone.screen() == m.m_Canvas);
        phone.command(m.exitCommand);
        Phone.waitFor("the exit form", () -> phone.screen() instanceof Form);
        phone.command(m.quitCommand);
        assertTrue(phone.ended());
    }

    @Test
    public void unreadableCourseShowsTheErrorFormWhoseExitEnds() {
        // Moving the course file aside makes loading round index 2 fail; the finally block puts it
        // back so later tests can load it.
        File course = new File("target/classes/talbevel/golf/res/course/i1");
        File aside = new File(course.getPath() + ".aside");
        assertTrue(course.renameTo(aside));
        try {
            GolfMidlet m = start();
            OptionsScreen form = phone.options();
            form.roundGroup.setSelectedIndex(2, true);
            phone.command(form.startGameCommand);
            Phone.waitFor("error form", () -> m.errorShown && "Error".equals(phone.screen().getTitle()));
            assertEquals("The game could not load what it needs and must close.", text((Form) phone.screen(), 0));
            phone.command(m.exitCommand);
            assertTrue(phone.ended());
        } finally {
            aside.renameTo(course);
        }
    }

    @Test
    public void phoneResumeKeepsOneTimerAndDestroyStopsIt() {
        GolfMidlet m = start();
        phone.options();
        // Pausing and restarting must reuse the same timer, not start a second one.
        java.util.Timer timer = m.gameTimer;
        m.pauseApp();
        m.startApp();
        assertSame(timer, m.gameTimer);
        phone.key(GolfCanvas.KEY_NUM1);
        // After destroy the timer is null and nothing handles keys, so a key pressed afterwards is
        // expected to stay in pendingKey even after 200 ms.
        m.destroyApp(true);
        assertEquals(null, m.gameTimer);
        m.m_Canvas.keyPressed(GolfCanvas.KEY_NUM1);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals(GolfCanvas.KEY_NUM1, m.pendingKey);
    }
}
