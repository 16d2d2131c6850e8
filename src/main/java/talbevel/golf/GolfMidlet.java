/*
 * Runs the golf MIDlet: it builds the canvas, the UI manager, the game and the shared commands,
 * then on the first startApp schedules a GameTimerTask every 20 ms, with GiveTime as the per-tick
 * entry point. Each tick applies at most one buffered key press, then either runs one queued delay
 * code or ticks the UI manager and updates the game. Several command callbacks and menu selections
 * only store a code in delayedAction, so the screen change happens on a later tick. The pendingKey
 * and delayedAction fields carry work from the event callbacks to the tick. Menus, alerts, the
 * options form and the hole-loading form are swapped in and out of the Display, and
 * OKToServiceGame decides from that which ticks may advance the game.
 */
package talbevel.golf;

import unnamed.GameTimerTask;
import unnamed.Hint;
import unnamed.HoleScores;
import unnamed.ParTable;
import unnamed.StatsStore;

public class GolfMidlet extends javax.microedition.midlet.MIDlet implements javax.microedition.lcdui.CommandListener {

    /**
     * Measured in the units of m_UIManager.getTime(). ShowHoleLoadingText and UpdateProgress both
     * push nextProgressUpdateTime this far ahead.
     */
    public static final int kProgressUpdateInterval = 1000;

    /**
     * Codes for SetSoftMenus, each naming the left/right command pair installed on the canvas.
     * Every code except kSoftMenu_None keeps the soft-menu band out of the UI manager's display
     * rect.
     */
    public static final int kSoftMenu_None = 0;
    public static final int kSoftMenu_Standard = 1;
    public static final int kSoftMenu_Scorecard1 = 2;
    public static final int kSoftMenu_Scorecard2 = 3;
    public static final int kSoftMenu_ExitOnly = 4;
    public static final int kSoftMenu_Blanks = 5;

    /**
     * Codes held in delayedAction and run by processDelayedAction on a later tick. Zero means
     * nothing is pending, so no code may be 0.
     */
    public static final int kDelayCode_Stats = 1;
    public static final int kDelayCode_CourseInfo = 2;
    public static final int kDelayCode_LegalText = 3;
    public static final int kDelayCode_HowToPlay = 4;

    public static final int kDelayCode_StartGame = 5;
    public static final int kDelayCode_ClubMenu = 6;
    public static final int kDelayCode_ShowScore = 7;
    public static final int kDelayCode_Credits = 8;
    public static final int kDelayCode_ShotInfo = 9;
    public static final int kDelayCode_FullRedraw = 10;
    public static final int kDelayCode_MainMenu = 11;
    public static final int kDelayCode_Exit = 12;
    public static final int kDelayCode_Done = 13;
    public static final int kDelayCode_ShowStandardSoftMenu = 14;

    /**
     * Only one code is held. A second call before the next tick replaces the first.
     */
    public void SetDelayedAction( int act) { delayedAction = act; }
    public boolean HasDelayedAction() { return delayedAction != 0; }

    public String GetResDirectory() {
        return "/talbevel/golf/res/";
    }

    public int m_NumColors;
    /**
     * The canvas area minus a band of m_SoftMenuOverlapDist rows at the bottom; m_FullDisplayRect
     * holds the whole canvas. For example, a 176x208 canvas with SoftMenuHt 20 gives 176x188 here.
     * SetSoftMenus hands one of these two objects to the UI manager.
     */
    public AEERect m_DisplayRect = new AEERect();
    public AEERect m_FullDisplayRect = new AEERect();
    public javax.microedition.lcdui.Display m_Display;
    public GolfCanvas m_Canvas;
    public GolfGame m_Game;

    public GolfUIManager m_UIManager;
    public javax.microedition.lcdui.Command exitCommand, okCommand, menuCommand, backCommand, continueCommand, resumeCommand;
    public javax.microedition.lcdui.Command softMenuLeftCommand, softMenuRightCommand;
    public javax.microedition.lcdui.Command quitCommand, returnCommand;
    public javax.microedition.lcdui.Command blankLeftCommand, blankRightCommand;
    /**
     * Also serves as the started flag: startApp does full setup only while this is null, and
     * destroyApp clears it.
     */
    public java.util.Timer gameTimer;
    public GameTimerTask timerTask;
    /**
     * When true, DoKeyPress drops keys and OKToServiceGame refuses to advance the game.
     */
    public boolean inputLocked;
    /**
     * A single-slot key buffer where 0 means empty. A key posted before the previous one is
     * consumed replaces it.
     */
    public int pendingKey;

