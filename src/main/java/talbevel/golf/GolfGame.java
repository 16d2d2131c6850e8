package talbevel.golf;

import unnamed.Aim;
import unnamed.ArcIndicator;
import unnamed.HoleScores;
import unnamed.HoleStats;
import unnamed.Hint;
import unnamed.MenuPanel;
import unnamed.ParTable;
import unnamed.Point;
import unnamed.ShotPath;
import unnamed.HoleInfo;
import unnamed.StatsStore;
import unnamed.StateMachine;

/**
 * GolfGame - Core game logic for the golf game
 */
public class GolfGame extends StateMachine {
    
    // Reference to UI manager
    public GolfUIManager uiManager;
    
    // Current hole data
    public HoleScores player = new HoleScores();
    public HoleInfo hole = new HoleInfo();
    
    // Game state
    public short currentHole;
    public short holesPlayed;
    public short holesInRound;
    public int totalStrokes;
    public long stateDeadline;
    
    // UI state
    public long cursorBlinkTime;
    
    // Shot simulation
    public ShotPath shot;
    public boolean swingHeld;
    
    // Game settings
    public boolean aimAssist;
    public boolean fastMode;
    public int baseWindSpeed;
    public int windSpeed;
    public int gustRange;
    public int gustStep;
    public int holeWindDirection;
    public int windDir;
    public int difficulty;
    
    // Hole tracking
    public short firstHole;
    public long nextGustTime;
    
    public GolfGame() {
        // Starts in state 2, which update() ignores, so nothing runs until startRound().
        state = 2;
    }
    
    /**
     * Check if player is aiming
     */
    public final boolean isAiming() {
        return state == 6;
    }
    
    /**
     * Check if showing result
     */
    public final boolean isShowingResult() {
        // States 7 to 9 are the swing: 7 shows the power meter, 8 runs it, and 9 launches the shot.
        return state == 7 || state == 8 || state == 9;
    }
    
