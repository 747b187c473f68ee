import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Single canvas that runs every screen of the MIDlet. screenState selects which loadImages branch,
 * paint branch and key handler apply. Each screen moves to the next by setting screenState and
 * then calling loadImages.
 */
public final class GameCanvas extends Canvas implements Runnable {

   /**
    * Vertical shift added to most layout coordinates so a layout built for a 320-pixel-high screen
    * is centred. It is set once, when the last logo finishes.
    */
   private int offsetY = 0;
   
   public Thread gameThread;
   public boolean exitRequested = false;
   public boolean backEnabled = false;
   public boolean autoAdvance = false;

   public int lineCount = 0;
   public long lastTick = 0;
   public int logoIndex = 0;

   /**
    * Starts at -1, which matches no case, so paint draws nothing until run sets it to 0.
    */
   public byte screenState = -1;
   
   public SoundPlayer soundPlayer = null;
   public Main midlet = null;
   
   public boolean showError = false;
   
   
   public boolean blinkOn = false;
   public String message = "";

   public RecordStorage recordStore = null;
   public String selectedLanguageFile = "/unicode_en.txt";

   
   // Variables para la cuenta atrás
   public int countdown = 0;         // Tiempo total en segundos
   public int hours = 0;             // Horas de la cuenta atrás
   public int minuteTens = 0;        // Minutos (primer dígito)
   public int minuteUnits = 0;       // Minutos (segundo dígito)
   public int secondsTens = 0;       // Segundos (primer dígito)
   public int secondsUnits = 0;      // Segundos (segundo dígito)
   public boolean firstFieldSelected = true; // Indica si el primer campo está seleccionado
   public String appName = "Call Celebrity"; // Nombre de la aplicación
   /**
    * Replaced by GameData.itemIds once language text is loaded. drawMainMenu and
    * handleMainMenuKeys read entries from this array.
    */
   public int[] menuItemIds = new int[5];
   public int selection = 0;
   
   /**
    * Constructor of the GameCanvas class
    */
   public GameCanvas(Main midlet) {
      this.midlet = midlet;
      setFullScreenMode(true);
      soundPlayer = new SoundPlayer();
      soundPlayer.allocate((byte) 4);
      
      // The shared string table has to exist before the game thread starts, because run loads the
      // alphabet into it.
      GameData.strings = new StringTable();
      gameThread = new Thread(this);
      // Started last, so the thread only sees a canvas whose midlet, soundPlayer and string table
      // are already set.
      gameThread.start();
   }
   
   
   /**
    * Load the alphabet characters from external file
    */
   private char[][] loadAlphabet() {
      int column = 0;
      // Index 2 is the first alphabet entry. Entries before it are not placed in the grid.
      int index = 2;
      char map[][] = new char[10][34];
      int row = 0;
      try {
         InputStream stream = getClass().getResourceAsStream("/Alfabeto_unicode.txt");
         GameData.strings.load(null, stream, 58, 630);
         // Reads until the table returns null, so the number of characters comes from the resource
         // and not from a fixed count.
         for (; GameData.strings.get(index) != null; index++) {
            // Rows hold 26 characters. The 27th entry starts row 1 at column 0, and so on.
            if (column > 25) {
               row++;
               column = 0;
            }
            // Only the first character of each entry is kept.
            map[row][column] = GameData.strings.get(index).charAt(0);
            column++;
         }
         stream.close();
      } catch (IOException e) {
      }
      return map;
   }
   

   /**
    *  Load the current language's text strings
   */
   private void loadLanguageText() {
   	 try {
   	 	InputStream stream = getClass().getResourceAsStream(selectedLanguageFile);
   	 	GameData.strings.load(null, stream, 6653, 80);
   	 	stream.close();
	 } catch (IOException e) {
	 }
	}


   /**
    * Main game loop
    */
	public final void run() {
   	
	   // Starts the timer that drawLogos measures its first two seconds against.
	   lastTick = System.currentTimeMillis();
	   recordStore = new RecordStorage("Bd_Games" + appName);
	   // paint waits for this block, so the first frame never sees state 0 without its logos.
	   synchronized (this) {
	       // State 0 is set before loadImages so that the logo images are the ones loaded.
	       screenState = 0;
	       loadImages();
	       // The screen size is stored after the state-0 images load. This works because the state-0
	       // branch does not call scaleImage, and every later branch that does scale runs after these
	       // values are set.
	       GameData.screenWidth = getWidth();
	       GameData.screenHeight = getHeight();
	       // The alphabet is loaded after the images, and before the loop starts painting text.
	       GameData.alphabet = loadAlphabet();
	   }
	
	   
	   // Paint-driven loop at about ten frames per second. The whole game advances inside paint;
	   // this thread only asks for repaints until exitRequested is set.
	   while (!exitRequested) {
	   	repaint();
	   	try {
	   		Thread.sleep(100);
	   	} catch (InterruptedException e) {
	   	}
	   }
	   


      // Close sound and MIDlet
       soundPlayer.closeAll();
       midlet.exitMIDlet();
       midlet = null;
       soundPlayer = null;
       gameThread = null;

	
	}
	
   /**
    * Release memory used by all images
    */
	private static void releaseImages() {
		GameData.background = null;
		GameData.coverImage = null;
		
		 for (int i = 0; i < GameData.logos.length; i++) {
         GameData.logos[i] = null;
      }
		
		GameData.buttonActive = null;
      GameData.buttonInactive = null;
      GameData.arrowLeft = null;
      GameData.arrowRight = null;
      GameData.arrowUp = null;
      GameData.arrowDown = null;
      GameData.clockImage = null;
      

      for (int i = 0; i < GameData.flags.length; i++) {
         GameData.flags[i] = null;
      }
      for (int i = 0; i < GameData.platforms.length; i++) {
         GameData.platforms[i] = null;
      }
      for (int i = 0; i < GameData.times.length; i++) {
         GameData.times[i] = null;
      }
      for (int i = 0; i < GameData.girlImages.length; i++) {
         GameData.girlImages[i] = null;
      }
      
      // Asignar valores predeterminados a las imágenes para liberar memoria
      GameData.nextButton = null;
      GameData.backButton = null;
      GameData.textBox = null;
      GameData.timeBox = null;
      GameData.logoMenu = null;
      GameData.colonImage = null;
      GameData.defineState = null;
      
      // Only the first icon slot is cleared. Any other icon slots keep their images until state 18
      // loads them again.
      GameData.icons[0] = null;
  }
   
