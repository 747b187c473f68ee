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
	private Form form_2 = null;
	private Form form_3 = null;
	
	/**
	 * Two distinct Command objects with the same label, so commandAction can tell the forms apart
	 * by identity rather than by label.
	 */
	private Command formCommand_2 = new Command( "OK", Command.OK, 1 );
	private Command formCommand_3 = new Command( "OK", Command.OK, 1 );
	
	private TextField textField_4;
	private TextField textField_5;
	
	/**
	 * Empty message slots placed under each text field; commandAction fills them with error text
	 * when input is rejected.
	 */
	private StringItem formItem_9 = new StringItem( "", "" );
	private StringItem formItem_10 = new StringItem( "", "" );
	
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
	
	public void Form_Write_Name()
	{
		// Builds a fresh form on each call; paint_form calls it only while form_2 is null, so the
		// form and any typed text are reused afterwards.
		form_2 = new Form ( GameData.strings.get( 39 ) );
		
		// At most 30 characters of any kind; this cap keeps the byte loop index in isPhoneNumber
		// in range.
		textField_4 = new TextField( GameData.strings.get( 8 ), "", 30, TextField.ANY );
		
		form_2.append( textField_4 );
		form_2.append( formItem_9 );
		form_2.addCommand( formCommand_2 );
		
		form_2.setCommandListener( this );
	}
	
	public void paint_form()
	{
		if( form_2 != null ) {
    		getDisplay().setCurrent( form_2 );
		}
		else {
			Form_Write_Name();
			getDisplay().setCurrent( form_2 );
		}
	}
	
	public void Form_Write_Telefono()
	{
		form_3 = new Form ( GameData.strings.get( 39 ) );
		
		textField_5 = new TextField( GameData.strings.get( 9 ), "", 30, TextField.ANY );
		
		form_3.append( textField_5 );
		form_3.append( formItem_10 );
		form_3.addCommand( formCommand_3 );
		
		form_3.setCommandListener( this );
	}
	
	public void paint_form2()
	{
		if( form_3 != null ) {
    		getDisplay().setCurrent( form_3 );
		}
		else {
			Form_Write_Telefono();
			getDisplay().setCurrent( form_3 );
		}
	}
	
	public void commandAction( Command c, Displayable s )
	{
		if( c == formCommand_2 ) {
			GameData.callerName = textField_4.getString();
			if( GameData.callerName.length() == 0 ) {
				formItem_9.setText( GameData.strings.get( 28 ) );
				return;
			}
			getDisplay().setCurrent ( mainScreen );
		}
		else if( c == formCommand_3 ) {
			GameData.phoneNumber = textField_5.getString();
			if( GameData.phoneNumber.length() == 0 ) {
				formItem_10.setText( GameData.strings.get( 29 ) );
		
				return;
			}
			else {
				if( !isPhoneNumber() ) {
					formItem_10.setText( GameData.strings.get( 27 ) );
		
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
    	char[] controlIncrement_8 = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+' };
    	
    	for( byte controlIncrement_7 = 0; controlIncrement_7 < GameData.phoneNumber.length(); controlIncrement_7++ ) {
    		boolean controlReturn = false;
    		
      		// 11 is the size of the allowed-character array; a match sets the flag and stops the
      		// inner scan.
      		for( byte controlIncrement_6 = 0; controlIncrement_6 < 11; controlIncrement_6++ ) {
      	  		if( GameData.phoneNumber.charAt( controlIncrement_7 ) == controlIncrement_8[ controlIncrement_6 ] ) {
          		  	controlReturn = true; 
          		  	
          		  	break;
        		}
      		}
      		if( !controlReturn ) return false;
    	}
    	
    	return true;
	}
}