    /**
     * Per-frame update of the current state
     */
    public final void update() {
        // Flow: 4 loads a hole, 3 holds a loading image, and prepareShot enters 6 for aiming. 7 to
        // 9 swing, 10 moves the ball, 11 shows the splash and 12 pauses. Then either 13 reports
        // the shot and 5 prepares the next one, or 14 scores a holed ball and 15 moves to the next
        // hole, or to 16 when the round is done.
        switch (state) {
            case 3:
                if (uiManager.getTime() >= stateDeadline) {
                    uiManager.hideLoading();
                    prepareShot();
                }
                break;
                
            case 4:
                if (!uiManager.isScoring() && uiManager.getTime() >= stateDeadline) {
                    // A true result means a tile-set image is up; state 3 shows it for 3 s before
                    // calling prepareShot, so the break skips the direct call.
                    if (loadTileSet(holesPlayed + 1)) {
                        super.setState(3);
                        break;
                    }
                    uiManager.invalidate(null);
                    prepareShot();
                }
                break;
                
            case 5:
                prepareShot();
                break;
                
            case 6:
                {
                    long now = uiManager.getTime();
                    // In state 6 a non-zero deadline is the HUD timeout; zeroing it on expiry also
                    // lets an auto swing start below.
                    if (stateDeadline > 0L && now >= stateDeadline) {
                        uiManager.setDisplayActive(false);
                        stateDeadline = 0L;
                    }
                    
                    if (!uiManager.m_menu.visible && !uiManager.isPaused()) {
                        // Blink the aim cursor
                        if (now >= cursorBlinkTime) {
                            ArcIndicator aimOverlay = uiManager.m_aimArrow;
                            boolean wasVisible = aimOverlay.visible;
                            aimOverlay.setVisible(!wasVisible);
                            // The cursor shows and hides for 400 ms each, so it blinks symmetrically.
                            cursorBlinkTime = uiManager.getTime() + 400L;
                        }
                        
                        // Periodically vary the wind speed around its base
                        if (now >= nextGustTime && player.lie != 6 && player.lie != 8) {
                            // The flag is read before incrementing, so over the 11-step cycle
                            // steps 0 to 5 move the speed below baseWindSpeed and steps 6 to 10
                            // move it above.
                            boolean upward = gustStep > 5;
                            if (++gustStep > 10) {
                                gustStep = 0;
                            }
                            // For a non-negative random value the offset is 0..gustRange; wind 1
                            // gives range 3, so windSpeed lands within baseWindSpeed plus or minus
                            // 3.
                            int offset = uiManager.nextRandom() % (gustRange + 1);
                            if (upward) {
                                windSpeed = baseWindSpeed + offset;
                            } else {
                                windSpeed = baseWindSpeed - offset;
                            }
                            uiManager.m_hintBox.setHint(holeWindDirection, windSpeed, true);
                            nextGustTime = uiManager.getTime() + 5000L;
                        }
                    }
                    
                    // An auto swing waits until the HUD timeout has cleared the deadline.
                    if (swingHeld && stateDeadline == 0L) {
                        autoSwing();
                    }
                    break;
                }
                
            case 8:
                if (uiManager.m_powerMeter.isDone()) {
                    super.setState(9);
                }
                break;
                
            case 9:
                if (uiManager.getTime() >= stateDeadline) {
                    launchShot(uiManager.m_powerMeter.power, uiManager.m_powerMeter.spin);
                }
                break;
                
            case 10:
                if (uiManager.getTime() >= stateDeadline) {
                    stepBall();
                }
                // Holding swing in fast mode runs the whole remaining path in one update.
                if (swingHeld && fastMode) {
                    finishBallMoves();
                }
                break;
                
            case 11:
                if (!uiManager.isSplashShown()) {
                    super.setState(12);
                }
                break;
                
            case 12:
                if (uiManager.getTime() >= stateDeadline) {
                    super.setState(player.isFinished() ? 14 : 13);
                }
                break;
                
            case 13:
                if (uiManager.getTime() >= stateDeadline) {
                    super.setState(5);
                }
                break;
                
            case 14:
                if (uiManager.getTime() >= stateDeadline) {
                    super.setState(15);
                }
                break;
                
            case 15:
                if (uiManager.getTime() >= stateDeadline) {
                    // holesPlayed counts completed holes and is raised on entering 14.
                    if (holesPlayed >= holesInRound) {
                        super.setState(16);
                        break;
                    }
                    nextHole();
                }
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Advance to next state
     */
    public final void advanceState() {
        // Aiming only ends while the HUD is hidden.
        if (state == 6 && !uiManager.m_menu.visible) {
            super.setState(7);
        } else if (state == 7) {
            super.setState(8);
        } else if (state == 8) {
            uiManager.m_powerMeter.advance();
        }
    }
    
    /**
     * Reset for a new round
     */
    private final void resetRound() {
        currentHole = 0;
        firstHole = 1;
        holesPlayed = 0;
        // startRound() then sets holesInRound from its round argument.
        holesInRound = 18;
        totalStrokes = 0;
        player.reset();
        shot = null;
        baseWindSpeed = 0;
        windSpeed = 0;
        gustRange = 0;
        holeWindDirection = 1;
        windDir = 1;
        gustStep = 0;
        stateDeadline = 0L;
        cursorBlinkTime = 0L;
        nextGustTime = 0L;
        difficulty = 1;
    }
    
    /**
     * Start a new round
     */
    public final boolean startRound(GolfUIManager uiMgr, int wind, int round) {
        // Only the first manager passed is kept; later calls ignore the argument.
        if (this.uiManager == null) {
            this.uiManager = uiMgr;
        }
        
        resetRound();
        
        // One random value drives the wind, the wind speed offset and a random start hole.
        // Example: 7 gives windDir 8, speed offset 0 and start hole 8.
        int randomSeed = uiManager.nextRandom();
        windDir = 1 + randomSeed % 8;
        
        switch (wind) {
            case 0:
                baseWindSpeed = 4;
                break;
            case 1:
                baseWindSpeed = 12;
                break;
            default:
                baseWindSpeed = 18;
                break;
        }
        
        // The range comes from the base value before the offset: bases 4, 12 and 18 give 1, 3 and
        // 4.
        gustRange = baseWindSpeed / 4;
        // Shifts the center by -2..+2.
        baseWindSpeed = baseWindSpeed + randomSeed % 5 - 2;
        windSpeed = baseWindSpeed;
        
        // 0 plays one hole and 1 plays three holes, both from a random start; 2 and 3 play nine
        // holes from hole 1 or hole 10; any other value plays all 18 from hole 1.
        switch (round) {
            case 0:
                holesInRound = 1;
                firstHole = (short)(randomSeed % 18 + 1);
                break;
            case 1:
                holesInRound = 3;
                firstHole = (short)(randomSeed % 18 + 1);
                break;
            case 2:
            case 3:
                holesInRound = 9;
                firstHole = (short)(round == 2 ? 1 : 10);
                break;
            default:
                holesInRound = 18;
                firstHole = 1;
                break;
        }
        
        difficulty = 1;
        // "E" gives 0, "H" gives 2, and any other code gives 1.
        String diffCode = ParTable.difficultyCode;
        if (diffCode.compareTo("E") == 0) {
            difficulty = 0;
        } else if (diffCode.compareTo("H") == 0) {
            difficulty = 2;
        }
        
        nextHole();
        return true;
    }
    
    /**
     * Advance to the next hole
     */
    private final void nextHole() {
        // Zero marks the round's first hole. Later holes count up and wrap past 18 to 1, so three
        // holes from 17 play 17, 18, 1.
        if (currentHole == 0) {
            currentHole = firstHole;
        } else {
            currentHole++;
        }
        
        if (currentHole > 18) {
            currentHole = 1;
        }
        
        // The manager starts the hole before state 4 is entered, so state 4 waits on its loading.
        uiManager.startHole();
        super.setState(4);
    }
    
    /**
     * Set up the given hole
     */
    public final void setHole(HoleInfo newHole) {
        hole = newHole;
        
        player.currentStrokes = 0;
        player.ballPos.copyFrom(hole.tee);
        player.lie = 1;
        // distanceToPin is shown raw while putting and divided by 3 otherwise, hence the factor 3.
        player.distanceToPin = hole.yards * 3;
        
        int newWindDirection = windDir + 1;
        newWindDirection -= hole.orientation;
        
        // A single +8 maps results -7..0 onto 1..8; for example, windDir 2 and orientation 5 give -2,
        // then 6.
        if (newWindDirection < 1) {
            newWindDirection += 8;
        }
        
        holeWindDirection = newWindDirection;
        stateDeadline = uiManager.getTime() + 200;
        uiManager.clearDirty();
    }
    
    /**
     * Prepare for shot action
     */
    private final void prepareShot() {
        // State 0 is idle in update(), so no timed step runs during setup.
        super.setState(0);
        shot = null;
        
        // Check if we need to zoom
        boolean isInView = uiManager.isPointInView(player.ballPos);
        boolean needZoom = !isInView;
        
        // If the zoom fails, the midlet's exit path runs and the state stays 0.
        if (!uiManager.setZoom(needZoom)) {
            uiManager.midlet.ExitIfNULL(null);
            return;
        }
        
        player.club = HoleScores.clubForDistance(player.distanceToPin, player.lie);
        boolean onTee = (player.ballPos.x == hole.tee.x && player.ballPos.y == hole.tee.y);
        // The shot from the tee aims at hole.target; later shots aim at hole.pin.
        Point targetPoint = onTee ? hole.target : hole.pin;
        
        player.heading = HoleScores.angleBetween(player.ballPos, targetPoint);
        // aimStep becomes the nudge step in nudgeAim: 5 for far balls, 2 for near ones. With a
        // move scale of 3, distanceToPin 195 gives 65 and step 5.
        player.aimStep = player.distanceToPin / uiManager.getMoveScale() >= 65 ? 5 : 2;
        
        updateHud(true);
        super.setState(6);
        uiManager.midlet.SetSoftMenus(GolfMidlet.kSoftMenu_Standard);
        uiManager.midlet.ClearHoleLoadingText();
        // Re-armed after entering 6, so the HUD timeout counts from here.
        stateDeadline = uiManager.getTime() + (fastMode && swingHeld ? 200 : 3250);
    }
    
    /**
     * Update HUD display
     */
    public final void updateHud(boolean show) {
        MenuPanel hud = uiManager.m_menu;
        hud.clear();
        int y = 1;
        
        // A club of 14 or above counts as putting: distances are shown raw instead of
        // divided by 3.
        boolean isPutting = player.club >= 14;
        
        // Shows the number of the stroke about to be played.
        String value = Hint.getText(48, Integer.toString(player.currentStrokes + 1));
        hud.setLine(y++, value);
        
        if (isPutting) {
            value = "   " + Hint.getText(49, Integer.toString(player.distanceToPin));
        } else {
            value = "   " + Hint.getText(50, Integer.toString(player.distanceToPin / 3));
        }
        
        hud.select(y);
        hud.setLine(y++, value);
        
        int divisor = isPutting ? 1 : 3;
        value = Hint.getText(isPutting ? 17 : 18, HoleScores.clubLabel(player.club, false), 
                           Integer.toString(HoleScores.clubDistance(player.club) / divisor));
        hud.setLine(y++, value);
        
        value = Hint.getText(6, HoleScores.lieName(player.lie));
        hud.setLine(y++, value);
        
        value = Hint.getText(47, Integer.toString(currentHole), Integer.toString(hole.par));
        hud.setLine(y++, value);
        
        value = "    " + Hint.getText(4, Integer.toString(hole.yards));
        hud.setLine(y++, value);
        
        uiManager.setDisplayActive(show);
        
        // Only a shown HUD arms the timeout that update() uses to hide it.
        if (show) {
            stateDeadline = uiManager.getTime() + (fastMode && swingHeld ? 200 : 3250);
        }
    }
    
    /**
     * Called on entering a state
     */
    public final void onStateChanged(int newState) {
        switch (newState) {
            case 3:
                stateDeadline = uiManager.getTime() + (fastMode && swingHeld ? 200 : 3000);
                break;
                
            case 5:
                // prepareShot requests zoom = !inView, so equal values mean the zoom is about to
                // change; only then is the loading text shown.
                if (uiManager.isPointInView(player.ballPos) == uiManager.m_fullScreen) {
                    uiManager.midlet.ShowHoleLoadingText(3);
                }
                break;
                
            case 6:
                Aim aim;
                aim = new Aim();
                aim.heading = 0;
                aim.position.copyFrom(player.ballPos);
                uiManager.scrollToTarget(aim, true);
                uiManager.m_aimArrow.layout(player.ballPos, player.heading);
                cursorBlinkTime = uiManager.getTime() + 400;
                Hint hintBox = uiManager.m_hintBox;
                
                // On lies 6 and 8 the hint is the hole's fixed slope; otherwise it is the varying
                // wind, matching launchShot.
                if (player.lie == 6 || player.lie == 8) {
                    hintBox.setHint(hole.slopeDirection, hole.slope, false);
                } else {
                    hintBox.setHint(holeWindDirection, windSpeed, true);
                }
                
                hintBox.setVisible(true);
                // The power meter is hidden and reset before the next swing.
                uiManager.m_powerMeter.setVisible(false);
                uiManager.m_powerMeter.reset();
                uiManager.rootWidget = null;
                uiManager.midlet.SetSoftMenus(GolfMidlet.kSoftMenu_Standard);
                break;
                
            case 7:
                uiManager.m_powerMeter.setVisible(true);
                uiManager.m_aimArrow.setVisible(false);
                uiManager.setDisplayActive(false);
                uiManager.invalidate(null);
                uiManager.flushDirty();
                // The power meter stays rootWidget until state 9 is left.
                uiManager.rootWidget = uiManager.m_powerMeter;
                break;
                
            case 8:
                uiManager.m_powerMeter.advance();
                break;
                
            case 9:
                // Zero delay: the shot launches on the next update.
                stateDeadline = uiManager.getTime() + 0L;
                break;
                
            case 10:
                aim = new Aim();
                shot.nextPathPoint(aim);
                uiManager.scrollToTarget(aim, false);
                uiManager.m_aimArrow.setVisible(false);
                uiManager.m_hintBox.setVisible(false);
                // Further ball steps follow every 50 ms in update().
                stateDeadline = uiManager.getTime() + 50L;
                break;
                
            case 11:
                if (player.lie == 9) {
                    uiManager.m_ballMarker.setVisible(false);
                } else if (shot.aimOverridden) {
                    uiManager.m_ballMarker.setVisible(false);
                } else if (player.club < 14) {
                    // The splash appears only for non-putts that were not overridden and not in
                    // lie 9, and never while fast-forwarding.
                    if (!fastMode || !swingHeld) {
                        uiManager.showSplash();
                    }
                }
                break;
                
            case 12:
                stateDeadline = uiManager.getTime() + (fastMode && swingHeld ? 200 : 700);
                
                // Overridden shots keep the base pause, lie 9 continues at once, and putts wait
                // 500 ms more.
                if (shot.aimOverridden) {
                    stateDeadline += 0L;
                } else if (player.lie == 9) {
                    stateDeadline = 0L;
                } else if (player.club >= 14) {
                    stateDeadline += 500L;
                }
                break;
                
            case 13:
                uiManager.m_menu.clear();
                String message = new String();
                String vertical;
                
                if (shot.aimOverridden) {
                    if (shot.lastResult == 4) {
                        // Only lastResult 4 or 7 gets a first line; other values leave it empty.
                        message = Hint.getText(1);
                    } else if (shot.lastResult == 7) {
                        message = Hint.getText(2);
                    }
                    vertical = Hint.getText(3);
                } else {
                    // shotStart holds the ball's spot before the shot (set in launchShot), so this
                    // is the distance just travelled.
                    int distance = Hint.distance(player.ballPos, player.shotStart);
                    
                    // Here only club 14 shows the raw distance; every other value is
                    // divided by 3.
                    if (player.club != 14) {
                        int yards = distance / 3;
                        message = Hint.getText(4, Integer.toString(yards));
                    } else {
                        message = Hint.getText(5, Integer.toString(distance));
                    }
                    
                    vertical = Hint.getText(6, HoleScores.lieName(shot.result));
                }
                
                uiManager.showMessage(message, vertical);
                stateDeadline = uiManager.getTime() + (fastMode && swingHeld ? 200 : 2500);
                break;
                
            case 14:
                // Stats are saved before recordHole() runs and before holesPlayed counts this
                // hole.
                recordHoleStats();
                player.recordHole(currentHole);
                // totalStrokes sums pars, so totalRel is the round's score against par.
                totalStrokes += hole.par;
                holesPlayed++;
                
                // currentHole runs 1..18, indexing holeScores 0..17.
                int relativeScore = player.holeScores[currentHole - 1] - hole.par;
                int scoreResource = 0;
                
                // One stroke on a par 3 gets text 56. Scores from -3 to +3 map to texts 37..43, so
                // par gives 40; anything else is printed as a signed number.
                if (hole.par == 3 && relativeScore == -2) {
                    scoreResource = 56;
                } else if (relativeScore >= -3 && relativeScore <= 3) {
                    scoreResource = 37 + relativeScore + 3;
                }
                
                String relKey;
                String scoreDisplay;
                
                if (scoreResource == 0) {
                    if (relativeScore > 0) {
                        relKey = "+" + relativeScore;
                    } else {
                        relKey = Integer.toString(relativeScore);
                    }
                } else {
                    relKey = Hint.getText(scoreResource);
                }
                
                int totalRel = player.totalScore - totalStrokes;
                
                if (totalRel == 0) {
                    scoreDisplay = Hint.getText(52);
                } else if (totalRel > 0) {
                    scoreDisplay = "+" + Integer.toString(totalRel);
                } else {
                    scoreDisplay = Integer.toString(totalRel);
                }
                
                scoreDisplay = Hint.getText(53, scoreDisplay, 
                                          Integer.toString(holesPlayed));
                uiManager.showMessage(relKey, scoreDisplay);
                stateDeadline = uiManager.getTime() + (fastMode && swingHeld ? 200 : 4000);
                break;
                
            case 15:
                stateDeadline = 0L;
                break;
                
            case 16:
                uiManager.flushDirty();
                uiManager.showMessage(Hint.getText(36), 
                                    Hint.getText(55));
                break;
        }
    }
    
    /**
     * Handle state leaving
     */
    public final void onStateLeaving(int oldState) {
        switch (oldState) {
            case 4:
                uiManager.midlet.ClearHoleLoadingText();
                break;
                
            case 6:
                stateDeadline = 0L;
                break;
                
            case 9:
                uiManager.m_powerMeter.setVisible(false);
                uiManager.rootWidget = null;
                break;
                
            case 13:
            case 14:
            case 15:
            case 16:
                uiManager.hideMessage();
                uiManager.setDisplayActive(false);
                uiManager.invalidate(null);
                break;
        }
    }
    
    /**
     * Skip pending animations
     */
    public final void skipPending() {
        // Zeroing the deadline makes timed states advance on the next update.
        boolean isMessageState = (state == 13 || state == 14 || state == 15 || state == 12);
        
        if (isMessageState || state == 4 || state == 3) {
            stateDeadline = 0L;
        } else if (state == 10) {
            finishBallMoves();
        } else if (state == 11) {
            uiManager.hideSplash();
        }
    }
    
    /**
     * Resume from result
     */
    public final void resumeFromResult() {
        if (state == 7) {
            // Leaving state 7 returns to aiming without taking a shot.
            super.setState(6);
            
        } else if (state == 13 || state == 14 || state == 15) {
            skipPending();
        }
    }
    
    /**
     * Toggle the info display
     */
    public final void confirmAim() {
        uiManager.toggleDisplay();
        
        // Showing the HUD restarts its timeout; hiding it leaves the deadline as it is.
        if (uiManager.m_menu.visible) {
            stateDeadline = uiManager.getTime() + 
                (fastMode && swingHeld ? 200 : 3250);
        }
    }
    
    /**
     * Select club for shot
     */
    public final void selectClub(int club) {
        // Clubs can only change while aiming.
        if (!isAiming()) {
            return;
        }
        
        player.club = club;
        updateHud(true);
    }
    
    /**
     * Start shot
     */
    public final void launchShot(int power, int spin) {
        uiManager.setDisplayActive(false);
        // shotStart keeps the pre-shot position for the distance message in state 13.
        player.shotStart.copyFrom(player.ballPos);
        int windStrength = 0;
        int windDirection = 0;
        
        // A putt from lie 6 or 8 uses the hole's fixed hint, other putts pass 0, 0, and full
        // shots pass the wind.
        if (player.club >= 14 && (player.lie == 6 || player.lie == 8)) {
            windStrength = hole.slope;
            windDirection = hole.slopeDirection;
        } else if (player.club < 14) {
            windStrength = windSpeed;
            windDirection = holeWindDirection;
        }
        
        shot = new ShotPath(uiManager);
        shot.computeShot(player.club, power, spin, player.ballPos, 
                        player.heading, player.lie, hole.pin, windDirection, windStrength);
        // The ball's final spot, lie and remaining distance are set now; state 10 only animates
        // the path.
        player.ballPos.copyFrom(shot.currentAim());
        player.lie = shot.result;
        player.distanceToPin = Hint.distance(player.ballPos, hole.pin);
        player.currentStrokes++;
        
        if (shot.aimOverridden) {
            // An overridden shot costs one extra stroke.
            player.currentStrokes++;
        }
        
        // greenInRegulation is set when lie 6 or 9 is reached with fewer strokes than par - 1;
        // recordHoleStats counts it.
        if (player.currentStrokes < hole.par - 1) {
            if (player.lie == 6  || player.lie == 9) {
                player.greenInRegulation = true;
            }
        }
        
        // On par 4 and 5, a first shot with lastResult 2 stores its tee distance divided by 3 for
        // totalPoints.
        if (hole.par > 3 && player.currentStrokes == 1 && shot.lastResult == 2) {
            player.driveDistance = Hint.distance(hole.tee, player.ballPos) / 3;
        }
        
        super.setState(10);
    }
    
    /**
     * Automatic swing action
     */
    public final void autoSwing() {
        if (aimAssist) {
            swingWithJitter();
        } else {
            swingPlain();
        }
    }
    
    /**
     * Auto-swing without randomness
     */
    public final void swingPlain() {
        if (state != 6) {
            return;
        }
        
        int distance = HoleScores.clubDistance(player.club);
        // Power is the percentage of the club's distance still to go, capped at 100:
        // distanceToPin 300 with a distance of 600 gives 50.
        int power = (player.distanceToPin * 100) / distance;
        
        if (power > 100) {
            power = 100;
        }
        
        int spin = 0;
        launchShot(power, spin);
    }
    
    /**
     * Auto-swing with random jitter
     */
    public final void swingWithJitter() {
        if (state != 6) {
            return;
        }
        
        int distance = HoleScores.clubDistance(player.club);
        int power = (player.distanceToPin * 100) / distance;
        
        if (power > 100) {
            power = 100;
        }
        
        // Jitter is about plus or minus 15% of power and is not re-capped: power 100 gives swing
        // 30 and a result of 85..114. Power 3 or less gives swing 0 and no jitter.
        if (player.distanceToPin > 4) {
            int maxSwing = 30;
            int swing = (maxSwing * power) / 100;
            if (swing > 0) {
                power = power + (uiManager.nextRandom() % swing - swing / 2);
            }
        }
        
        // Spin falls in -10..9 for a non-negative random value.
        int spin = -10 + uiManager.nextRandom() % 20;
        launchShot(power, spin);
    }
    
    /**
     * Rotate aim
     */
    public final void rotateAim(int amount) {
        // The rotation direction flips when the ball lies below hole.pin (larger y).
        if (player.ballPos.y > hole.pin.y) {
            amount = -amount;
        }
        
        player.rotate(amount);
        uiManager.m_aimArrow.layout(player.ballPos, player.heading);
        // The overlay is forced visible and its blink restarted, so each nudge shows at once.
        uiManager.m_aimArrow.setVisible(true);
        cursorBlinkTime = uiManager.getTime() + 400L;
    }
    
    /**
     * Rotate aim by direction
     */
    public final void nudgeAim(boolean left) {
        // The step size is aimStep from prepareShot, either 2 or 5.
        rotateAim((left ? -1 : 1) * player.aimStep);
    }
    
    /**
     * Finish shot animation quickly
     */
    private final void finishBallMoves() {
        if (state != 10) {
            return;
        }
        
        // Each stepBall either stays in 10 or moves to 11, so the loop ends at the path's end or
        // when the ball leaves the view.
        while (state == 10) {
            stepBall();
        }
        
        stateDeadline = 0L;
    }
    
    /**
     * Move ball one step in path
     */
    private final void stepBall() {
        Aim aim = new Aim();
        boolean hasMore = shot.nextPathPoint(aim);
        
        // A ball leaving the view ends the flight early, with the ball marker hidden and the screen
        // invalidated.
        if (!Hint.contains(aim.position, uiManager.getActiveBounds())) {
            uiManager.m_ballMarker.setVisible(false);
            uiManager.invalidate(null);
            super.setState(11);
        } else {
            uiManager.scrollToTarget(aim, false);
            
            if (hasMore) {
                stateDeadline = uiManager.getTime() + 50L;
            } else {
                super.setState(11);
            }
        }
    }
    
    /**
     * Load stats from store
     */
    public final StatsStore loadStats() {
        StatsStore store = new StatsStore();
        
        // A failed load returns null, and recordHoleStats then records and saves nothing.
        if (!store.loadStats()) {
            return null;
        }
        
        return store;
    }
    
    /**
     * Record hole statistics
     */
    public final void recordHoleStats() {
        StatsStore store = loadStats();
        if (store == null) {
            return;
        }
        
        HoleStats stats = store.stats;
        
        // Pars 3, 4 and 5 each raise their own counter and add the strokes to their own total;
        // other pars touch neither.
        switch (hole.par) {
            case 3:
                stats.yardage++;
                stats.totalYardage += player.currentStrokes;
                break;
                
            case 4:
                stats.handicap++;
                stats.totalStrokes += player.currentStrokes;
                break;
                
            case 5:
                stats.bestStrokes++;
                stats.totalPar += player.currentStrokes;
                break;
        }
        
        if (player.greenInRegulation) {
            stats.bestRound++;
        }
        
        if (hole.par > 3) {
            stats.lastPar++;
            
            if (player.driveDistance > 0) {
                stats.lastStrokes++;
                stats.totalPoints += player.driveDistance;
            }
        }
        
        // Only results from -3 to +1 against par are counted; one stroke on a par 3 also raises
        // backPar.
        switch (player.currentStrokes - hole.par) {
            case -3:
                stats.frontPar++;
                break;
                
            case -2:
                stats.frontStrokes++;
                
                if (hole.par == 3) {
                    stats.backPar++;
                }
                break;
                
            case -1:
                stats.backStrokes++;
                break;
                
            case 0:
                stats.frontYardage++;
                break;
                
            case 1:
                stats.backYardage++;
                break;
        }
        
        store.saveStats();
    }
    
    /**
     * Wrap a hole number into the range 1..18
     */
    public static short wrapHole(short hole) {
        int holeCount = 18;
        int wrapped = hole;
        
        // Values up to 18, including 0 and negatives, pass unchanged; 19 gives 2 and 36 gives 1.
        if (hole > holeCount) {
            wrapped = hole % holeCount + 1;
        }
        
        return (short)wrapped;
    }
    
    /**
     * Show the tile set loading image on every third hole
     */
    public final boolean loadTileSet(int index) {
        boolean loaded = false;
        
        // Indexes 1, 4, 7 and so on show the image; called with holesPlayed + 1, this means the
        // first hole and every third hole after it.
        if (index % 3 == 1) {
            uiManager.midlet.SetSoftMenus(GolfMidlet.kSoftMenu_None);
            String path = uiManager.midlet.GetResDirectory() + "ts1.png";
            loaded = uiManager.showLoadingImage(path);
        }
        
        return loaded;
    }
}