   /**
    *  Load images and resources based on the current screen state
    */

private void loadImages() {
    releaseImages();

    try {
        switch (screenState) {
            case 0:
                // Cargar las letras (rojas y blancas) y los logos
                GameData.whiteLetters = Image.createImage("/letras_blancas.png");
                GameData.redLetters = Image.createImage("/letras_rojas.png");

                // Cargar los logos
                for (int i = 1; i <= GameData.logos.length; i++) {
                    // Logo files are numbered from 1 while the array starts at 0, so logo1.png
                    // goes to slot 0.
                    GameData.logos[i - 1] = Image.createImage("/logo" + i + ".png");
                }
                break;
            case 1:
                // Cargar la imagen de cobertura
                GameData.coverImage = Image.createImage("/cover.png");

                // Redimensionar la imagen al tamaño de la pantalla
                GameData.coverImage = scaleImage(GameData.coverImage, GameData.screenWidth, GameData.screenHeight);
                break;
            case 2:
                // Cargar el fondo del menú
                GameData.background = Image.createImage("/background_menu.png");
                GameData.background = scaleImage(GameData.background, GameData.screenWidth, GameData.screenHeight);

                // Cargar los botones y elementos del menú
                GameData.buttonActive = Image.createImage("/boton_menu_active.png");
                GameData.buttonInactive = Image.createImage("/boton_menu_inactive.png");
                GameData.logoMenu = Image.createImage("/logo_menu_peq.png");
                GameData.defineState = Image.createImage("/define_state_peq.png");
                GameData.backButton = Image.createImage("/boton_back.png");
                break;
            case 5:
                // Cargar el fondo y otros elementos del menú de créditos
                GameData.background = Image.createImage("/background_menu.png");
                GameData.background = scaleImage(GameData.background, GameData.screenWidth, GameData.screenHeight);

                GameData.logoMenu = Image.createImage("/logo_menu_peq.png");
                GameData.defineState = Image.createImage("/define_state_peq.png");
                GameData.backButton = Image.createImage("/boton_back.png");
                break;
            case 6:
                // Cargar el fondo y otros elementos del menú de ayuda
                GameData.background = Image.createImage("/background_menu.png");
                GameData.background = scaleImage(GameData.background, GameData.screenWidth, GameData.screenHeight);

                GameData.logoMenu = Image.createImage("/logo_menu_peq.png");
                GameData.defineState = Image.createImage("/define_state_peq.png");
                GameData.arrowUp = Image.createImage("/flecha_up.png");
                GameData.arrowDown = Image.createImage("/flecha_down.png");
                GameData.backButton = Image.createImage("/boton_back.png");
                break;
            case 7:
                // Cargar el fondo y otros elementos del menú de selección de banderas
                GameData.background = Image.createImage("/background_menu.png");
                GameData.background = scaleImage(GameData.background, GameData.screenWidth, GameData.screenHeight);

                GameData.logoMenu = Image.createImage("/logo_menu_peq.png");
                GameData.defineState = Image.createImage("/define_state_peq.png");
                GameData.arrowRight = Image.createImage("/flecha_rigth.png");
                GameData.arrowLeft = Image.createImage("/flecha_left.png");
                GameData.nextButton = Image.createImage("/boton_next.png");
                GameData.backButton = Image.createImage("/boton_back.png");

                // Cargar las imágenes de las banderas
                for (int i = 0; i < GameData.flags.length; i++) {
                    GameData.flags[i] = Image.createImage("/bandera" + i + ".png");
                }
                break;
            case 10:
                // Cargar el fondo de la plataforma actual
                GameData.platformBackground = Image.createImage("/Plataform_Gui_" + GameData.platformIndex + ".png");
                GameData.platformBackground = scaleImage(GameData.platformBackground, GameData.screenWidth, GameData.screenHeight);

                // Cargar los botones de la plataforma actual
                GameData.rightButton = Image.createImage("/plataform_" + GameData.platformIndex + "_bt_der.png");
                GameData.leftButton = Image.createImage("/plataform_" + GameData.platformIndex + "_bt_izq.png");

                // Cargar la imagen de la chica actual
                GameData.girlImages[GameData.girlIndex] = Image.createImage("/chica_" + GameData.girlIndex + ".png");
                break;
            // States 12 and 19 load the same image set.
            case 12:
            case 19:
                // Cargar el fondo y otros elementos del menú de entrada de nombre
                GameData.background = Image.createImage("/background_menu.png");
                GameData.background = scaleImage(GameData.background, GameData.screenWidth, GameData.screenHeight);

                GameData.logoMenu = Image.createImage("/logo_menu_peq.png");
                GameData.defineState = Image.createImage("/define_state_peq.png");
                GameData.arrowRight = Image.createImage("/flecha_rigth.png");
                GameData.nextButton = Image.createImage("/boton_next.png");
                GameData.backButton = Image.createImage("/boton_back.png");
                GameData.textBox = Image.createImage("/text_box.png");
                break;
            case 13:
                // Cargar el fondo y otros elementos del menú de selección de personajes
                GameData.background = Image.createImage("/background_menu.png");
                GameData.background = scaleImage(GameData.background, GameData.screenWidth, GameData.screenHeight);

                GameData.logoMenu = Image.createImage("/logo_menu_peq.png");
                GameData.defineState = Image.createImage("/define_state_peq.png");
                GameData.arrowRight = Image.createImage("/flecha_rigth.png");
                GameData.arrowLeft = Image.createImage("/flecha_left.png");
                GameData.nextButton = Image.createImage("/boton_next.png");
                GameData.backButton = Image.createImage("/boton_back.png");

                // Cargar las imágenes de los personajes
                for (int i = 0; i < GameData.girlImages.length; i++) {
                    GameData.girlImages[i] = Image.createImage("/chica_" + i + ".png");
                }
                break;
            case 14:
                // Cargar el fondo y otros elementos del menú de selección de plataformas
                GameData.background = Image.createImage("/background_menu.png");
                GameData.background = scaleImage(GameData.background, GameData.screenWidth, GameData.screenHeight);

                GameData.logoMenu = Image.createImage("/logo_menu_peq.png");
                GameData.defineState = Image.createImage("/define_state_peq.png");
                GameData.arrowRight = Image.createImage("/flecha_rigth.png");
                GameData.arrowLeft = Image.createImage("/flecha_left.png");
                GameData.nextButton = Image.createImage("/boton_next.png");
                GameData.backButton = Image.createImage("/boton_back.png");

                // Cargar las imágenes de las plataformas
                for (int i = 0; i < GameData.platforms.length; i++) {
                    GameData.platforms[i] = Image.createImage("/plataform" + i + ".png");
                }
                break;
            case 15:
                // Cargar el fondo y otros elementos del menú de selección de tiempos
                GameData.background = Image.createImage("/background_menu.png");
                GameData.background = scaleImage(GameData.background, GameData.screenWidth, GameData.screenHeight);

                GameData.logoMenu = Image.createImage("/logo_menu_peq.png");
                GameData.defineState = Image.createImage("/define_state_peq.png");
                GameData.arrowRight = Image.createImage("/flecha_rigth.png");
                GameData.arrowLeft = Image.createImage("/flecha_left.png");
                GameData.nextButton = Image.createImage("/boton_next.png");
                GameData.backButton = Image.createImage("/boton_back.png");

                // Cargar las imágenes de los tiempos
                for (int i = 0; i < GameData.times.length; i++) {
                    GameData.times[i] = Image.createImage("/time" + i + ".png");
                }
                break;
            case 16:
                // Cargar los elementos necesarios para la pantalla de configuración de tiempo
                GameData.digitsImage = Image.createImage("/numeros_elapse_time.png");
                // The renderer wraps the digit strip just loaded. drawTimeSetup divides that
                // strip's width by 10 to get the width of one digit.
                GameData.digitRenderer = new DigitRenderer(GameData.digitsImage);

                GameData.nextButton = Image.createImage("/boton_next.png");
                GameData.backButton = Image.createImage("/boton_back.png");
                GameData.background = Image.createImage("/background_menu.png");
                GameData.background = scaleImage(GameData.background, GameData.screenWidth, GameData.screenHeight);

                GameData.logoMenu = Image.createImage("/logo_menu_peq.png");
                GameData.defineState = Image.createImage("/define_state_peq.png");
                GameData.timeBox = Image.createImage("/text_box_time.png");
                GameData.colonImage = Image.createImage("/dos_puntos.png");
                GameData.arrowUp = Image.createImage("/flecha_up.png");
                GameData.arrowDown = Image.createImage("/flecha_down.png");
                GameData.pointerImage = Image.createImage("/puntero2.png");
                break;
            case 17:
                // Cargar los elementos necesarios para la cuenta regresiva
                GameData.background = Image.createImage("/background_menu.png");
                GameData.background = scaleImage(GameData.background, GameData.screenWidth, GameData.screenHeight);

                GameData.logoMenu = Image.createImage("/logo_menu_peq.png");
                GameData.backButton = Image.createImage("/boton_back.png");
                GameData.clockImage = Image.createImage("/clock.png");
                GameData.timeBox = Image.createImage("/text_box_time.png");
                GameData.colonImage = Image.createImage("/dos_puntos.png");
                // Full-screen overlay drawn last in drawCountdown, so it sits above every other
                // element.
                GameData.fadeImage = Image.createImage("/transparent_effect.png");
                GameData.fadeImage = scaleImage(GameData.fadeImage, GameData.screenWidth, GameData.screenHeight);

                GameData.digitsImage = Image.createImage("/numeros_elapse_time.png");
                GameData.digitRenderer = new DigitRenderer(GameData.digitsImage);
                break;
            case 18:
                // Cargar los elementos necesarios para la vista del menú de iconos
                GameData.background = Image.createImage("/background_menu.png");
                GameData.background = scaleImage(GameData.background, GameData.screenWidth, GameData.screenHeight);

                GameData.buttonActive = Image.createImage("/boton_menu_active.png");
                GameData.buttonInactive = Image.createImage("/boton_menu_inactive.png");
                GameData.logoMenu = Image.createImage("/logo_menu_peq.png");
                GameData.defineState = Image.createImage("/define_state_peq.png");
                GameData.nextButton = Image.createImage("/boton_next.png");
                GameData.backButton = Image.createImage("/boton_back.png");

                // Cargar las imágenes de los iconos
                for (int i = 0; i < GameData.icons.length; i++) {
                    GameData.icons[i] = Image.createImage("/iconos_" + i + ".png");
                }
                break;
        }
    } catch (IOException e) {
        e.printStackTrace(); // Manejo básico de errores
    }
}
	
	
	 /**
	  * Dispatches drawing by screenState. States with no case, such as -1 or 99, paint nothing.
	  * Several draw methods also advance timers and change state from inside paint.
	  */
	 public final synchronized void paint(Graphics g) {
        
        switch (screenState) {
            case 0:
                drawLogos(g);
                break;
            case 1:
                drawSplash(g);
                break;
            case 2:
                drawMainMenu(g);
                break;
            case 5:
                drawCredits(g);
                break;
            case 6:
                drawHelp(g);
                break;
            case 7:
                drawFlagSelect(g);
                break;
            case 10:
                drawCallScreen(g);
                break;
            case 12:
               drawNameEntry(g);
                break;
            case 13:
                drawCharacterSelect(g);
                break;
            case 14:
               drawPlatformSelect(g);
                break;
            case 15:
                drawTimeSelect(g);
                break;
            case 16:
               drawTimeSetup(g);
                break;
            case 17:
                drawCountdown(g);
                break;
            case 18:
                drawIconMenu(g);
                break;
        }
    }
    

    /**
     * Shows the cover for two seconds, then moves to the main menu. lastTick is reset so the next
     * screen's timer starts fresh.
     */
    private void drawSplash(Graphics g) {
        g.drawImage(GameData.coverImage, 0, 0, 20);
        if (System.currentTimeMillis() - lastTick >= 2000) {
            lastTick = System.currentTimeMillis();
            screenState = 2;
            loadImages();
        }
    }
    
    
    /**
     * Shows each logo for two seconds. Logo 0 sits on an orange background and the rest on white.
     * After the last logo, the method sets the layout offset and picks the next screen from the
     * saved record.
     */
    private void drawLogos(Graphics g) {
       
       if (this.logoIndex == 0) {
          g.setColor(0xfe802b);
          g.fillRect(0, 0, GameData.screenWidth, getHeight());
       } else {
          g.setColor(0xffffff);
          g.fillRect(0, 0, GameData.screenWidth, getHeight());
       }

       // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y are the image's top-left corner.
       // That is why centring subtracts the full width or height. The same anchor is used
       // throughout.
       g.drawImage(GameData.logos[this.logoIndex], (GameData.screenWidth - GameData.logos[this.logoIndex].getWidth()) / 2, (GameData.screenHeight - GameData.logos[this.logoIndex].getHeight()) / 2, 20);
       
       if (System.currentTimeMillis() - this.lastTick >= 2000) {
         this.lastTick = System.currentTimeMillis();
         
         if (this.logoIndex < GameData.logos.length - 1) {
           this.logoIndex++;
           
 
           // Stays on the logo screen until the last index has had its two seconds.
           return;
         }
         
         // Centres a 320-high layout. For example, a height of 400 gives (400 - 320) / 2 = 40.
         if (GameData.screenHeight > 320) {
           this.offsetY = (GameData.screenHeight - 320) / 2;
         } else if (GameData.screenHeight < 320) {
           this.offsetY = (GameData.screenHeight - 320) / 4;
           GameData.itemSpacing = 27;
         } 
         

         // A saved entry means a language was already chosen. Its first entry is the language
         // file, and the flow skips to the cover. With no entry, the flag screen is shown first.
         String[] entries = recordStore.readAll();
         
         if (recordStore.noRecords != 0) {
           this.screenState = 1;
           
           this.selectedLanguageFile = entries[0];
           loadLanguageText();
           // The item id array comes from the string load just above, so it is read only after
           // loadLanguageText.
           this.menuItemIds = GameData.itemIds;
           GameData.visibleCount = this.menuItemIds.length;
         } else {
           loadLanguageText();
           this.screenState = 7;
         } 
         
         // Loads images for whichever state was just chosen above.
         loadImages();

         // On the flag path, the current flag starts centred. This needs the flag images that
         // loadImages has just loaded.
         if (this.recordStore.noRecords == 0)
           GameData.slideX = (GameData.screenWidth - GameData.flags[GameData.flagIndex].getWidth()) / 2; 
       } 
     }

	
    /**
     * Draws the icon menu (state 18). It lists every GameData.menuIds entry, with no scrolling.
     * Each button carries its icon right-aligned, 8 pixels inside the button edge.
     */
    private void drawIconMenu(Graphics g) {

        int btnY = GameData.buttonStartY + offsetY;
        int txtY = GameData.textStartY + offsetY;

        // Dibuja el fondo y los elementos estáticos
        g.drawImage(GameData.background, 0, 0, 20);
        g.drawImage(GameData.logoMenu, (GameData.screenWidth - GameData.logoMenu.getWidth()) / 2, offsetY, 20);
        g.drawImage(GameData.defineState, (GameData.screenWidth - GameData.defineState.getWidth()) / 2, GameData.defineStateY + offsetY, 20);

        // Título del menú
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.titleY + offsetY, 1, GameData.redLetters, GameData.strings.get(30).toUpperCase(), GameData.fontWidths, GameData.alphabet, 13, true);

        // Dibuja los elementos del menú
        for (int i = 0; i < GameData.menuIds.length; i++) {

            if (i == selection) {
                g.drawImage(GameData.buttonActive, (GameData.screenWidth - GameData.buttonActive.getWidth()) / 2, btnY, 20);
                TextRenderer.draw(g, GameData.screenWidth / 2, txtY, 1, GameData.redLetters, GameData.strings.get(GameData.menuIds[i]), GameData.fontWidths, GameData.alphabet, 13, true);
            } else {
                g.drawImage(GameData.buttonInactive, (GameData.screenWidth - GameData.buttonInactive.getWidth()) / 2, btnY, 20);
                TextRenderer.draw(g, GameData.screenWidth / 2, txtY, 1, GameData.whiteLetters, GameData.strings.get(GameData.menuIds[i]), GameData.fontWidths, GameData.alphabet, 13, true);
            }

            // The icon's x is the button's right edge minus the icon width minus 8. Its y centres
            // the icon vertically on the button.
            g.drawImage(GameData.icons[i], ((GameData.screenWidth - GameData.buttonActive.getWidth()) / 2 + GameData.buttonActive.getWidth()) - GameData.icons[i].getWidth() - 8, btnY + ((GameData.buttonActive.getHeight() - GameData.icons[i].getHeight()) / 2), 20);

            btnY += GameData.itemSpacing;
            txtY += GameData.itemSpacing;

        }