    public javax.microedition.lcdui.List menuList;
    /**
     * 1 means menuList is the 16-entry club list, whose selection goes to selectClub. 2 means it
     * is the eight-item list, whose selection becomes a delay code. 0 means no menu.
     */
    public int menuType;
    public int delayedAction;
    /**
     * Non-null while the options form is in use. kDelayCode_StartGame reads its choices and then
     * clears it, and returnCommand goes back to it while it is set.
     */
    public OptionsScreen m_pOptionsScreen;
    /**
     * Re-entry guard for GiveTime: a call that arrives while one is running returns at once.
     */
    public boolean servicing;
    public int m_SoftMenuOverlapDist;
    /**
     * Set by ShowErrorExitDialog. It stops game servicing and makes exitCommand quit without the
     * confirm form.
     */
    public boolean errorShown;
    
    /**
     * Non-null while the loading form is up. It keeps OKToServiceGame true even though the canvas
     * is hidden, so the game goes on updating during loading.
     */
    public javax.microedition.lcdui.Form holeLoadingForm;
    public javax.microedition.lcdui.Gauge progressGauge;
    public long nextProgressUpdateTime;

    /**
     * m_Display stays null until startApp, so nothing here can show a screen. Hint.midlet is
     * assigned before the UI manager and canvas are constructed.
     */
    public GolfMidlet() {
        Hint.midlet = this;
        m_UIManager = new GolfUIManager(this);
        m_Canvas = new GolfCanvas(this);

        exitCommand = new javax.microedition.lcdui.Command( Hint.getText( 881), javax.microedition.lcdui.Command.EXIT, 1);
        menuCommand = new javax.microedition.lcdui.Command( Hint.getText( 884), javax.microedition.lcdui.Command.SCREEN, 1);
        backCommand = new javax.microedition.lcdui.Command( Hint.getText( 887), javax.microedition.lcdui.Command.BACK, 1);
        okCommand = new javax.microedition.lcdui.Command( Hint.getText( 883), javax.microedition.lcdui.Command.OK, 1);
        continueCommand = new javax.microedition.lcdui.Command( Hint.getText( 889), javax.microedition.lcdui.Command.OK, 1);
        resumeCommand = new javax.microedition.lcdui.Command( Hint.getText( 888), javax.microedition.lcdui.Command.OK, 1);
        quitCommand = new javax.microedition.lcdui.Command( Hint.getText( 890), javax.microedition.lcdui.Command.EXIT, 1);
        returnCommand = new javax.microedition.lcdui.Command( Hint.getText( 891), javax.microedition.lcdui.Command.BACK, 1);
        // A one-space label lets kSoftMenu_Blanks fill both soft keys with no visible text.
        // commandAction has no branch for these commands, so pressing one only triggers the
        // state-7 resume.
        blankLeftCommand = new javax.microedition.lcdui.Command( " ", javax.microedition.lcdui.Command.OK, 1);
        blankRightCommand = new javax.microedition.lcdui.Command( " ", javax.microedition.lcdui.Command.OK, 1);
        
        m_Canvas.setCommandListener( this);
        m_Game = new GolfGame();
    }

