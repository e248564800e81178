/*
 * Starts the game: startApp gets the Display and calls startGame, which builds a BonGameCanvas
 * tied to that display and this MIDlet, starts it and shows it. The grid size is fixed at three
 * columns by three rows and is read through the getters.
 */
package game.bonbonn;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class BonGame extends MIDlet implements CommandListener{
  Display display;  
  BonGameCanvas canvas;
  public int column_ = 3;public int row_=3;
  public void startApp() throws MIDletStateChangeException {
  display = Display.getDisplay(this);
  startGame();
  }
  public void startGame(){
  canvas = new BonGameCanvas(display, this);
  canvas.start();
  display.setCurrent(canvas);  
  }

  /**
   * canvas is set only in startGame, so this needs startApp to have run first.
   */
  public void pauseApp()   {      canvas.pause();}  
  public void destroyApp(boolean unconditional)    throws MIDletStateChangeException  {
    notifyDestroyed();
  }
  public void commandAction(Command command, Displayable displayable){
  }
  public void quit(){ try{destroyApp(false);notifyDestroyed();
  }catch (MIDletStateChangeException e){}
  }
  public int getColumn()
  {
      return column_;
  }
  public int getRow()
  {
      return row_;
  }
}