        // The next button is placed using backButton's height, so both buttons share a baseline.
        g.drawImage(GameData.nextButton, GameData.screenWidth - GameData.nextButton.getWidth() - 4, GameData.screenHeight - GameData.backButton.getHeight() - 1, 20);
        g.drawImage(GameData.backButton, 4, (GameData.screenHeight - GameData.backButton.getHeight()) - 1, 20);
    }

    /**
     * Draws the main menu as a window of visibleCount items, starting at listOffset. The
     * highlighted item is the one whose absolute index equals selection.
     */
    private void drawMainMenu(Graphics g) {

        // The first button and its label; both move down by itemSpacing per item.
        int btnY = GameData.buttonStartY + offsetY;
        int txtY = GameData.textStartY + offsetY;

        // Dibuja el fondo y los elementos estáticos
        g.drawImage(GameData.background, 0, 0, 20);
        g.drawImage(GameData.logoMenu, (GameData.screenWidth - GameData.logoMenu.getWidth()) / 2, offsetY, 20);
        g.drawImage(GameData.defineState, (GameData.screenWidth - GameData.defineState.getWidth()) / 2, GameData.defineStateY + offsetY, 20);

        // Título del menú
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.titleY + offsetY, 1, GameData.redLetters, GameData.strings.get(30).toUpperCase(), GameData.fontWidths, GameData.alphabet, 13, true);

        // Dibuja los elementos del menú
        for (int i = GameData.listOffset; i < GameData.visibleCount + GameData.listOffset; i++) {

            if (i == selection) {
                g.drawImage(GameData.buttonActive, (GameData.screenWidth - GameData.buttonActive.getWidth()) / 2, btnY, 20);
                TextRenderer.draw(g, GameData.screenWidth / 2, txtY, 1, GameData.redLetters, GameData.strings.get(menuItemIds[i]), GameData.fontWidths, GameData.alphabet, 13, true);
            } else {
                g.drawImage(GameData.buttonInactive, (GameData.screenWidth - GameData.buttonInactive.getWidth()) / 2, btnY, 20);
                TextRenderer.draw(g, GameData.screenWidth / 2, txtY, 1, GameData.whiteLetters, GameData.strings.get(menuItemIds[i]), GameData.fontWidths, GameData.alphabet, 13, true);
            }

            btnY += GameData.itemSpacing;
            txtY += GameData.itemSpacing;

        }

        g.drawImage(GameData.backButton, 4, (GameData.screenHeight - GameData.backButton.getHeight()) - 1, 20);


        // Tras 300 ms, simula la pulsación de la tecla "5" si autoAdvance está activo
    if (System.currentTimeMillis() - lastTick >= 300 &&
            autoAdvance) {
        keyPressed(Canvas.KEY_NUM5);
        autoAdvance = false;
    }
    
    }

    /**
     * Draws the caller-name and phone fields. The arrow marks the active field. The footer shows
     * either the hint or the last validation message.
     */
    private void drawNameEntry(Graphics g) {
        // Dibuja el fondo y los elementos fijos
        g.drawImage(GameData.background, 0, 0, 20);
        g.drawImage(GameData.logoMenu, (GameData.screenWidth - GameData.logoMenu.getWidth()) / 2, offsetY, 20);
        g.drawImage(GameData.defineState, (GameData.screenWidth - GameData.defineState.getWidth()) / 2, GameData.defineStateY + offsetY, 20);

        // Dibuja el título y las etiquetas
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.titleY + offsetY, 1, GameData.redLetters, GameData.strings.get(39).toUpperCase(), GameData.fontWidths, GameData.alphabet, 13, true);
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.labelY1 + offsetY, 1, GameData.whiteLetters, GameData.strings.get(8), GameData.fontWidths, GameData.alphabet, 13, true);
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.labelY2 + offsetY, 1, GameData.whiteLetters, GameData.strings.get(9), GameData.fontWidths, GameData.alphabet, 13, true);

        // Dibuja las cajas de texto
        if (firstFieldSelected) {
            g.drawImage(GameData.arrowRight, 10, GameData.firstFieldY + offsetY, 20);
        } else {
            g.drawImage(GameData.arrowRight, 10, GameData.secondFieldY + offsetY, 20);
        }
        g.drawImage(GameData.textBox, (GameData.screenWidth - GameData.textBox.getWidth()) / 2, GameData.firstFieldY + offsetY, 20);
        g.drawImage(GameData.textBox, (GameData.screenWidth - GameData.textBox.getWidth()) / 2, GameData.secondFieldY + offsetY, 20);

        // Dibuja los textos ingresados
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.callerLabelY + offsetY, 1, GameData.whiteLetters, GameData.callerName, GameData.fontWidths, GameData.alphabet, 13, true);
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.phoneLabelY + offsetY, 1, GameData.whiteLetters, GameData.phoneNumber, GameData.fontWidths, GameData.alphabet, 13, true);

        // Dibuja la nota o el mensaje de error
        if (!showError) {
            // The 275 is a fixed y position in the 320-high layout, shifted by offsetY like the
            // rest of the screen.
            TextRenderer.draw(g, GameData.screenWidth / 2, 275 + offsetY, 1, GameData.whiteLetters, GameData.strings.get(40) + "(*)", GameData.fontWidths, GameData.alphabet, 13, true);
        } else {
            TextRenderer.draw(g, GameData.screenWidth / 2, 275 + offsetY, 1, GameData.whiteLetters, message, GameData.fontWidths, GameData.alphabet, 13, true);
        }

        // Oculta el mensaje de error tras 800 ms
        if (System.currentTimeMillis() - lastTick >= 800) {
            lastTick = System.currentTimeMillis();
            showError = false;
        }

        // Dibuja los botones
        g.drawImage(GameData.nextButton, GameData.screenWidth - GameData.nextButton.getWidth() - 4, GameData.screenHeight - GameData.backButton.getHeight() - 1, 20);
        g.drawImage(GameData.backButton, 4, (GameData.screenHeight - GameData.backButton.getHeight()) - 1, 20);
    }

    /**
     * Character carousel. The image is clipped to the strip between the two arrows, and it slides
     * toward the centre in 40-pixel steps, one step every 20 ms or more.
     */
    private void drawCharacterSelect(Graphics g) {
        // Dibuja el fondo y los elementos estáticos
        g.drawImage(GameData.background, 0, 0, 20);
        g.drawImage(GameData.logoMenu, (GameData.screenWidth - GameData.logoMenu.getWidth()) / 2, offsetY, 20);
        g.drawImage(GameData.defineState, (GameData.screenWidth - GameData.defineState.getWidth()) / 2, GameData.defineStateY + offsetY, 20);

        // Título de la pantalla
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.titleY + offsetY, 1, GameData.redLetters, GameData.strings.get(38).toUpperCase(), GameData.fontWidths, GameData.alphabet, 13, true);

        // Muestra la imagen de la chica seleccionada con clipping
        g.setClip(4 + GameData.arrowLeft.getWidth(), 0, GameData.screenWidth - GameData.arrowRight.getWidth() - 4 - (4 + GameData.arrowLeft.getWidth()), getHeight());
        g.drawImage(GameData.girlImages[GameData.girlIndex], GameData.slideX, GameData.girlY + offsetY, 20);
        // The clip is reset so the arrows and buttons drawn next are not cut off.
        g.setClip(0, 0, GameData.screenWidth, getHeight());

        // Dibuja las flechas y los botones
        g.drawImage(GameData.arrowLeft, 3, GameData.arrowY + offsetY, 20);
        g.drawImage(GameData.arrowRight, GameData.screenWidth - GameData.arrowRight.getWidth() - 3, GameData.arrowRightY + offsetY, 20);
        g.drawImage(GameData.nextButton, GameData.screenWidth - GameData.nextButton.getWidth() - 4, GameData.screenHeight - GameData.backButton.getHeight() - 1, 20);
        g.drawImage(GameData.backButton, 4, (GameData.screenHeight - GameData.backButton.getHeight()) - 1, 20);

        // Control del desplazamiento horizontal de la imagen
        if (System.currentTimeMillis() - lastTick >= 20) {
            lastTick = System.currentTimeMillis();
            // slidingIn moves right from -135, and slidingOut moves left from 354. Each one stops,
            // and clears its flag, when it passes the centred x.
            if (GameData.slidingIn) {
                GameData.slideX += 40;
                if (GameData.slideX > (GameData.screenWidth - GameData.girlImages[GameData.girlIndex].getWidth()) / 2) {
                    GameData.slideX = (GameData.screenWidth - GameData.girlImages[GameData.girlIndex].getWidth()) / 2;
                    GameData.slidingIn = false;
                }
            } else if (GameData.slidingOut) {
                GameData.slideX -= 40;
                if (GameData.slideX < (GameData.screenWidth - GameData.girlImages[GameData.girlIndex].getWidth()) / 2) {
                    GameData.slideX = (GameData.screenWidth - GameData.girlImages[GameData.girlIndex].getWidth()) / 2;
                    GameData.slidingOut = false;
                }
            }
        }
    }

    /**
     * Platform carousel. Same clipping and slide rules as drawCharacterSelect, using the platform
     * images.
     */
    private void drawPlatformSelect(Graphics g) {
        // Dibuja el fondo y los elementos estáticos
        g.drawImage(GameData.background, 0, 0, 20);
        g.drawImage(GameData.logoMenu, (GameData.screenWidth - GameData.logoMenu.getWidth()) / 2, offsetY, 20);
        g.drawImage(GameData.defineState, (GameData.screenWidth - GameData.defineState.getWidth()) / 2, GameData.defineStateY + offsetY, 20);

        // Título de la pantalla
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.titleY + offsetY, 1, GameData.redLetters, GameData.strings.get(37).toUpperCase(), GameData.fontWidths, GameData.alphabet, 13, true);

        // Muestra la imagen de la plataforma seleccionada con clipping
        g.setClip(4 + GameData.arrowLeft.getWidth(), 0, GameData.screenWidth - GameData.arrowRight.getWidth() - 4 - (4 + GameData.arrowLeft.getWidth()), getHeight());
        g.drawImage(GameData.platforms[GameData.platformIndex], GameData.slideX, GameData.platformY + offsetY, 20);
        g.setClip(0, 0, GameData.screenWidth, getHeight());

        // Dibuja las flechas y los botones
        g.drawImage(GameData.arrowLeft, 3, GameData.arrowY + offsetY, 20);
        g.drawImage(GameData.arrowRight, GameData.screenWidth - GameData.arrowRight.getWidth() - 3, GameData.arrowRightY + offsetY, 20);
        g.drawImage(GameData.nextButton, GameData.screenWidth - GameData.nextButton.getWidth() - 4, GameData.screenHeight - GameData.backButton.getHeight() - 1, 20);
        g.drawImage(GameData.backButton, 4, (GameData.screenHeight - GameData.backButton.getHeight()) - 1, 20);

        // Control del desplazamiento horizontal de la imagen
        if (System.currentTimeMillis() - lastTick >= 20) {
            lastTick = System.currentTimeMillis();
            if (GameData.slidingIn) {
                GameData.slideX += 40;
                if (GameData.slideX > (GameData.screenWidth - GameData.platforms[GameData.platformIndex].getWidth()) / 2) {
                    GameData.slideX = (GameData.screenWidth - GameData.platforms[GameData.platformIndex].getWidth()) / 2;
                    GameData.slidingIn = false;
                }
            } else if (GameData.slidingOut) {
                GameData.slideX -= 40;
                if (GameData.slideX < (GameData.screenWidth - GameData.platforms[GameData.platformIndex].getWidth()) / 2) {
                    GameData.slideX = (GameData.screenWidth - GameData.platforms[GameData.platformIndex].getWidth()) / 2;
                    GameData.slidingOut = false;
                }
            }
        }
    }

    /**
     * Time carousel. Same clipping and slide rules as drawCharacterSelect, using the time images.
     */
    private void drawTimeSelect(Graphics g) {
        // Dibuja el fondo y los elementos estáticos
        g.drawImage(GameData.background, 0, 0, 20);
        g.drawImage(GameData.logoMenu, (GameData.screenWidth - GameData.logoMenu.getWidth()) / 2, offsetY, 20);
        g.drawImage(GameData.defineState, (GameData.screenWidth - GameData.defineState.getWidth()) / 2, GameData.defineStateY + offsetY, 20);

        // Título de la pantalla
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.titleY + offsetY, 1, GameData.redLetters, GameData.strings.get(35).toUpperCase(), GameData.fontWidths, GameData.alphabet, 13, true);

        // Muestra la imagen del tiempo seleccionado con clipping
        g.setClip(4 + GameData.arrowLeft.getWidth(), 0, GameData.screenWidth - GameData.arrowRight.getWidth() - 4 - (4 + GameData.arrowLeft.getWidth()), getHeight());
        g.drawImage(GameData.times[GameData.timeIndex], GameData.slideX, GameData.timeY + offsetY, 20);
        g.setClip(0, 0, GameData.screenWidth, getHeight());

        // Dibuja las flechas y los botones
        g.drawImage(GameData.arrowLeft, 3, GameData.arrowY + offsetY, 20);
        g.drawImage(GameData.arrowRight, GameData.screenWidth - GameData.arrowRight.getWidth() - 3, GameData.arrowRightY + offsetY, 20);
        g.drawImage(GameData.nextButton, GameData.screenWidth - GameData.nextButton.getWidth() - 4, GameData.screenHeight - GameData.backButton.getHeight() - 1, 20);
        g.drawImage(GameData.backButton, 4, (GameData.screenHeight - GameData.backButton.getHeight()) - 1, 20);

        // Control del desplazamiento horizontal de la imagen
        if (System.currentTimeMillis() - lastTick >= 20) {
            lastTick = System.currentTimeMillis();
            if (GameData.slidingIn) {
                GameData.slideX += 40;
                if (GameData.slideX > (GameData.screenWidth - GameData.times[GameData.timeIndex].getWidth()) / 2) {
                    GameData.slideX = (GameData.screenWidth - GameData.times[GameData.timeIndex].getWidth()) / 2;
                    GameData.slidingIn = false;
                }
            } else if (GameData.slidingOut) {
                GameData.slideX -= 40;
                if (GameData.slideX < (GameData.screenWidth - GameData.times[GameData.timeIndex].getWidth()) / 2) {
                    GameData.slideX = (GameData.screenWidth - GameData.times[GameData.timeIndex].getWidth()) / 2;
                    GameData.slidingOut = false;
                }
            }
        }
    }

    /**
     * Time setup screen. All x positions are offsets from a left margin that centres the five-box
     * row: (screenWidth - (setupDigitOffsets[4] + boxWidth)) / 2.
     */
    private void drawTimeSetup(Graphics g) {
        // Dibuja el fondo y los elementos estáticos
        g.drawImage(GameData.background, 0, 0, 20);
        g.drawImage(GameData.logoMenu, (GameData.screenWidth - GameData.logoMenu.getWidth()) / 2, offsetY, 20);
        g.drawImage(GameData.defineState, (GameData.screenWidth - GameData.defineState.getWidth()) / 2, GameData.defineStateY + offsetY, 20);

        // Título de la pantalla
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.titleY + offsetY, 1, GameData.redLetters, GameData.strings.get(34).toUpperCase(), GameData.fontWidths, GameData.alphabet, 13, true);

        // Dibuja las cajas de los dígitos
        for (byte i = 0; i < 5; i++) {
            // setupDigitOffsets[4] + the box width is the width of the whole row, so the left
            // margin centres it. Changing the last offset moves every box.
            g.drawImage(GameData.timeBox, GameData.setupDigitOffsets[i] + ((GameData.screenWidth - (GameData.setupDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.setupDigitY + offsetY, 20);
        }

        // Dibuja los dos puntos (:)
        for (byte i = 0; i < 2; i++) {
            g.drawImage(GameData.colonImage, GameData.setupColonOffsets[i] + ((GameData.screenWidth - (GameData.setupDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.setupColonY + offsetY, 20);
        }

        g.drawImage(GameData.pointerImage, GameData.pointerX, GameData.pointerY + offsetY, 20);

        // Dibuja las flechas
        for (byte i = 0; i < 3; i++) {
            g.drawImage(GameData.arrowUp, GameData.arrowXs[i] + ((GameData.screenWidth - (GameData.setupDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.arrowUpY + offsetY, 20);
            g.drawImage(GameData.arrowDown, GameData.arrowXs[i] + ((GameData.screenWidth - (GameData.setupDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.arrowDownY + offsetY, 20);
        }

        // Dibuja los dígitos del tiempo
        GameData.digitRenderer.draw(g, hours, GameData.setupDigitX[0] + ((GameData.screenWidth - (GameData.setupDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.digitY + offsetY, GameData.digitsImage.getHeight(), GameData.digitsImage.getWidth() / 10);
        GameData.digitRenderer.draw(g, minuteTens, GameData.setupDigitX[1] + ((GameData.screenWidth - (GameData.setupDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.digitY + offsetY, GameData.digitsImage.getHeight(), GameData.digitsImage.getWidth() / 10);
        GameData.digitRenderer.draw(g, minuteUnits, GameData.setupDigitX[2] + ((GameData.screenWidth - (GameData.setupDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.digitY + offsetY, GameData.digitsImage.getHeight(), GameData.digitsImage.getWidth() / 10);
        GameData.digitRenderer.draw(g, secondsTens, GameData.setupDigitX[3] + ((GameData.screenWidth - (GameData.setupDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.digitY + offsetY, GameData.digitsImage.getHeight(), GameData.digitsImage.getWidth() / 10);
        GameData.digitRenderer.draw(g, secondsUnits, GameData.setupDigitX[4] + ((GameData.screenWidth - (GameData.setupDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.digitY + offsetY, GameData.digitsImage.getHeight(), GameData.digitsImage.getWidth() / 10);

        // Dibuja los controles de navegación
        g.drawImage(GameData.nextButton, GameData.screenWidth - GameData.nextButton.getWidth() - 4, GameData.screenHeight - GameData.backButton.getHeight() - 1, 20);
        g.drawImage(GameData.backButton, 4, (GameData.screenHeight - GameData.backButton.getHeight()) - 1, 20);
    }

    /**
     * Countdown screen. Rows are placed relative to the bottom edge (screenHeight minus a
     * constant). Once a second the count drops by one, and at zero or below it goes to the call
     * screen.
     */
    private void drawCountdown(Graphics g) {
        // Dibuja el fondo y los elementos estáticos
        g.drawImage(GameData.background, 0, 0, 20);
        g.drawImage(GameData.logoMenu, (GameData.screenWidth - GameData.logoMenu.getWidth()) / 2, offsetY, 20);
        g.drawImage(GameData.clockImage, (GameData.screenWidth - GameData.clockImage.getWidth()) / 2, GameData.logoMenu.getHeight() + 5 + offsetY, 20);

        // Dibuja las cajas de los dígitos
        for (byte i = 0; i < 5; i++) {
            g.drawImage(GameData.timeBox, GameData.countdownDigitOffsets[i] + ((GameData.screenWidth - (GameData.countdownDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.screenHeight - GameData.countdownBoxY, 20);
        }

        // Dibuja los dos puntos (:)
        for (byte i = 0; i < 2; i++) {
            g.drawImage(GameData.colonImage, GameData.countdownColonOffsets[i] + ((GameData.screenWidth - (GameData.countdownDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.screenHeight - GameData.countdownColonY, 20);
        }

        // Dibuja los dígitos del tiempo
        GameData.digitRenderer.draw(g, hours, GameData.countdownDigitX[0] + ((GameData.screenWidth - (GameData.countdownDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.screenHeight - GameData.countdownDigitY, GameData.digitsImage.getHeight(), GameData.digitsImage.getWidth() / 10);
        GameData.digitRenderer.draw(g, minuteTens, GameData.countdownDigitX[1] + ((GameData.screenWidth - (GameData.countdownDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.screenHeight - GameData.countdownDigitY, GameData.digitsImage.getHeight(), GameData.digitsImage.getWidth() / 10);
        GameData.digitRenderer.draw(g, minuteUnits, GameData.countdownDigitX[2] + ((GameData.screenWidth - (GameData.countdownDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.screenHeight - GameData.countdownDigitY, GameData.digitsImage.getHeight(), GameData.digitsImage.getWidth() / 10);
        GameData.digitRenderer.draw(g, secondsTens, GameData.countdownDigitX[3] + ((GameData.screenWidth - (GameData.countdownDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.screenHeight - GameData.countdownDigitY, GameData.digitsImage.getHeight(), GameData.digitsImage.getWidth() / 10);
        GameData.digitRenderer.draw(g, secondsUnits, GameData.countdownDigitX[4] + ((GameData.screenWidth - (GameData.countdownDigitOffsets[4] + GameData.timeBox.getWidth())) / 2), GameData.screenHeight - GameData.countdownDigitY, GameData.digitsImage.getHeight(), GameData.digitsImage.getWidth() / 10);

        // Dibuja el botón "back"
        g.drawImage(GameData.backButton, 4, (GameData.screenHeight - GameData.backButton.getHeight()) - 1, 20);

        g.drawImage(GameData.fadeImage, 0, 0, 20);

        // Control de la cuenta regresiva
        if (System.currentTimeMillis() - lastTick >= 1000) {
            lastTick = System.currentTimeMillis();
            countdown--;
            updateTimeDigits();
            // loadImages is called after the state change so the call screen gets its platform and
            // girl images.
            if (countdown <= 0) {
                screenState = 10;
                loadImages();
            }
        }
    }

    /**
     * Fake incoming-call screen. Button placement depends on platformIndex. The status text blinks
     * and the phone vibrates every 800 ms. Platform indices outside 0 to 3 draw no buttons.
     */
    private void drawCallScreen(Graphics g) {
        // Dibuja el fondo y los elementos estáticos
        g.drawImage(GameData.platformBackground, 0, 0, 20);
        g.drawImage(GameData.girlImages[GameData.girlIndex], (GameData.screenWidth - GameData.girlImages[GameData.girlIndex].getWidth()) / 2, GameData.girlOffsets[GameData.platformIndex] + offsetY, 20);

        // Dibuja los botones según la plataforma seleccionada
        switch (GameData.platformIndex) {
            case 0:
                g.drawImage(GameData.rightButton, GameData.screenWidth - GameData.rightButton.getWidth(), GameData.screenHeight - GameData.rightButton.getHeight() - 8, 20);
                g.drawImage(GameData.leftButton, 0, GameData.screenHeight - GameData.leftButton.getHeight() - 8, 20);
                break;
            case 1:
            case 3:
                g.drawImage(GameData.rightButton, GameData.screenWidth - GameData.rightButton.getWidth() - 4, GameData.screenHeight - GameData.rightButton.getHeight() - 8, 20);
                g.drawImage(GameData.leftButton, 4, GameData.screenHeight - GameData.leftButton.getHeight() - 8, 20);
                break;
            case 2:
                g.drawImage(GameData.rightButton, GameData.screenWidth - GameData.rightButton.getWidth(), GameData.screenHeight - GameData.rightButton.getHeight(), 20);
                g.drawImage(GameData.leftButton, 0, GameData.screenHeight - GameData.leftButton.getHeight(), 20);
                break;
        }

        // Dibuja los textos del nombre y número del llamante
        TextRenderer.draw(g, GameData.callerX[GameData.platformIndex], GameData.callerY[GameData.platformIndex] + offsetY, 1, GameData.whiteLetters, GameData.callerName, GameData.fontWidths, GameData.alphabet, 13, true);
        TextRenderer.draw(g, GameData.phoneX[GameData.platformIndex], GameData.phoneY[GameData.platformIndex] + offsetY, 1, GameData.whiteLetters, GameData.phoneNumber, GameData.fontWidths, GameData.alphabet, 13, true);

        // Texto de estado parpadeante
        if (blinkOn) {
            TextRenderer.draw(g, GameData.statusX[GameData.platformIndex], GameData.statusY[GameData.platformIndex] + offsetY, 1, GameData.whiteLetters, GameData.strings.get(33), GameData.fontWidths, GameData.alphabet, 13, true);
        }
        // Repite el tono de llamada si el canal no está en el estado 2
        if (2 != soundPlayer.getState((byte) 0)) {
			playSound((byte) 0, "/oldphone.mid");
		}

        // Control del efecto de parpadeo y vibración
        if (System.currentTimeMillis() - lastTick >= 800) {
            lastTick = System.currentTimeMillis();
            blinkOn = !blinkOn;
            // Vibrates 200 ms on each blink toggle, so the pulses are 800 ms apart.
            midlet.getDisplay().vibrate(200);
        }
    }

    /**
     * Credits are seven fixed string ids at fixed layout rows. Only the back button is drawn.
     */
    private void drawCredits(Graphics g) {
        // Dibuja el fondo y los elementos estáticos
        g.drawImage(GameData.background, 0, 0, 20);
        g.drawImage(GameData.logoMenu, (GameData.screenWidth - GameData.logoMenu.getWidth()) / 2, offsetY, 20);
        g.drawImage(GameData.defineState, (GameData.screenWidth - GameData.defineState.getWidth()) / 2, GameData.defineStateY + offsetY, 20);

        // Título de la pantalla
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.titleY + offsetY, 1, GameData.redLetters, GameData.strings.get(32).toUpperCase(), GameData.fontWidths, GameData.alphabet, 13, true);

        // Créditos
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.creditLine1 + offsetY, 1, GameData.whiteLetters, GameData.strings.get(16), GameData.fontWidths, GameData.alphabet, 13, true);
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.creditLine2 + offsetY, 1, GameData.whiteLetters, GameData.strings.get(17), GameData.fontWidths, GameData.alphabet, 13, true);
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.creditLine3 + offsetY, 1, GameData.whiteLetters, GameData.strings.get(18), GameData.fontWidths, GameData.alphabet, 13, true);
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.creditLine4 + offsetY, 1, GameData.whiteLetters, GameData.strings.get(19), GameData.fontWidths, GameData.alphabet, 13, true);
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.creditLine5 + offsetY, 1, GameData.whiteLetters, GameData.strings.get(20), GameData.fontWidths, GameData.alphabet, 13, true);
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.creditLine6 + offsetY, 1, GameData.whiteLetters, GameData.strings.get(21), GameData.fontWidths, GameData.alphabet, 13, true);
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.creditLine7 + offsetY, 1, GameData.whiteLetters, GameData.strings.get(22), GameData.fontWidths, GameData.alphabet, 13, true);
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.screenHeight - 15, 1, GameData.redLetters, "Version 1.1", GameData.fontWidths, GameData.alphabet, 13, true);
        
        
        g.drawImage(GameData.backButton, 4, (GameData.screenHeight - GameData.backButton.getHeight()) - 1, 20);
    }

    /**
     * Language carousel. Same slide rules as the other carousels. The back button appears only
     * when the screen was opened from the main menu (backEnabled).
     */
    private void drawFlagSelect(Graphics g) {
        // Dibuja el fondo y los elementos estáticos
        g.drawImage(GameData.background, 0, 0, 20);
        g.drawImage(GameData.logoMenu, (GameData.screenWidth - GameData.logoMenu.getWidth()) / 2, offsetY, 20);
        g.drawImage(GameData.defineState, (GameData.screenWidth - GameData.defineState.getWidth()) / 2, GameData.defineStateY + offsetY, 20);

        // Título de la pantalla
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.titleY + offsetY, 1, GameData.redLetters, GameData.strings.get(36).toUpperCase(), GameData.fontWidths, GameData.alphabet, 13, true);

        // Muestra la imagen de la bandera seleccionada con clipping
        g.setClip(4 + GameData.arrowLeft.getWidth(), 0, GameData.screenWidth - GameData.arrowRight.getWidth() - 4 - (4 + GameData.arrowLeft.getWidth()), getHeight());
        g.drawImage(GameData.flags[GameData.flagIndex], GameData.slideX, GameData.flagY + offsetY, 20);
        g.setClip(0, 0, GameData.screenWidth, getHeight());

        // Dibuja las flechas y el botón "next"
        g.drawImage(GameData.arrowLeft, 3, GameData.arrowY + offsetY, 20);
        g.drawImage(GameData.arrowRight, GameData.screenWidth - GameData.arrowRight.getWidth() - 3, GameData.arrowRightY + offsetY, 20);
        g.drawImage(GameData.nextButton, GameData.screenWidth - GameData.nextButton.getWidth() - 4, GameData.screenHeight - GameData.backButton.getHeight() - 1, 20);

        // Dibuja el botón "back" si está habilitado
        if (backEnabled) {
            g.drawImage(GameData.backButton, 4, (GameData.screenHeight - GameData.backButton.getHeight()) - 1, 20);
        }

        // Control del desplazamiento horizontal de la imagen
        if (System.currentTimeMillis() - lastTick >= 20) {
            lastTick = System.currentTimeMillis();
            if (GameData.slidingIn) {
                GameData.slideX += 40;
                if (GameData.slideX > (GameData.screenWidth - GameData.flags[GameData.flagIndex].getWidth()) / 2) {
                    GameData.slideX = (GameData.screenWidth - GameData.flags[GameData.flagIndex].getWidth()) / 2;
                    GameData.slidingIn = false;
                }
            } else if (GameData.slidingOut) {
                GameData.slideX -= 40;
                if (GameData.slideX < (GameData.screenWidth - GameData.flags[GameData.flagIndex].getWidth()) / 2) {
                    GameData.slideX = (GameData.screenWidth - GameData.flags[GameData.flagIndex].getWidth()) / 2;
                    GameData.slidingOut = false;
                }
            }
        }
    }

    /**
     * Help screen. It wraps string 26 and shows helpVisibleLines lines starting at helpOffset,
     * each 17 pixels apart.
     */
    private void drawHelp(Graphics g) {

        String[] helpText = new String[20];
        int y = GameData.helpStartY + offsetY;

        // Dibuja el fondo y los elementos estáticos
        g.drawImage(GameData.background, 0, 0, 20);
        g.drawImage(GameData.logoMenu, (GameData.screenWidth - GameData.logoMenu.getWidth()) / 2, offsetY, 20);
        g.drawImage(GameData.defineState, (GameData.screenWidth - GameData.defineState.getWidth()) / 2, GameData.defineStateY + offsetY, 20);

        // Título de la pantalla
        TextRenderer.draw(g, GameData.screenWidth / 2, GameData.titleY + offsetY, 1, GameData.redLetters, GameData.strings.get(31).toUpperCase(), GameData.fontWidths, GameData.alphabet, 13, true);

        // Obtiene el texto de ayuda y lo ajusta al ancho
        helpText[0] = GameData.strings.get(26);
        // Wrapping runs on every paint and also refreshes this.lineCount, which handleHelpKeys
        // uses to limit scrolling.
        String[] wrappedText = wrapText(helpText, GameData.wrapWidth, 1);

        // Dibuja el texto de ayuda línea por línea
        for (int i = GameData.helpOffset; i < GameData.helpVisibleLines + GameData.helpOffset; i++) {
            TextRenderer.draw(g, GameData.screenWidth / 2, y, 1, GameData.whiteLetters, wrappedText[i].trim(), GameData.fontWidths, GameData.alphabet, 13, true);
            y += 17;
        }

        // Dibuja las flechas para desplazar el texto
        g.drawImage(GameData.arrowUp, (GameData.screenWidth - GameData.arrowUp.getWidth()) / 2, GameData.scrollUpY + offsetY, 20);
        g.drawImage(GameData.arrowDown, (GameData.screenWidth - GameData.arrowDown.getWidth()) / 2, GameData.scrollDownY + offsetY, 20);

        // Dibuja el botón "back"
        g.drawImage(GameData.backButton, 4, (GameData.screenHeight - GameData.backButton.getHeight()) - 1, 20);
    }

    /**
     * Splits each of the first sourceCount source strings into lines of maxChars characters. Where
     * possible it breaks at the last space, pads the cut line with spaces up to maxChars, then
     * strips leading spaces. Writes up to 100 lines and stores the count in this.lineCount. Unused
     * slots stay null.
     */
    private String[] wrapText(String[] source, int maxChars, int sourceCount) {
        String[] resultLines = new String[100];
        int outputIndex = 0;

        for (byte i = 0; i < sourceCount; ++i) {
            // Espacios de relleno añadidos al cortar por palabras
            int insertedChars = 0;
            int startIndex = 0;
            int endIndex = maxChars;
            // This initial count of full-width lines is recomputed after each word break, because
            // breaking early shifts the rest of the text right.
            int totalLines = source[i].length() / maxChars;

            for (int j = 0; j < totalLines; ++j) {
                resultLines[outputIndex] = source[i].substring(startIndex, endIndex);

                // If the last character of the chunk is not a space, it scans back for a space and
                // cuts there. If no space is found above index 0, the chunk is kept whole but
                // startIndex does not move.
                if (resultLines[outputIndex].charAt(maxChars - 1) != ' ') {
                    for (int spaceIndex = maxChars - 1; spaceIndex > 0; --spaceIndex) {
                        if (resultLines[outputIndex].charAt(spaceIndex) == ' ') {
                            resultLines[outputIndex] = resultLines[outputIndex].substring(0, spaceIndex);

                            byte padding = 0;
                            // Pads back to maxChars. For example, with maxChars 20 and a space at
                            // 14, 6 spaces are added, and the later substring(leadingSpaces,
                            // maxChars) stays in range.
                            while (padding < maxChars - spaceIndex) {
                                resultLines[outputIndex] = resultLines[outputIndex] + " ";
                                padding += 1;
                            }

                            // The next chunk starts at the space just found. insertedChars counts
                            // the padding so the recomputed totalLines accounts for the shorter
                            // line.
                            startIndex += spaceIndex;
                            endIndex = startIndex + maxChars;
                            insertedChars += maxChars - spaceIndex;
                            totalLines = (source[i].length() + insertedChars) / maxChars;
                            break;
                        }
                    }
                } else {
                    startIndex = endIndex;
                    endIndex += maxChars;
                }

                int leadingSpaces = 0;
                // Leading spaces left over from the cut are removed. This loop expects the line to
                // contain at least one non-space character.
                while (resultLines[outputIndex].charAt(leadingSpaces) == ' ') {
                    ++leadingSpaces;
                }

                resultLines[outputIndex] = resultLines[outputIndex].substring(leadingSpaces, maxChars);
                ++outputIndex;
            }

            // The remainder, from the last chunk start to the end of the string, becomes the final
            // line, even if it is empty.
            startIndex = endIndex - maxChars;
            endIndex = source[i].length();
            resultLines[outputIndex] = source[i].substring(startIndex, endIndex);
            ++outputIndex;
        }

        this.lineCount = outputIndex;

        return resultLines;
    }

    /**
     * Clamps countdown to 0..35999 seconds so the hours fit a single digit. It then splits the
     * value into the five displayed digits, and every digit field ends up stored as its value plus
     * one.
     */
    private void updateTimeDigits() {

        // Limita el tiempo a un rango válido (0 a 35999 segundos)
        if (countdown < 0) {
            countdown = 0;
        } else if (countdown >= 36000) {
            countdown = 35999;
        }

        // Calcula las horas, minutos y segundos si el tiempo es mayor a 3600 segundos (1 hora)
        if (countdown >= 3600) {
            // Example: 3725 s gives hours 1, minutes 2 and seconds 5. After the split and the +1
            // step, the fields are hours 2, minuteTens 1, minuteUnits 3, secondsTens 1 and
            // secondsUnits 6.
            hours = countdown / 3600;
            minuteTens = (countdown - (hours * 3600)) / 60;
            secondsTens = (countdown - (hours * 3600) - (minuteTens * 60));
            minuteUnits = minuteTens % 10;
            minuteTens /= 10;
            secondsUnits = secondsTens % 10;
            secondsTens /= 10;
            // All five fields are raised by one in every branch. Code that reads them must
            // subtract one to get the real digit.
            minuteTens++;
            minuteUnits++;
            secondsTens++;
            secondsUnits++;
            hours++;
        } else if (countdown >= 60) {
            hours = 0;
            minuteTens = countdown / 60;
            secondsTens = (countdown - (minuteTens * 60));
            minuteUnits = minuteTens % 10;
            minuteTens /= 10;
            secondsUnits = secondsTens % 10;
            secondsTens /= 10;
            minuteTens++;
            minuteUnits++;
            secondsTens++;
            secondsUnits++;
            hours++;
        } else {
            hours = 0;
            minuteTens = 0;
            secondsTens = countdown;
            minuteUnits = 0;
            secondsUnits = secondsTens % 10;
            secondsTens /= 10;
            minuteTens++;
            minuteUnits++;
            secondsTens++;
            secondsUnits++;
            hours++;
        }
    }
	

    /**
     * Routes key presses by screenState. States 0 and 1 ignore input. This method is also called
     * from drawMainMenu to simulate key 5.
     */
    public final void keyPressed(int keyCode) {

        int gameAction = 0;
        // getGameAction can throw IllegalArgumentException for key codes the device does not map.
        // The action then stays 0, which is what the soft-key tests expect.
        try {
            gameAction = getGameAction(keyCode);
        } catch (Exception e) {
        }

        switch (screenState) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                handleMainMenuKeys(keyCode, gameAction);
                break;
            case 5:
                handleCreditsKeys(keyCode, gameAction);
                break;
            case 6:
                handleHelpKeys(keyCode, gameAction);
                break;
            case 7:
                handleLanguageKeys(keyCode, gameAction);
                break;
            case 10:
                handleCallKeys(keyCode, gameAction);
                break;
            case 12:
                handleNameKeys(keyCode, gameAction);
                break;
            case 13:
                handleCharacterKeys(keyCode, gameAction);
                break;
            case 14:
                handlePlatformKeys(keyCode, gameAction);
                break;
            case 15:
                handleTimeSelectKeys(keyCode, gameAction);
                break;
            case 16:
                handleTimeSetupKeys(keyCode, gameAction);
                break;
            case 17:
                handleCountdownKeys(keyCode, gameAction);
                break;
            case 18:
                handleAboutKeys(keyCode, gameAction);
                break;
        }
    }

    /**
     * On the countdown, only the isBackKey set has an effect; it returns to the time carousel.
     */
    private void handleCountdownKeys(int keyCode, int gameAction) {

        if (isBackKey(keyCode, gameAction)) {
            screenState = 15;
            loadImages();
        }
    }

    /**
     * Icon menu keys. The isBackKey set returns to the main menu with the selection and scroll
     * reset. Confirming item 0 opens a platform request and then always requests exit.
     */
    private void handleAboutKeys(int keyCode, int gameAction) {

        // Regresa al menú principal.
        if (isBackKey(keyCode, gameAction)) {

            screenState = 2;
            selection = 0;
            GameData.listOffset = 0;
            loadImages();

            return;
        }

        // FIRE, "5" o la tecla de confirmación activan la opción seleccionada.
        if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || isNextKey(keyCode, gameAction)) {

            switch (selection) {
                case 0:
                    try {
                        midlet.platformRequest("http://twitter.com/examplestudio");

                    } catch (ConnectionNotFoundException error) {
                        // Exit is requested whether or not the platform can open the request, so
                        // the outcome is the same either way.
                        exitRequested = true;
                    }

                    exitRequested = true;
                    break;
            }
            return;
        }

        // Si se presionó la flecha "Up" o la tecla numérica "2", retrocede en el menú.
        if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {

            // Moves up but never goes below item 0.
            selection--;

            if (selection < 0) {
                selection++;
                return;
            }

            return;
        }

        // Si se presionó la flecha "Down" o la tecla numérica "8", avanza en el menú.
        if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {

            selection++;

            // Moves down but never goes past the last menuIds entry.
            if (selection > GameData.menuIds.length - 1) {
                selection--;
            }

            return;
        }
    }

    /**
     * Any of the listed keys on the call screen stops the tone and ends the app. State 99 has no
     * paint case, so nothing is drawn while the loop winds down.
     */
    private void handleCallKeys(int keyCode, int gameAction) {

        // Detiene el sonido y termina la aplicación.
        if (isBackKey(keyCode, gameAction)) {
            screenState = 99;
            soundPlayer.closeAll();
            exitRequested = true;
            return;
        }

        // FIRE, "5" o la tecla de confirmación también terminan la aplicación.
        if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || isNextKey(keyCode, gameAction)) {
            screenState = 99;
            soundPlayer.closeAll();
            exitRequested = true;
            return;
        }
    }

    private void handleCreditsKeys(int keyCode, int gameAction) {

        if (isBackKey(keyCode, gameAction)) {

            // Regresa al menú principal.
            screenState = 2;
            loadImages();
        }
    }

    /**
     * Help scroll. helpOffset stays between 0 and lineCount - helpVisibleLines, so the visible
     * window never runs past the wrapped lines.
     */
    private void handleHelpKeys(int keyCode, int gameAction) {

        // Regresa al menú principal.
        if (isBackKey(keyCode, gameAction)) {
            screenState = 2;
            loadImages();
            return;
        }

        // Si se presionó la flecha "Up" o la tecla numérica "2", se desplaza el texto hacia arriba.
        if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            GameData.helpOffset--;

            if (GameData.helpOffset < 0) {
                GameData.helpOffset++;
                return;
            }
        } // Si se presionó la flecha "Down" o la tecla numérica "8", se desplaza el texto hacia abajo.
        else if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            GameData.helpOffset++;

            if (GameData.helpOffset + GameData.helpVisibleLines > this.lineCount) {
                GameData.helpOffset--;
            }
        }
    }

    /**
     * Time setup keys. The isBackKey set goes back to the carousel, and the isNextKey set starts
     * the countdown. FIRE or 5 adds or removes an hour, a minute or a second, depending on the
     * pointer. Left and right wrap over the three fields.
     */
    private void handleTimeSetupKeys(int keyCode, int gameAction) {

        // Regresa a la vista de selección de tiempo.
        if (isBackKey(keyCode, gameAction)) {

            screenState = 15;
            loadImages();
            // The time image is re-centred after loadImages, because loadImages reloads the
            // carousel images that this width comes from.
            GameData.slideX = (GameData.screenWidth - GameData.times[GameData.timeIndex].getWidth()) / 2;
            return;
        } else {

            // Avanza a la vista de cuenta regresiva.
            if (isNextKey(keyCode, gameAction)) {
                screenState = 17;
                // The countdown's first second starts now; the setup screen's paint keeps no timer.
                lastTick = System.currentTimeMillis();
                loadImages();
                return;
            }
        }

        // FIRE o "5": suma o resta tiempo según el campo y la flecha seleccionados.
        if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {

            // Horas, flecha superior: suma una hora.
            if (GameData.selectedField == 0 && GameData.selectedHalf == 0) {
                // Each change goes through updateTimeDigits, which clamps the total to 0..35999.
                // Subtracting past zero therefore stops at 0:00:00.
                countdown += 3600;
                updateTimeDigits();
                return;
            }

            // Horas, flecha inferior: resta una hora.
            if (GameData.selectedField == 0 && GameData.selectedHalf == 1) {
                countdown -= 3600;
                updateTimeDigits();
                return;
            }

            // Minutos, flecha superior: suma un minuto.
            if (GameData.selectedField == 1 && GameData.selectedHalf == 0) {
                countdown += 60;
                updateTimeDigits();
                return;
            }

            // Minutos, flecha inferior: resta un minuto.
            if (GameData.selectedField == 1 && GameData.selectedHalf == 1) {
                countdown -= 60;
                updateTimeDigits();
                return;
            }

            // Segundos, flecha superior: suma un segundo.
            if (GameData.selectedField == 2 && GameData.selectedHalf == 0) {
                countdown++;
                updateTimeDigits();
                return;
            }

            // Segundos, flecha inferior: resta un segundo.
            if (GameData.selectedField == 2 && GameData.selectedHalf == 1) {
                countdown--;
                updateTimeDigits();
                return;
            }

            return;
        }

        // Si se presionó la tecla "4" o LEFT, se mueve el indicador de selección a la izquierda.
        if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {

            GameData.selectedField--;

            if (GameData.selectedField < 0) {
                GameData.selectedField = 2;
            }

            // The pointer x uses the same centred margin as drawTimeSetup, so it lines up with the
            // arrow column for the chosen field.
            GameData.pointerX = GameData.arrowXs[GameData.selectedField] + ((GameData.screenWidth - (GameData.setupDigitOffsets[4] + GameData.timeBox.getWidth())) / 2);
            return;
        }

        // Si se presionó la tecla "6" o RIGHT, se mueve el indicador de selección a la derecha.
        if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {

            GameData.selectedField++;

            if (GameData.selectedField > 2) {
                GameData.selectedField = 0;
            }

            GameData.pointerX = GameData.arrowXs[GameData.selectedField] + ((GameData.screenWidth - (GameData.setupDigitOffsets[4] + GameData.timeBox.getWidth())) / 2);
            return;
        }

        // Si se presionó la tecla "2" o UP, se mueve el indicador hacia arriba.
        if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {

            GameData.selectedHalf = 0;
            GameData.pointerY = GameData.arrowUpY;
            return;
        }

        // Si se presionó la tecla "8" o DOWN, se mueve el indicador hacia abajo.
        if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {

            GameData.selectedHalf = 1;
            GameData.pointerY = GameData.arrowDownY;
        }
    }

    /**
     * Time carousel keys. Confirming sets a preset duration for the first three entries. Entry 3
     * keeps the current countdown and opens the manual setup screen.
     */
    private void handleTimeSelectKeys(int keyCode, int gameAction) {

        // Regresa a la vista de selección de plataformas.
        if (isBackKey(keyCode, gameAction)) {

            screenState = 14;
            loadImages();
            GameData.slideX = (GameData.screenWidth - GameData.platforms[GameData.platformIndex].getWidth()) / 2;
            return;
        }

        // Al confirmar, ajusta la cuenta regresiva según el tiempo seleccionado.
        if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || isNextKey(keyCode, gameAction)) {
            switch (GameData.timeIndex) {
                case 0:
                    countdown = 300;
                    break;
                case 1:
                    countdown = 900;
                    break;
                case 2:
                    countdown = 3600;
                    break;
                case 3:
                    // Index 3 leaves countdown unchanged, so the setup screen starts from the last
                    // value.
                    break;
            }

            updateTimeDigits();
            screenState = (GameData.timeIndex != 3) ? (byte) 17 : (byte) 16;
            loadImages();
            // The setup pointer is reset to the hours field on the up arrow every time the
            // carousel is confirmed.
            GameData.selectedField = 0;
            GameData.selectedHalf = 0;
            GameData.pointerX = GameData.arrowXs[GameData.selectedField] + ((GameData.screenWidth - (GameData.setupDigitOffsets[4] + GameData.timeBox.getWidth())) / 2);
            GameData.pointerY = GameData.arrowUpY;
            return;
        }

        // Si se presionó la tecla "4" o LEFT, se mueve a la izquierda en la lista de tiempos
        if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {

            // Input is ignored while a slide is still running, so the index cannot change
            // mid-animation.
            if (GameData.slidingIn || GameData.slidingOut) {
                return;
            }

            GameData.timeIndex--;
            if (GameData.timeIndex < 0) {
                GameData.timeIndex = GameData.times.length - 1;
            }

            // Moving left starts the new image to the right, at 354, and slides it left to centre.
            GameData.slideX = 354;
            GameData.slidingOut = true;
            return;
        }

        // Si se presionó la tecla "6" o RIGHT, se mueve a la derecha en la lista de tiempos
        if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {

            if (GameData.slidingIn || GameData.slidingOut) {
                return;
            }

            GameData.timeIndex++;
            if (GameData.timeIndex > GameData.times.length - 1) {
                GameData.timeIndex = 0;
            }

            // Moving right starts the new image to the left, at -135, and slides it right to
            // centre.
            GameData.slideX = -135;
            GameData.slidingIn = true;
            return;
        }
    }

    /**
     * Platform carousel keys. Back returns to characters, confirm goes to times. Left and right
     * wrap over GameData.platforms.
     */
    private void handlePlatformKeys(int keyCode, int gameAction) {

        // Regresa a la vista de selección de personajes.
        if (isBackKey(keyCode, gameAction)) {

            screenState = 13;
            loadImages();
            GameData.slideX = (GameData.screenWidth - GameData.girlImages[GameData.girlIndex].getWidth()) / 2;
            return;
        }

        // Al confirmar, avanza a la vista de selección de tiempo.
        if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || isNextKey(keyCode, gameAction)) {
            screenState = 15;
            loadImages();
            GameData.slideX = (GameData.screenWidth - GameData.times[GameData.timeIndex].getWidth()) / 2;
            return;
        }

        // Si se presionó la tecla "4" o LEFT, se mueve a la izquierda en la lista de plataformas
        if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {

            if (GameData.slidingIn || GameData.slidingOut) {
                return;
            }

            GameData.platformIndex--;
            if (GameData.platformIndex < 0) {
                GameData.platformIndex = GameData.platforms.length - 1;
            }

            GameData.slideX = 354;
            GameData.slidingOut = true;
            return;
        }

        // Si se presionó la tecla "6" o RIGHT, se mueve a la derecha en la lista de plataformas
        if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {

            if (GameData.slidingIn || GameData.slidingOut) {
                return;
            }

            GameData.platformIndex++;
            if (GameData.platformIndex > GameData.platforms.length - 1) {
                GameData.platformIndex = 0;
            }

            GameData.slideX = -135;
            GameData.slidingIn = true;
            return;
        }
    }

    /**
     * Character carousel keys. Back returns to name entry, confirm goes to platforms. Left and
     * right wrap over GameData.girlImages.
     */
    private void handleCharacterKeys(int keyCode, int gameAction) {

        // Vuelve a la vista de entrada de nombre.
        if (isBackKey(keyCode, gameAction)) {

            screenState = 12;
            loadImages();
            return;
        } else {

            // Al confirmar, avanza a la vista de plataformas.
            if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || isNextKey(keyCode, gameAction)) {
                screenState = 14;
                loadImages();
                GameData.slideX = (GameData.screenWidth - GameData.platforms[GameData.platformIndex].getWidth()) / 2;
                return;
            }
        }

        // Si se presionó la tecla "4" o LEFT, se mueve a la izquierda en la lista de personajes.
        if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {

            if (GameData.slidingIn || GameData.slidingOut) {
                return;
            }

            GameData.girlIndex--;
            if (GameData.girlIndex < 0) {
                GameData.girlIndex = GameData.girlImages.length - 1;
            }

            GameData.slideX = 354;
            GameData.slidingOut = true;
            return;
        }

        // Si se presionó la tecla "6" o RIGHT, se mueve a la derecha en la lista de personajes.
        if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {

            if (GameData.slidingIn || GameData.slidingOut) {
                return;
            }

            GameData.girlIndex++;
            if (GameData.girlIndex > GameData.girlImages.length - 1) {
                GameData.girlIndex = 0;
            }

            GameData.slideX = -135;
            GameData.slidingIn = true;
            return;
        }
    }

    /**
     * Language keys. The isBackKey set returns to the menu only when backEnabled. Confirming
     * saves the chosen language file and goes to the menu, or to the cover on first run.
     */
    private void handleLanguageKeys(int keyCode, int gameAction) {

        // Si backEnabled es verdadero, vuelve al menú principal.
        if (isBackKey(keyCode, gameAction)) {
            if (backEnabled) {

                screenState = 2;
                loadImages();
                return;
            }
        } // Al confirmar, carga el idioma seleccionado y va al menú principal o a la portada.
        else if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || isNextKey(keyCode, gameAction)) {

            // The next state is set before loadImages at the end, so that call loads the right
            // screen.
            screenState = backEnabled ? (byte) 2 : (byte) 1;

            // The old record is cleared before the new language file is stored, so readAll
            // later returns this file as entry 0.
            recordStore.deleteStore();

            switch (GameData.flagIndex) {
                case 0:
                    selectedLanguageFile = "/unicode_es.txt";
                    break;
                case 1:
                    selectedLanguageFile = "/unicode_it.txt";
                    break;
                case 2:
                    selectedLanguageFile = "/unicode_al.txt";
                    break;
                case 3:
                    selectedLanguageFile = "/unicode_fr.txt";
                    break;
                case 4:
                    selectedLanguageFile = "/unicode_en.txt";
                    break;
            }

            loadLanguageText();
            // The item ids come from the language text just loaded, so this must follow
            // loadLanguageText.
            menuItemIds = GameData.itemIds;

            // Set visibleCount to display all menu options.
            GameData.visibleCount = menuItemIds.length;

            recordStore.writeRecord(selectedLanguageFile);

            loadImages();
            return;
        } // Control de la banderita dentro de la vista de selección de idioma usando las teclas "6" o RIGHT y "4" o LEFT
        else {

            if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
                if (GameData.slidingIn || GameData.slidingOut) {
                    return;
                }

                GameData.flagIndex++;
                if (GameData.flagIndex > GameData.flags.length - 1) {
                    GameData.flagIndex = 0;
                }

                GameData.slideX = -135;
                GameData.slidingIn = true;
                return;
            } else if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
                if (GameData.slidingIn || GameData.slidingOut) {
                    return;
                }

                GameData.flagIndex--;
                if (GameData.flagIndex < 0) {
                    GameData.flagIndex = GameData.flags.length - 1;
                }

                GameData.slideX = 354;
                GameData.slidingOut = true;
                return;
            }
        }
    }

    /**
     * Name entry keys. Text keys go first to the active field: multi-tap letters for the name,
     * digits for the phone. Only keys they do not use reach the navigation checks below.
     */
    private void handleNameKeys(int keyCode, int gameAction) {

        // Verifica si se está en el primer campo y si la tecla se procesó mediante multi-tap.
        if (firstFieldSelected) {

            // handleMultiTap consumes 0 to 9 except 0 and 1, and also 1, * and #. Key 5 is
            // therefore typed as a letter here and cannot confirm.
            if (handleMultiTap(keyCode, firstFieldSelected)) {
                return;
            }
        }

        // Verifica si se está en el segundo campo y procesa la tecla numérica.
        if (!firstFieldSelected) {

            if (appendDigit(keyCode)) {
                return;
            }
        }

        // Vuelve al menú principal.
        if (isBackKey(keyCode, gameAction)) {

            screenState = 2;
            loadImages();
            return;
        } // Con FIRE o la tecla de confirmación, valida los campos y, si ambos no están vacíos, avanza a seleccionar personaje.
        else {

            // FIRE or the isNextKey set checks that both fields are non-empty, name first, and
            // shows the matching error for 800 ms if one is empty.
            if (gameAction == Canvas.FIRE || isNextKey(keyCode, gameAction)) {

                // Si el campo del nombre del llamante está vacío, muestra un mensaje de error.
                if (GameData.callerName.length() == 0) {
                    message = GameData.strings.get(28);
                    showError = true;
                    lastTick = System.currentTimeMillis();
                    return;
                }

                // Si el campo del teléfono está vacío, muestra un mensaje de error.
                if (GameData.phoneNumber.length() == 0) {
                    message = GameData.strings.get(29);
                    showError = true;
                    lastTick = System.currentTimeMillis();
                    return;
                }

                // Si ambos campos están completos, avanza a la vista de selección de personajes.
                screenState = 13;
                loadImages();
                GameData.slideX = (GameData.screenWidth - GameData.girlImages[GameData.girlIndex].getWidth()) / 2;
            } else {
                // Si se presionó DOWN o UP, cambia de campo.
                if (gameAction == Canvas.DOWN) {
                    // Only two fields exist, so UP and DOWN both just toggle between them.
                    firstFieldSelected = !firstFieldSelected;
                    return;
                } else if (gameAction == Canvas.UP) {
                    firstFieldSelected = !firstFieldSelected;
                } else if (gameAction == Canvas.RIGHT) {
                    // RIGHT opens the phone's own text editor for the selected field.
                    if (firstFieldSelected) {
                        midlet.showNameForm();
                    } else {
                        midlet.showPhoneForm();
                    }
                }
            }
        }
    }

    /**
     * Phone field input. Digits append up to 15 characters, and * deletes the last one. Returns
     * false for any other key, so the caller can treat it as navigation.
     */
    private static boolean appendDigit(int keyCode) {

        boolean handled = true;

        // Procesa la tecla numérica presionada. Cada número (0-9) y la tecla '*' (backspace simulado) se maneja de la siguiente manera:
        switch (keyCode) {
            case Canvas.KEY_NUM0:
                // Si se presiona '0', se agrega el número 0 si la longitud del número de teléfono es menor a 15.
                if (GameData.phoneNumber.length() < 15) {
                    GameData.phoneNumber += "0";
                }
                break;

            case Canvas.KEY_NUM1:
                // Si se presiona '1', se agrega el número 1 si la longitud del número de teléfono es menor a 15.
                if (GameData.phoneNumber.length() < 15) {
                    GameData.phoneNumber += "1";
                }
                break;

            case Canvas.KEY_NUM2:
                // Si se presiona '2', se agrega el número 2 si la longitud del número de teléfono es menor a 15.
                if (GameData.phoneNumber.length() < 15) {
                    GameData.phoneNumber += "2";
                }
                break;

            case Canvas.KEY_NUM3:
                // Si se presiona '3', se agrega el número 3 si la longitud del número de teléfono es menor a 15.
                if (GameData.phoneNumber.length() < 15) {
                    GameData.phoneNumber += "3";
                }
                break;

            case Canvas.KEY_NUM4:
                // Si se presiona '4', se agrega el número 4 si la longitud del número de teléfono es menor a 15.
                if (GameData.phoneNumber.length() < 15) {
                    GameData.phoneNumber += "4";
                }
                break;

            case Canvas.KEY_NUM5:
                // Si se presiona '5', se agrega el número 5 si la longitud del número de teléfono es menor a 15.
                if (GameData.phoneNumber.length() < 15) {
                    GameData.phoneNumber += "5";
                }
                break;

            case Canvas.KEY_NUM6:
                // Si se presiona '6', se agrega el número 6 si la longitud del número de teléfono es menor a 15.
                if (GameData.phoneNumber.length() < 15) {
                    GameData.phoneNumber += "6";
                }
                break;

            case Canvas.KEY_NUM7:
                // Si se presiona '7', se agrega el número 7 si la longitud del número de teléfono es menor a 15.
                if (GameData.phoneNumber.length() < 15) {
                    GameData.phoneNumber += "7";
                }
                break;

            case Canvas.KEY_NUM8:
                // Si se presiona '8', se agrega el número 8 si la longitud del número de teléfono es menor a 15.
                if (GameData.phoneNumber.length() < 15) {
                    GameData.phoneNumber += "8";
                }
                break;

            case Canvas.KEY_NUM9:
                // Si se presiona '9', se agrega el número 9 si la longitud del número de teléfono es menor a 15.
                if (GameData.phoneNumber.length() < 15) {
                    GameData.phoneNumber += "9";
                }
                break;

            case Canvas.KEY_STAR:
                // Si se presiona '*', se elimina el último carácter agregado (actúa como backspace).
                if (GameData.phoneNumber.length() > 0) {
                    GameData.phoneNumber = GameData.phoneNumber.substring(0, GameData.phoneNumber.length() - 1);
                }
                break;

            default:
                // Si se presiona cualquier otra tecla, no se procesa.
                handled = false;
        }

        return handled;
    }

    /**
     * Multi-tap text entry for the caller name. A repeat of the same key within 1500 ms cycles
     * that key's letters at the current position; a different key moves to a new position. Always
     * returns true except for keys not listed.
     */
    private static boolean handleMultiTap(int keyCode, boolean firstFieldSelected) {

        int intKey = -1;

        // Asigna un key basado en el código de tecla presionado
        switch (keyCode) {
            case Canvas.KEY_POUND:
                intKey = 10;
                break;
            case Canvas.KEY_STAR:
                // tapPosition -1 means the buffer is empty. * removes the last character and
                // forgets the pending key, so the next press always opens a new position.
                if (GameData.tapPosition != -1) {
                    GameData.tapPosition--;
                    GameData.tapBuffer.setLength(GameData.tapPosition + 1);
                    GameData.tapCharIndex = 0;
                    GameData.tapKey = 0;
                }
                break;
            case Canvas.KEY_NUM1:
                // Key 1 is accepted but adds nothing. It still returns true, so it never reaches
                // navigation.
                break;
            case Canvas.KEY_NUM2:
                intKey = 2;
                break;
            case Canvas.KEY_NUM3:
                intKey = 3;
                break;
            case Canvas.KEY_NUM4:
                intKey = 4;
                break;
            case Canvas.KEY_NUM5:
                intKey = 5;
                break;
            case Canvas.KEY_NUM6:
                intKey = 6;
                break;
            case Canvas.KEY_NUM7:
                intKey = 7;
                break;
            case Canvas.KEY_NUM8:
                intKey = 8;
                break;
            case Canvas.KEY_NUM9:
                intKey = 9;
                break;
            default:
                // Tecla no manejada, sale del método
                return false;
        }

        // Si se ha asignado un key válido (diferente de -1)
        if (intKey != -1) {

            // Si la tecla actual es la misma y el tiempo desde la última tecla es menor a 1,5 segundos
            if (intKey == GameData.tapKey && System.currentTimeMillis() - GameData.lastTapTime <= 1500) {

                // Incrementa el índice del carácter y verifica si se ha alcanzado el límite de caracteres
                GameData.tapCharIndex++;

                // Número de caracteres disponibles para la tecla
                int capacidad = GameData.tapLetters[GameData.tapKey].length;
                if (firstFieldSelected == false) {
                    capacidad--;
                }

                // Si se llega al último carácter de la lista, se reinicia el índice
                if (GameData.tapCharIndex == capacidad) {
                    GameData.tapCharIndex = 0;
                }
            } else {

                // Incrementa la posición del tap
                GameData.tapPosition++;

                // Si se alcanza el máximo de caracteres permitidos, se mantiene el último
                if (GameData.tapPosition == GameData.maxTapLength) {
                    --GameData.tapPosition;
                } else {
                    // Se extiende el tamaño del buffer si no se alcanza la longitud requerida
                    if (GameData.tapBuffer.length() < GameData.tapPosition + 1) {
                        GameData.tapBuffer.setLength(GameData.tapPosition + 1);
                    }
                }

                // Se actualiza la nueva tecla y se reinicia el índice del carácter
                GameData.tapKey = (byte) intKey;
                GameData.tapCharIndex = 0;
            }

            // Establece el carácter correspondiente en el buffer en la posición actual
            GameData.tapBuffer.setCharAt(GameData.tapPosition, GameData.tapLetters[GameData.tapKey][GameData.tapCharIndex]);

            // Actualiza el tiempo de la última tecla presionada
            GameData.lastTapTime = System.currentTimeMillis();
        }

        // Actualiza el nombre del llamante en base al contenido del buffer
        GameData.callerName = GameData.tapBuffer.toString();

        // Indica que la tecla fue manejada correctamente
        return true;
    }

    /**
     * Main menu keys. The isBackKey set requests exit. Up and down move the selection and the
     * scroll window together. FIRE or 5 opens the selected item.
     */
    private void handleMainMenuKeys(int keyCode, int gameAction) {

        // Solicita la salida de la aplicación.
        if (isBackKey(keyCode, gameAction)) {
            exitRequested = true;
        }

        // Si se presionó la tecla "8" o DOWN, avanza en el menú.
        if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {

            // selection is clamped to the last item, and listOffset is clamped to
            // menuItemIds.length - visibleCount. With every item visible, the offset stays at 0.
            selection++;

            if (selection > menuItemIds.length - 1) {
                selection--;
            }

            GameData.listOffset++;

            if (GameData.listOffset > menuItemIds.length - GameData.visibleCount) {
                GameData.listOffset--;
            }

            return;
        }

        // Si se presionó la tecla "2" o UP, retrocede en el menú.
        if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {

            selection--;

            if (selection < 0) {
                selection++;
            }

            GameData.listOffset--;

            if (GameData.listOffset < 0) {
                GameData.listOffset++;
                return;
            }

            return;
        }

        // FIRE o "5" confirman la opción seleccionada.
        if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {

            switch (screenState) {
                case 2:
                    // Accede a los elementos del menú para la vista principal.
                    switch (selection) {
                        case 0:
                            screenState = 12;
                            break;
                        case 1:
                            backEnabled = true;
                            screenState = 7;
                            break;
                        case 2:
                            screenState = 6;
                            break;
                        case 3:
                            selection = 0;
                            screenState = 18;
                            break;
                        case 4:
                            screenState = 5;
                            break;
                    }

                    loadImages();

                    // Item 1 opens the flag screen. Its flag is centred after loadImages, because
                    // the flag widths come from the images loaded there.
                    if (selection == 1) {
                        GameData.slideX = (GameData.screenWidth - GameData.flags[GameData.flagIndex].getWidth()) / 2;
                    }

                    break;
            }

            return;
        }
    }

    /**
     *  Key combinations that confirm and advance (next button)
     */
    private static boolean isNextKey(int keyCode, int gameAction) {
        return (gameAction == 0 && keyCode == -22)
                || ((gameAction == Integer.MIN_VALUE || gameAction == 0) && keyCode == -7)
                || ((gameAction == Canvas.FIRE || gameAction == 0) && keyCode == -4)
                || (gameAction == 0 && keyCode == 57346)
                || (gameAction == Canvas.FIRE && keyCode == -7)
                || (gameAction == 0 && keyCode == 22)
                || (gameAction == 0 && keyCode == -203)
                || (keyCode == 112);
    }

    /**
     *  Key combinations that go back (back button)
     */
    private static boolean isBackKey(int keyCode, int gameAction) {
        return (gameAction == 0 && keyCode == -21)
                || ((gameAction == Integer.MIN_VALUE || gameAction == 0) && keyCode == -6)
                || ((gameAction == Canvas.FIRE || gameAction == 0) && keyCode == -1)
                || (gameAction == 0 && keyCode == 57345)
                || (gameAction == Canvas.FIRE && keyCode == -6)
                || (gameAction == 0 && keyCode == 21)
                || (gameAction == 0 && keyCode == -202)
                || (keyCode == 113);
    }

    /**
     *  Play sound effects or music
     */
    private void playSound(byte channel, String filename) {

    	if (GameData.soundEnabled) {
    		soundPlayer.stop(channel);
    		soundPlayer.load(filename, channel);
			soundPlayer.prefetch(channel);
    		soundPlayer.play(channel);
    	}
    }
    
    /**
     *  Rescale an image to the specified width and height
     */
    private static Image scaleImage(Image original, int width, int height) {
    	int originalWidth = original.getWidth();
    	int originalHeight = original.getHeight();
    	int[] sourceData = new int[originalWidth * originalHeight];
    	original.getRGB(sourceData, 0, originalWidth, 0, 0, originalWidth, originalHeight);
    	int[] scaledData = new int[width * height];
    	for (int y = 0; y < height; y++) {
    		// Each target row takes the source row y * originalHeight / height. For example,
    		// scaling 176 to 240 wide maps target x 100 to source x 73.
    		int sourceY = (y * originalHeight) / height;
    		for (int x = 0; x < width; x++) {
    			int sourceX = (x * originalWidth) / width;
    			scaledData[y * width + x] = sourceData[sourceY * originalWidth + sourceX];
    		}
    	}
    	// The final true keeps the alpha channel, so transparent parts of overlays stay
    	// transparent after scaling.
    	return Image.createRGBImage(scaledData, width, height, true);
    }

}