    /**
     * After the first start, gameTimer is non-null, so a later call (a resume) only asks the UI
     * manager to refresh.
     */
    public void startApp() {
        if (gameTimer != null) {
            if (m_UIManager != null) {
                m_UIManager.refreshOnResume();
            }
            return;
        }

        m_Display = javax.microedition.lcdui.Display.getDisplay( this);
        m_Display.setCurrent( m_Canvas);
        m_NumColors = m_Display.numColors();
        m_DisplayRect.width = m_Canvas.getWidth();
        m_DisplayRect.height = m_Canvas.getHeight();
        // Integer.parseInt throws NumberFormatException if the SoftMenuHt property is absent or
        // not a number.
        m_SoftMenuOverlapDist = Integer.parseInt( getAppProperty( "SoftMenuHt"));

        // The full rect is copied before the height is cut, so m_FullDisplayRect keeps the whole
        // canvas height.
        m_FullDisplayRect.copyFrom( m_DisplayRect);
        m_DisplayRect.height -= m_SoftMenuOverlapDist;
        
        // On failure no timer is created, so GiveTime is never driven, and a later start finds no
        // UI manager and stops here again.
        if (m_UIManager == null || !m_UIManager.refreshDisplay()) {
            m_UIManager = null;
            return;
        }

        // No commands are installed yet, so SetSoftMenus(kSoftMenu_None) returns early without
        // setting displayRect. That is why it is assigned explicitly below.
        SetSoftMenus( kSoftMenu_None);
        m_UIManager.displayRect = m_FullDisplayRect;
        m_UIManager.setState( 3);

        gameTimer = new java.util.Timer();
        timerTask = new GameTimerTask(this);
        // The first run comes after 20 ms, then fixed-delay runs every 20 ms on the Timer's own
        // thread.
        gameTimer.schedule( timerTask, 20, 20);
    }

