/*
 * Builds the pre-round form with two exclusive choice groups, a command that opens a side list,
 * and a start command that only queues kDelayCode_StartGame, so the round starts on a later midlet
 * tick. The side list's first three entries open static-text alerts that return to this form, and
 * the fourth exits at once. One listener serves commands from both the form and the list.
 */
package talbevel.golf;

import unnamed.Hint;

/**
 * Start-of-game form. GolfMidlet reads the selected indices of windGroup and roundGroup when
 * kDelayCode_StartGame runs, so append order fixes the values passed to startRound.
 */
public class OptionsScreen extends javax.microedition.lcdui.Form implements javax.microedition.lcdui.CommandListener {
    
    public javax.microedition.lcdui.ChoiceGroup windGroup, roundGroup;
    public GolfMidlet midlet;

    public javax.microedition.lcdui.Command listCommand, startGameCommand, selectItemCommand, backCommand;
    public javax.microedition.lcdui.List itemList;

    public OptionsScreen( GolfMidlet midlet) {
        super( Hint.getText( 70));
        this.midlet = midlet;
        
        // Three entries in an EXCLUSIVE group, so getSelectedIndex gives 0 to 2.
        windGroup = new javax.microedition.lcdui.ChoiceGroup(
                    Hint.getText( 71),
                    javax.microedition.lcdui.Choice.EXCLUSIVE
                    );
        windGroup.append( Hint.getText( 73), null);
        windGroup.append( Hint.getText( 74), null);
        windGroup.append( Hint.getText( 75), null);

        // Five entries, so the round index passed to startRound is 0 to 4.
        roundGroup = new javax.microedition.lcdui.ChoiceGroup(
                    Hint.getText( 72),
                    javax.microedition.lcdui.Choice.EXCLUSIVE
                    );
        roundGroup.append( Hint.getText( 76), null);
        roundGroup.append( Hint.getText( 77), null);
        roundGroup.append( Hint.getText( 78), null);
        roundGroup.append( Hint.getText( 79), null);
        roundGroup.append( Hint.getText( 80), null);

        append( windGroup);
        append( roundGroup);
        
        listCommand = new javax.microedition.lcdui.Command( Hint.getText( 884),
            javax.microedition.lcdui.Command.SCREEN, 1);
        startGameCommand = new javax.microedition.lcdui.Command( Hint.getText( 885),
            javax.microedition.lcdui.Command.OK, 1);
        selectItemCommand = new javax.microedition.lcdui.Command( Hint.getText( 883),
            javax.microedition.lcdui.Command.OK, 1);
        backCommand = new javax.microedition.lcdui.Command( Hint.getText( 887),
            javax.microedition.lcdui.Command.BACK, 1);
        addCommand( listCommand);
        addCommand( startGameCommand);
        setCommandListener( this);

        // In an IMPLICIT list, choosing an entry fires SELECT_COMMAND, which commandAction treats
        // like selectItemCommand.
        itemList = new javax.microedition.lcdui.List( Hint.getText( 88),
            javax.microedition.lcdui.List.IMPLICIT);
        itemList.append( Hint.getText( 206), null);
        itemList.append( Hint.getText( 207), null);
        itemList.append( Hint.getText( 208), null);
        itemList.append( Hint.getText( 93), null);
        
        itemList.addCommand( selectItemCommand);
        itemList.addCommand( backCommand);
        itemList.setCommandListener( this);
    }

    /**
     * startGameCommand leaves this form on screen. The midlet's processDelayedAction later reads
     * both group indices. backCommand returns from the list to this form.
     */
    public final void commandAction( javax.microedition.lcdui.Command c, javax.microedition.lcdui.Displayable disp) {
        if (c == listCommand) {
            midlet.m_Display.setCurrent( itemList);
        } else if (c == startGameCommand) {
            midlet.SetDelayedAction( GolfMidlet.kDelayCode_StartGame);
        } else if (c == selectItemCommand || c == itemList.SELECT_COMMAND) {
            handleMenuSelection( itemList.getSelectedIndex());
        } else if (c == backCommand) {
            midlet.m_Display.setCurrent( this);
        }

    }

    /**
     * Each alert is given this form as its next screen, so dismissing it returns here rather than
     * to the list. Index 3 exits at once, without going through the midlet's delay codes.
     */
    private final void handleMenuSelection( int index) {
        switch (index) {
            case 0: 
                midlet.DisplayStaticTextAlert( Hint.getText( 66),
                    Hint.getText( 68), this);
                break;
            case 1: 
                midlet.DisplayStaticTextAlert( Hint.getText( 67),
                    Hint.getText( 69), this);
                break;
            case 2:
                midlet.DisplayStaticTextAlert( Hint.getText( 208),
                    Hint.getText( 92), this);
                break;
            case 3:
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
                break;
        }
    }

}
