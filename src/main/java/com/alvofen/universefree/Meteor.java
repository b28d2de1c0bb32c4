/*
 * Moves a meteor in polar coordinates. launch places it at a touch point and starts it toward the
 * center. Each update then steps the distance inward until the meteor would cross the center,
 * where it turns half a circle and travels outward. The step length comes from a class-wide speed
 * factor chosen by setSpeedMode, so every meteor shares one speed, scaled by the inherited
 * timeScale and dampingFactor. update returns whether the meteor is still inside the bounds.
 */
package com.alvofen.universefree;

public class Meteor extends SpaceObject {
	
    
    public static final boolean FLAG_OFF = false;
    private double size;
    
    protected boolean bouncing;
    
    
	 
	    public static final boolean FLAG_ON = true;
	    private boolean visible = FLAG_ON;

	    public static final double SLOW_SPEED = 250;
	    public static final double MEDIUM_SPEED = 500;
	    public static final double FAST_SPEED = 750;
	  
	    public static final long FRAME_DELAY_MS=100;
	    
	    private double angleDegrees;
	    
	    private double nextDistance;
	    
	    private boolean active;

	    public long getStartTime() {
			return startTime;
		}

		private long startTime;
	    
	    public Meteor(double size) {
	        this.size = size;
	        visible=FLAG_ON;
	        active=FLAG_OFF;
	    }
	    
	    public boolean update() {
	    	
	    	if (this.bouncing) {
	    	
	    	// Inward step. For example, distance 300 with speed 500, timeScale 0.01 and damping 1
	    	// gives nextDistance 295.
	    	nextDistance =  
	    			distance - speedFactor * timeScale  * dampingFactor;
	    
	    	//bounce off the center when it is going to cross
	    	if (nextDistance < 0) {
	    		// After the crossing, the meteor only moves outward, because bouncing stays off
	    		// until the next launch.
	    		bouncing=FLAG_OFF;
	    		
	    		
	    		if (angle < 0) {
	    			angle += Math.PI;
	    		}
	    		else {
	    			angle -= Math.PI;
	    		}
	    		
	    		// Turning the angle by pi and negating the overshoot puts the meteor that far past
	    		// the center on the opposite side. For example, nextDistance -4 becomes 4 along
	    		// the reversed angle.
	    		nextDistance*=-1;
	    	} 
	    	}
	    	else {
	    	
	    	nextDistance =  
			distance + speedFactor * timeScale  * dampingFactor; //move outwards
	    	}
		distance = nextDistance;
	    
	    updatePosition();
	            
	            
	        return isOnScreen();
	    }
	    
	    /** Values used to control the speed of the meteor. */
	    private static final String[] speedKeys;
	    static {
	        String [] encoded = {"", ""};
	        speedKeys = new String[encoded.length];
	        for (int n = 0; n < encoded.length; n++) {
	            char [] temp = encoded[n].toCharArray();
	            for (int index = 0; index < temp.length; index++) {
	                temp[index]^=(index%5==0?65:index%5==1?106:index%5==2?40:index%5==3?96:'|');
	            }
	            speedKeys[n] = new String(temp).intern();
	        }
	    }

	    // Speed factor selected by setSpeedMode.
	    private static double speedFactor = MEDIUM_SPEED;
	    
		/**
	     * Sets the speed factor from the given speed key.
	     */
	    public static boolean setSpeedMode(String modeId) {
	         
	        // modeId must not be null. Any value other than the two recognized keys falls back to
	        // medium speed.
	        if (modeId.equals(speedKeys[0])) {
	             
	            speedFactor = SLOW_SPEED;
	        } else if (modeId.equals(speedKeys[1])) {
	             
	            speedFactor = FAST_SPEED;
	        } else {
	            speedFactor = MEDIUM_SPEED;
	        }
	        
	        return true;
	    }

	    public boolean isOnScreen() {
	    	// The meteor's size is added before testing the left and bottom edges, so it counts as
	    	// on screen until fully past them. With width 800 and size 20, posX -415 is on screen,
	    	// and -421 is not.
	    	return !(posX > boundsWidth / 2f)
	                && !(posX + size < -boundsWidth / 2f)
	                && !(posY > boundsHeight / 2f)
	                && !(posY + size < -boundsHeight / 2f);
	    }

		public void launch(long startTime, float touchX, float touchY) {
			this.startTime=startTime;
			this.bouncing=FLAG_ON;
			active=FLAG_ON;
	        setVectorFrom(touchX,touchY);
	        // The trail points opposite the heading. An angle of pi/2 gives 90 - 180 = -90
	        // degrees.
	        angleDegrees = (float) this.angle*180f/(float)Math.PI-180f;
	     		
		}

		public void setTrailAngle(double angleDegrees) { this.angleDegrees = angleDegrees; }

		public void setVectorFrom(double sX, double sY) {

			this.setAngle(Math.atan2(sY,sX));
			this.setDistance(Math.sqrt(sX*sX+sY*sY));
			updatePosition();
		}

		public void setActive(boolean active) {
			this.active=active;
			
		}

		public double getAngleDegrees() {
			return this.angleDegrees;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean visible) {
			this.visible=visible; 
		}

		public boolean isActive() {
			return active;
		}
}