    public void pauseApp() { }
    /**
     * The task is cancelled before the timer. With both nulled, a later startApp would run full
     * setup again.
     */
    public void destroyApp(boolean unconditional) {
    	if (timerTask != null) {
    		timerTask.cancel();
    		timerTask = null;
    	}
        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer = null;
        }
    }

    /**
     * The menuList test comes before the command tests, so okCommand and backCommand coming from a
     * menu never reach the later branches.
     */
    public void commandAction( javax.microedition.lcdui.Command c, javax.microedition.lcdui.Displayable disp) {
        if (m_Game.state == 7) {
            // From any command while showing result, resume game
            m_Game.resumeFromResult();
        }
        
        if (disp == menuList) {
            // The index, the menu type and the current screen are captured before KillMenu clears
            // menuType.
            int index = menuList.getSelectedIndex();
            int mt = menuType;
            javax.microedition.lcdui.Displayable current = m_Display.getCurrent();
            KillMenu();
            // backCommand only closes the menu and falls through to restoring the canvas.
            if (c == okCommand || c == menuList.SELECT_COMMAND) {
                if (mt == 1) {
                    m_Game.selectClub( index + 1);
                } else if (mt == 2) {
                    setDelayedActionFromMenu( index);
                }
            }
            // A queued delay code also skips the switch and leaves the screen to that action. For
            // example, the credits entry queues kDelayCode_Credits, and its alert itself returns
            // to the canvas.
            if (m_Display.getCurrent() == current && delayedAction == 0) {
                // give the UIManager back control (unless we've displayed another menu)
                m_Display.setCurrent( m_Canvas);
            }
        } else if (c == menuCommand) {
            delayedAction = kDelayCode_MainMenu;
        } else if (c == exitCommand && !errorShown && m_Game.isShowingResult() == false) {
            javax.microedition.lcdui.Form exitForm = new javax.microedition.lcdui.Form( getAppProperty( "MIDlet-Name"));
            exitForm.append( Hint.getText( 210));
            exitForm.addCommand( returnCommand);
            exitForm.addCommand( quitCommand);
            exitForm.setCommandListener( this);
            m_Display.setCurrent( exitForm);
        } else if (c == quitCommand || (c == exitCommand && errorShown)) {
            destroyApp(true);
            notifyDestroyed();
        } else if (c == returnCommand) {
            if (m_pOptionsScreen != null)
                m_Display.setCurrent( m_pOptionsScreen);
            else if (holeLoadingForm != null)
                m_Display.setCurrent( holeLoadingForm);
            else {
                m_Display.setCurrent( m_Canvas);
                m_UIManager.refreshOnResume();
            }
        } else if (c == resumeCommand || c == continueCommand) {
            delayedAction = kDelayCode_Done;
        }
        
    }

    /**
     * Only drops the references. The caller must set the next screen itself.
     */
    public void KillMenu() {
        if (menuList != null) {
            menuList = null;
            menuType = 0;
        }
    }

    /**
     * Returns true after showing the error dialog, so the caller can bail out with a single test.
     */
    public boolean ExitIfNULL( Object obj) {
        if (obj != null)
            return false;
        ShowErrorExitDialog();
        return true;
    }

    public void ShowErrorExitDialog() {
        javax.microedition.lcdui.Form exitForm = new javax.microedition.lcdui.Form( Hint.getText( 85));
        exitForm.append( Hint.getText( 86));
        exitForm.addCommand( exitCommand);
        exitForm.setCommandListener( this);
        errorShown = true;
        m_Display.setCurrent( exitForm);
    }

    /**
     * A fresh OptionsScreen is built on each call. Because it is non-null, kDelayCode_StartGame
     * can start a round.
     */
    public void DisplayStartupDialog() {
        m_UIManager.clearHoleView();
        m_pOptionsScreen = new OptionsScreen( this);
        m_Display.setCurrent( m_pOptionsScreen);
    }
    
    /**
     * Any Exception from a step is printed and shown as the error-exit dialog. That dialog sets
     * errorShown, which stops game servicing on later ticks.
     */
    public void GiveTime() {
        if (servicing)
            return;
        servicing = true;
        
        try {
            DoKeyPress();
            // A pending delayed action takes the place of a normal tick.
            if ( !processDelayedAction() && OKToServiceGame()) {
                m_UIManager.tick();
                // The UI tick may have switched to another screen
                if (OKToServiceGame()) {
                    m_Game.update();
                }
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            ShowErrorExitDialog();
        }
        servicing = false;
    }

    /**
     * False while a menu, alert or other form is current, unless the loading form exists. That
     * freezes the game behind such screens.
     */
    public boolean OKToServiceGame() {
        if (inputLocked || errorShown)
            return false;
        return m_Canvas.isShown() || holeLoadingForm != null;
    }        

    /**
     * Synchronized with DoKeyPress, so reading and clearing the slot happens in one step.
     */
    public synchronized void PostKeyPress( int k) {
        pendingKey = k;
    }

    /**
     * The key is cleared before the checks, so a key that arrives while input is locked or there
     * is no UI manager is lost.
     */
    public synchronized void DoKeyPress() {
        if (pendingKey == 0)
            return;
            
        int keyCode = pendingKey;
        pendingKey = 0;
        
        if (m_UIManager != null && !inputLocked) {
            // back click special case
            if (m_UIManager.handleBack()) {
                return;
            }

            int gameAction = m_Canvas.getGameAction( keyCode);
            // While paused only up and down act, scrolling the scorecard. All other keys
            // are dropped.
            if (m_UIManager.isPaused()) {
                if (gameAction == GolfCanvas.UP || gameAction == GolfCanvas.DOWN)
                    m_UIManager.setPauseMenuState( gameAction == GolfCanvas.UP);
                return;
            }
            // In this state any key that gets past the pause check only pauses.
            if (m_Game.state == 16) {
                m_UIManager.setPaused( true);
                return;
            }
            
            // Keys are mapped to game actions first, and only keys with no game action reach
            // HandleNumberKey by raw code. On devices where getGameAction maps 4, 5 or 6 to LEFT,
            // FIRE or RIGHT, those digits take the earlier branches.
            switch (gameAction) {
                case GolfCanvas.UP:
                case GolfCanvas.DOWN:
                    HandleUpDownKey( gameAction == GolfCanvas.UP);
                    break;
                case GolfCanvas.LEFT:
                case GolfCanvas.RIGHT:
                    HandleLeftRightKey( gameAction == GolfCanvas.LEFT);
                    break;
                case GolfCanvas.FIRE:
                    HandleSelectKey();
                    break;
                default:
                    HandleNumberKey( keyCode);
                    break;
            }
        }
    }
    
    /**
     * States 6 to 8 advance, state 16 ignores the key, and every other state skips whatever is
     * pending.
     */
    public void HandleSelectKey() {
        switch (m_Game.state) {
            case 6:
            case 7:
            case 8:
                m_Game.advanceState();
                break;
            case 16:
                break;
            default:
                m_Game.skipPending();
                break;
        }
    }

    /**
     * Scrolls 5 units per press, and only while aiming: up gives dy +5 and down gives dy -5.
     */
    public void HandleUpDownKey( boolean up) {
        if (m_Game.isAiming()) {
            m_UIManager.scrollBy( 0, 5 * (up ? 1 : -1));
        }
    }

    /**
     * Left gives dx +5 and right gives dx -5, in the same sign order as the up/down handler.
     */
    public void HandleLeftRightKey( boolean left) {
        if (m_Game.isAiming()) {
            m_UIManager.scrollBy( 5 * (left ? 1 : -1), 0);
        }
    }

    /**
     * Keys 0 and 3 open lists, 4 and 6 nudge the aim, 5 acts like select, and * closes a result.
     * Other codes are ignored.
     */
    public void HandleNumberKey( int keyCode) {
        switch (keyCode) {
            case GolfCanvas.KEY_NUM0:
                showClubMenu();
                break;
            case GolfCanvas.KEY_NUM1:
                DoShotInfo();
                break;
            case GolfCanvas.KEY_NUM3:
                showHoleMenu();
                break;
            case GolfCanvas.KEY_NUM4:
            case GolfCanvas.KEY_NUM6:
                if (m_Game.isAiming())
                    m_Game.nudgeAim( keyCode == GolfCanvas.KEY_NUM4);
                break;
            case GolfCanvas.KEY_NUM5:
                HandleSelectKey();
                break;
            case GolfCanvas.KEY_STAR:
                m_Game.resumeFromResult();
                break;
            default:
                break;
        }
    }

    /**
     * A showing result is closed first, then the aim is confirmed if the game is aiming.
     */
    public void DoShotInfo() {
        if (m_Game.state == 7) {
            m_Game.resumeFromResult();
        }
        if (m_Game.isAiming())
            m_Game.confirmAim();
    }

    /**
     * Builds the 16-entry club list. Its selection reaches commandAction as menuType 1, where
     * index + 1 is passed to selectClub.
     */
    private final void showHoleMenu() {
        if (menuList != null)
            return;

        // Only allow for active holes
        if (m_Game.isAiming() == false)
            return;
        
        // If we're showing the results of the last shot,
        // any keypress should close the alert
        m_Game.resumeFromResult();
        
        // Fixed at 16 entries. The preselected index club - 1 must lie in 0..15 or
        // setSelectedIndex throws.
        String m[] = new String[16];
        String prompt = Hint.getText( 57);
        for (int i = 1; i <= 16; ++i)
            m[i - 1] = HoleScores.clubLabel( i, true);
        menuList = new javax.microedition.lcdui.List(prompt, javax.microedition.lcdui.Choice.IMPLICIT, m, null);
        // For example, club 3 preselects index 2.
        int index = m_Game.player.club - 1;
        menuList.setSelectedIndex( index, true);
        menuList.setCommandListener( this);
        menuList.addCommand( backCommand);
        menuList.addCommand( okCommand);
        m_Display.setCurrent( menuList);
        menuType = 1;
    }

    /**
     * In state 16 no list is shown. Instead kDelayCode_Done is queued, which returns the game to
     * state 2 and opens the options form.
     */
    private final void showClubMenu() {
        if (m_Game.state == 16) {
            SetDelayedAction( kDelayCode_Done);
            return;
        }

        if (menuList != null || !m_Game.isAiming())
            return;
        // If we're showing the results of the last shot,
        // any keypress should close the alert
        m_Game.resumeFromResult();
        // The UI manager's display is turned inactive and its pause cleared before the list takes
        // the screen.
        m_UIManager.setDisplayActive( false);
        m_UIManager.setPaused( false);

        // Texts 201 to 208 fill indices 0 to 7 in order, matching the table in
        // setDelayedActionFromMenu. For example, text 205 lands at index 4, which queues
        // kDelayCode_CourseInfo.
        String[] items = new String[8];
        String prompt = Hint.getText( 200);
        for (int i = 201; i <= 208; ++i) {
            items[i - 201] = Hint.getText( i);
        }
        menuList = new javax.microedition.lcdui.List(prompt, javax.microedition.lcdui.Choice.IMPLICIT, items, null);
        menuList.setCommandListener( this);
        menuList.addCommand( backCommand);
        menuList.addCommand( okCommand);
        m_Display.setCurrent( menuList);
        menuType = 2;
    }

    /**
     * An index outside 0 to 7 leaves delayedAction as it was.
     */
    private final void setDelayedActionFromMenu( int index) {
        switch (index) {
            case 0:
                delayedAction = kDelayCode_ShotInfo;
                break;
            case 1:
                delayedAction = kDelayCode_ClubMenu;
                break;
            case 2:
                delayedAction = kDelayCode_ShowScore;
                break;
            case 3:
                delayedAction = kDelayCode_Stats;
                break;
            case 4:
                delayedAction = kDelayCode_CourseInfo;
                break;
            case 5:
                delayedAction = kDelayCode_HowToPlay;
                break;
            case 6:
                delayedAction = kDelayCode_LegalText;
                break;
            case 7:
                delayedAction = kDelayCode_Credits;
                break;
        }
    }

    /**
     * The code is read and cleared before it runs. So an action that queues another code, as
     * kDelayCode_ShowStandardSoftMenu does through SetSoftMenus queuing kDelayCode_FullRedraw,
     * leaves that code for the next tick. Any nonzero code returns true, even one with no case,
     * and so stands in for that tick's UI tick and game update.
     */
    private final synchronized boolean processDelayedAction() {
        if (delayedAction == 0)
            return false;
        int action = delayedAction;
        delayedAction = 0;

        switch (action) {
        case kDelayCode_Stats:
            showStats();
            break;
        case kDelayCode_Exit:
            destroyApp(true);
            notifyDestroyed();
            break;
        case kDelayCode_CourseInfo:
            DisplayStaticTextAlert( Hint.getText( 65),
                ParTable.courseInfo, m_Canvas);
            break;
        case kDelayCode_HowToPlay:
            DisplayStaticTextAlert( Hint.getText( 66),
                Hint.getText( 68), m_Canvas);
            break;
        case kDelayCode_LegalText:
            DisplayStaticTextAlert( Hint.getText( 67), 
                Hint.getText( 69), m_Canvas);
            break;
        case kDelayCode_StartGame:
            // The screen is not switched here. The chosen indices (0 to 2 and 0 to 4) go straight
            // to startRound, and clearing m_pOptionsScreen stops returnCommand from going back to
            // the form.
            if (m_pOptionsScreen != null) {
                m_Game.startRound(
                			m_UIManager,
                			m_pOptionsScreen.windGroup.getSelectedIndex(),
                			m_pOptionsScreen.roundGroup.getSelectedIndex()
                       );
                m_pOptionsScreen = null;
            }
            break;
        case kDelayCode_ClubMenu:
            showHoleMenu();
            break;
        case kDelayCode_MainMenu:
            showClubMenu();
            break;
        case kDelayCode_ShowScore:
            // While paused on the canvas, DoKeyPress sends only up and down to setPauseMenuState.
            m_UIManager.setPaused( true);
            m_Display.setCurrent( m_Canvas);
            break;
        case kDelayCode_Credits:
            DisplayStaticTextAlert( Hint.getText( 208),
                Hint.getText( 92), m_Canvas);
            break;
        case kDelayCode_ShotInfo:
            DoShotInfo();
            m_Display.setCurrent( m_Canvas);
            break;
        case kDelayCode_FullRedraw:
            m_Canvas.requestFullRepaint();
            break;
        case kDelayCode_Done:
            // The pause is always cleared. Only in state 16 does the game go back to state 2 with
            // a fresh options form.
            m_UIManager.setPaused( false);
            if (m_Game.state == 16) {
                m_Game.setState( 2);
                DisplayStartupDialog();
            }
            break;
        case kDelayCode_ShowStandardSoftMenu:
            SetSoftMenus( kSoftMenu_Standard);
            break;
        }
        return true;
    }

    /**
     * If loadStats returns null, a fixed message is shown instead of the stats text.
     */
    private final void showStats() {
        StatsStore st = m_Game.loadStats();
        String s = null;
        if (st != null)
            s = st.describeStats();
        else
            s = "Error Loading Stats";
        DisplayStaticTextAlert( Hint.getText( 60), s, m_Canvas);
    }

    /**
     * When the alert is dismissed, the display moves to next.
     */
    public void DisplayStaticTextAlert( String title, String text, javax.microedition.lcdui.Displayable next) {
        javax.microedition.lcdui.Alert a = new javax.microedition.lcdui.Alert(title, text, null, null);
        // Must be set to FOREVER, to signal it's a static text alert!
        a.setTimeout( javax.microedition.lcdui.Alert.FOREVER);
        m_Display.setCurrent( a, next);
    }

    /**
     * The same left/right pair returns early, without queuing a redraw or touching displayRect.
     * Otherwise both old commands are removed before the new ones are added, so a command kept
     * across codes (exitCommand from Standard to Scorecard2) is re-added.
     */
    public void SetSoftMenus( int menuCode) {
        javax.microedition.lcdui.Command left = null;
        javax.microedition.lcdui.Command right = null;
        switch (menuCode) {
            case kSoftMenu_Standard:
                left = exitCommand;
                right = menuCommand;
                break;
            case kSoftMenu_Scorecard1:
                left = resumeCommand;
                break;
            case kSoftMenu_Scorecard2:
                left = exitCommand;
                right = continueCommand;
                break;
            case kSoftMenu_ExitOnly:
                left = exitCommand;
                break;
            case kSoftMenu_Blanks:
                left = blankLeftCommand;
                right = blankRightCommand;
                break;
            default:
                break;
        }

        if (left == softMenuLeftCommand && right == softMenuRightCommand) {
            return;
        }
        
        if (softMenuLeftCommand != null)
            m_Canvas.removeCommand( softMenuLeftCommand);
        if (softMenuRightCommand != null)
            m_Canvas.removeCommand( softMenuRightCommand);
        softMenuLeftCommand = left;
        softMenuRightCommand = right;
        if (softMenuLeftCommand != null)
            m_Canvas.addCommand( softMenuLeftCommand);
        if (softMenuRightCommand != null)
            m_Canvas.addCommand( softMenuRightCommand);            
        // Signal a full repaint after "setCurrent"
        SetDelayedAction( kDelayCode_FullRedraw);

        // Only kSoftMenu_None uses the full rect. Every other code, even one that installs no
        // command, reserves the soft-menu band.
        m_UIManager.displayRect = (menuCode == kSoftMenu_None) ? m_FullDisplayRect : m_DisplayRect;
    }

    /**
     * Returns false without change while a loading form is already up. Code 2 uses currentHole,
     * and codes other than 1, 2 and 3 get only the blank line and the gauge.
     */
    public boolean ShowHoleLoadingText( int code) {
        if (holeLoadingForm != null)
            return false;
        holeLoadingForm = new javax.microedition.lcdui.Form( getAppProperty( "MIDlet-Name"));
        holeLoadingForm.append( " ");
        switch (code) {
            case 1:
            case 3:
                holeLoadingForm.append( Hint.getText( (code == 3) ? 89
                    : 90));
                holeLoadingForm.append( Hint.getText( 91));
                break;
            case 2:
                holeLoadingForm.append( Hint.getText( 58, Integer.toString( m_Game.currentHole)));
                holeLoadingForm.append( ParTable.parLine);
                // currentHole is 1-based here and must index holeNames. Empty names are skipped.
                String holeName = ParTable.holeNames[m_Game.currentHole - 1];
                if (holeName.length() > 0)
                    holeLoadingForm.append( holeName);
                break;
        }
        // A non-interactive gauge from 0 to 100 that starts at 0.
        progressGauge = new javax.microedition.lcdui.Gauge( null, false, 100, 0);
        holeLoadingForm.append( progressGauge);
        
        holeLoadingForm.addCommand( exitCommand);
        holeLoadingForm.setCommandListener( this);
        m_Display.setCurrent( holeLoadingForm);
        nextProgressUpdateTime = m_UIManager.getTime() + kProgressUpdateInterval;
        return true;
    }

    /**
     * Returns to the canvas and drops both references, so OKToServiceGame again depends on the
     * canvas being shown.
     */
    public void ClearHoleLoadingText() {
        if (holeLoadingForm != null) {
            m_Display.setCurrent( m_Canvas);
            holeLoadingForm = null;
            progressGauge = null;
        }
    }

    /**
     * For example, 40 is shown as 45. From 96 up the sum passes the maximum of 100, and
     * Gauge.setValue then sets the gauge to 100.
     */
    public void UpdateProgress( int pct) {
        if (progressGauge != null) {
            // The gauge is shown 5 points ahead of the reported value
            pct += 5;
            progressGauge.setValue( pct);
            nextProgressUpdateTime = m_UIManager.getTime() + kProgressUpdateInterval;
        }
    }

    /**
     * True once an interval has passed since the form appeared or since the last UpdateProgress.
     */
    public boolean IsTimeToUpdateProgressBar() {
        return (holeLoadingForm != null && m_UIManager.getTime() >= nextProgressUpdateTime);
    }
}
