/*
 * Holds one animated sprite: its image, frame size, position, frame timing, lifetime, points and
 * status. Each call to advanceCounter moves it one tick: the tick counter goes up and the lifetime
 * goes down. The frame changes every Interval_ ticks. A Change_ flag is raised every 38 ticks. The
 * status drops to 0 when the lifetime runs out, or when a play-once animation passes its last
 * frame.
 */
package game.bonbonn;

import javax.microedition.lcdui.Image;

public class DispObject {

    private Image Img_ = null;
    private int Width_=0;
    private int Height_=0;
    private int NofFrame_=0;
    private int PosX_=0;
    private int PosY_=0;
    private int CurrentFrame_=0;
    /**
     * Ticks per frame; it must be positive because advanceCounter takes counter_ % Interval_.
     */
    private int Interval_=0;
    private int counter_=0;
    /**
     * How many more times Change_ may still be raised; zero or less means never.
     */
    private int NofChange_=-1;
    private boolean Change_=false;
    private int LifeTime_=1;
    private int pt_ = 10;  // points scored by hitting it
    private int item_ = 1;

    private boolean isFake_ = false;
    private int Status_=-1;//-1 inactive, 0 die, 1 alive (frames loop), 2 plays its frames once
            
    /**
     * Leaves Status_ at -1, so advanceCounter does nothing until a status is set.
     */
    public DispObject(){}

    /**
     * Same as the points constructor, but pt_ keeps its default of 10.
     */
    public DispObject(Image img, int w, int h, int nfr, int posx, int posy, int lifetime, int inter, int status, int nofCh, int item_, boolean isFake_)
    { 
        this.Img_ = img;
        this.Width_ = w;
        this.Height_ = h;
        this.NofFrame_ = nfr;
        this.PosX_ = posx;
        this.PosY_ = posy;
        this.CurrentFrame_ = 0;
        this.Interval_ = inter;
        this.counter_ = 0;
        this.NofChange_ = nofCh;
        this.Change_ = false;
        this.LifeTime_ = lifetime;
        this.Status_=status;
        this.item_ = item_;
        this.isFake_ = isFake_;

    }
    public DispObject(Image img, int w, int h, int nfr, int posx, int posy, int lifetime, int inter, int status,  int nofCh,  int item_, boolean isFake_, int points)
    { 
        this.Img_ = img;
        this.Width_ = w;
        this.Height_ = h;
        this.NofFrame_ = nfr;
        this.PosX_ = posx;
        this.PosY_ = posy;
        this.CurrentFrame_ = 0;
        this.Interval_ = inter;
        this.counter_ = 0;
        this.NofChange_ = nofCh;
        this.Change_ = false;
        this.LifeTime_ = lifetime;
        this.Status_=status;
        this.item_ = item_;
        this.isFake_ = isFake_;
        this.pt_ = points;

    }
    public Image getImg(){return  Img_;}

    public int getWidth(){return Width_;}

    public int getHeight(){return Height_;}

    public int getPosX(){return PosX_;}

    public int getPosY(){return PosY_;}

    public void setPos(int x, int y){
        PosX_ = x;
        PosY_= y;
    }

    public void advanceCounter(){
        
        // Inactive objects neither count ticks nor age.
        if(Status_==-1) return;
        counter_ ++;
        LifeTime_ -= 1;
        // Lifetime is checked first, so a lifetime of 1 ends the object on its first tick,
        // whatever its status.
        if(LifeTime_ < 1) {Status_ = 0; return;}

        // a one-shot animation dies after its last frame
        if(counter_ == NofFrame_ * Interval_ && Status_==2) {Status_ = 0; return;}
        
          // Each raise uses up one of NofChange_; the flag stays true until setChange clears it.
          if(counter_ % 38 == 0 && NofChange_ > 0){
           Change_ = true;
           NofChange_--;
         }
            if(counter_ % Interval_ == 0) goNextFrame();
    }

    public void goNextFrame()
    {
        CurrentFrame_++;
        // Only looping objects (status 1) wrap to frame 0; with any other status the index keeps
        // growing past the last frame.
        if(CurrentFrame_ > NofFrame_ - 1 &&  Status_==1)
            CurrentFrame_ = 0;
        
    }
    
    public int getCurrentFrame(){return CurrentFrame_;}

    public int getStatus(){return Status_;}

    public void setStatus(int value){Status_=value;}
    
    public void setChange(boolean value){Change_=value;}
    
    public boolean getChange(){return Change_;}
      
    public int getLifeTime(){return LifeTime_;}

    public void setPoints(int pt){
        this.pt_ =pt;
    }
    public int getPoints(){
        return this.pt_;
    }
    public boolean isFake(){
        return isFake_ ;
    }
    public int getItem(){
     return item_ ;
    }

}
