package com.alvofen.universefree;

import java.util.Random;

public class Particle extends SpaceObject 
{
    //-----------------------------------------------------
    // Class member variables.

    // Keys for the particle kinds and the speed modes.
    private static final String[] typeNames;
    static {
        String [] encoded = {"", "", "", "", "", "", ""};
        typeNames = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char [] temp = encoded[n].toCharArray();
            for (int index = 0; index < temp.length; index++) {
                temp[index]^=(index%5==0?126:index%5==1?85:index%5==2?11:index%5==3?46:'S');
            }
            typeNames[n] = new String(temp).intern();
        }
    }

    protected String kind = typeNames[1];

	protected static double resetX;
	protected static double resetY;

    protected double scale;
     
    /** Used for position reset calculation. */
    protected static Random random = new Random();
    private static final double SLOW_SPEED = 5;
    private static final double NORMAL_SPEED = 10;
    private static final double FAST_SPEED = 40;
    
  public void updateKind() {
	  
	  //pick the particle kind and scale from the distance to the center

	  if (this.distance<100) {this.kind=typeNames[2]; }
	  else	if (this.distance<200) {this.kind=typeNames[1]; this.scale=2.5; }
		  
    else if (this.distance<300) {this.kind=typeNames[0]; this.scale=4.5; }
    else if (this.distance<350) {this.kind=typeNames[3]; this.scale=6.0; }
	else {this.kind=typeNames[4]; this.scale=7.0; }
  }
  
  

	//determine whether the particle is onscreen
 	public boolean isOnScreen()
    {
    	boolean retval = true;
        if (posX > boundsWidth/2 ||
            posX < -boundsWidth/2 ||
            posY > boundsHeight/2 ||
            posY < -boundsHeight/2)
            {
                placeRandomly(resetX, resetY);
                retval = false;
            }
        return retval;
    }

	
	
    private static double  speedFactor=NORMAL_SPEED;
    
    public void placeRandomly(double resetX, double resetY)
    {
	
		double sX,sY;
		
        // Create a new particle at a random X and Y position within the screen bounds.
        sX = (random.nextDouble() * resetX - resetX / 2f);
        sY = (random.nextDouble() * resetY - resetY / 2f);
        this.setDistance(Math.sqrt(sX*sX+sY*sY));
        this.setAngle(Math.atan2(sY,sX));
        
        updatePosition();
        
    }
  
    public boolean update()
    {
    	//move the particle away from the center
    	//accel the particles as they get further from the center
    	
        distance += 	 speedFactor * timeScale  * dampingFactor * distance / 50;
        updatePosition();
              
        return isOnScreen();
    }
    
    public static boolean setSpeedMode(String modeId)  {
        
        if (modeId.equals(typeNames[6])) {
            speedFactor = SLOW_SPEED;
        }
        else if (modeId.equals(typeNames[5])) {
            speedFactor = FAST_SPEED;
        } else {
            speedFactor = NORMAL_SPEED;
        }
        
        return true;
    }

	public String getKind() {
			return kind;
	}

	public double getScale() {
		return scale;
	}
}
