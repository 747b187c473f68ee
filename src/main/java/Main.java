/*
 * Runs the application shell: on first start it builds the GameCanvas and shows it, and on request
 * it shows one of two lazily built forms that collect a player name or a phone number into
 * GameData. Both forms share this object as command listener, so commandAction tells them apart by
 * which OK command fired, stores the entered text, and either writes a message from GameData.strings
 * under the field and stays, or returns to mainScreen. Form titles, labels and messages all come
 * from GameData.strings, which must be loaded before either form is built.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements CommandListener {
	private boolean started = false;
	
	public GameCanvas mainScreen;
	private Form nameForm = null;
	private Form phoneForm = null;
	
	/**
	 * Two distinct Command objects with the same label, so commandAction can tell the forms apart
	 * by identity rather than by label.
	 */
	private Command nameOkCommand = new Command( "OK", Command.OK, 1 );
	private Command phoneOkCommand = new Command( "OK", Command.OK, 1 );
	
	private TextField nameField;
	private TextField phoneField;
	
	/**
	 * Empty message slots placed under each text field; commandAction fills them with error text
	 * when input is rejected.
	 */
	private StringItem nameMessage = new StringItem( "", "" );
	private StringItem phoneMessage = new StringItem( "", "" );
	
    private void createMainScreen()
    {
        mainScreen = new GameCanvas( this );
    }
	
	public void startMIDlet()
	{
		// startApp calls createMainScreen just before this, so mainScreen is set by the time it is
		// shown.
		getDisplay().setCurrent( mainScreen );
	}
	
	public void resumeMIDlet()
	{
	}
	
	public void switchDisplayable( Alert alert, Displayable nextDisplayable )
	{
		Display display = getDisplay();
		if( alert == null ) {
			display.setCurrent( nextDisplayable );
		} else {
				
		    // With an alert, Display shows it first and switches to nextDisplayable once it is
		    // dismissed or times out.
		    display.setCurrent( alert, nextDisplayable );
		}
	}
	
	public Display getDisplay ()
	{
		return Display.getDisplay( this );
	}
	
	public void exitMIDlet()
	{
		// Order matters: leave the display, run cleanup in destroyApp, then call notifyDestroyed
		// last to report that the MIDlet has ended.
		switchDisplayable( null, null );
		destroyApp( true );
		notifyDestroyed();
	}
	
	public Main()
	{
	}
	
	public void startApp()
	{
		// resumeMIDlet runs only when started is set; otherwise the canvas is built before
		// startMIDlet shows it, since startMIDlet needs mainScreen.
		if( started ) {
			resumeMIDlet();
		}
		else {
			createMainScreen();
			startMIDlet();
		}
		started = true;
	}
	
	public void pauseApp()
	{
	}
	
	public void destroyApp( boolean unconditional )
	{
	}
	
	public void createNameForm()
	{
		// Builds a fresh form on each call; showNameForm calls it only while nameForm is null, so the
		// form and any typed text are reused afterwards.
		nameForm = new Form ( GameData.strings.get( 39 ) );
		
		// At most 30 characters of any kind; this cap keeps the byte loop index in isPhoneNumber
		// in range.
		nameField = new TextField( GameData.strings.get( 8 ), "", 30, TextField.ANY );
		
		nameForm.append( nameField );
		nameForm.append( nameMessage );
		nameForm.addCommand( nameOkCommand );
		
		nameForm.setCommandListener( this );
	}
	
	public void showNameForm()
	{
		if( nameForm != null ) {
    		getDisplay().setCurrent( nameForm );
		}
		else {
			createNameForm();
			getDisplay().setCurrent( nameForm );
		}
	}
	
	public void createPhoneForm()
	{
		phoneForm = new Form ( GameData.strings.get( 39 ) );
		
		phoneField = new TextField( GameData.strings.get( 9 ), "", 30, TextField.ANY );
		
		phoneForm.append( phoneField );
		phoneForm.append( phoneMessage );
		phoneForm.addCommand( phoneOkCommand );
		
		phoneForm.setCommandListener( this );
	}
	
	public void showPhoneForm()
	{
		if( phoneForm != null ) {
    		getDisplay().setCurrent( phoneForm );
		}
		else {
			createPhoneForm();
			getDisplay().setCurrent( phoneForm );
		}
	}
	
	public void commandAction( Command c, Displayable s )
	{
		if( c == nameOkCommand ) {
			GameData.callerName = nameField.getString();
			if( GameData.callerName.length() == 0 ) {
				nameMessage.setText( GameData.strings.get( 28 ) );
				return;
			}
			getDisplay().setCurrent ( mainScreen );
		}
		else if( c == phoneOkCommand ) {
			GameData.phoneNumber = phoneField.getString();
			if( GameData.phoneNumber.length() == 0 ) {
				phoneMessage.setText( GameData.strings.get( 29 ) );
		
				return;
			}
			else {
				if( !isPhoneNumber() ) {
					phoneMessage.setText( GameData.strings.get( 27 ) );
		
					return;
				}
			}	
			getDisplay().setCurrent ( mainScreen );
		}
	}
	
	/**
	 * Accepts a string made only of digits and '+', in any position and count; for example "+3412"
	 * passes and "34-12" fails at '-'. An empty string passes, so commandAction checks the length
	 * first.
	 */
	private static boolean isPhoneNumber( )
	{
    	char[] allowed = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+' };
    	
    	for( byte i = 0; i < GameData.phoneNumber.length(); i++ ) {
    		boolean found = false;
    		
      		// A match sets the flag and stops the inner scan.
      		for( byte j = 0; j < allowed.length; j++ ) {
      	  		if( GameData.phoneNumber.charAt( i ) == allowed[ j ] ) {
          		  	found = true; 
          		  	
          		  	break;
        		}
      		}
      		if( !found ) return false;
    	}
    	
    	return true;
	}
}
