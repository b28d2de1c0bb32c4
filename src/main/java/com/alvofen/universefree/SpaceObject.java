package com.alvofen.universefree;

//================================================================================
/**
 * This class represents an object in space.  A SpaceObject is a Particle (dust) or
 * a Meteor and has a position in space as the distance and angle from the center.
 */
public abstract class SpaceObject
{
    //-----------------------------------------------------
    // Class member variables.
     
    /** This field represents the distance from the center of the space, where 0.0 is the
        center. This can be a negative number to make it easier to
        transfer between quadrants.*/
    protected double distance;
      
    /** Represents the position angle in radians, from the center.  This is used in conjunction
        with the distance value to describe the object's position within the space. */
    protected double angle;
     
    protected double posX; 
    public double getPosY() { return posY; }

	public void updatePosition() {
		posX=distance*Math.cos(angle);
		posY=distance*Math.sin(angle);
	}

	protected double posY;  
     
    protected static double timeScale;
     
    /** Scale factor applied to all movement. */
    protected static double dampingFactor;
      
    protected static double boundsWidth;
    protected static double boundsHeight;
 
    protected static double aspectRatio;
     
    //-----------------------------------------------------------------
    public SpaceObject()
    {
    }

	public double getAngle() {
		return angle;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getPosX() {
		return posX;
	}

	public void setAngle(double angle) {
		this.angle=angle;
	}

	public double getDistance() {
		return distance;
	}

	public abstract boolean update();

	//determine whether the particle is onscreen
	public abstract boolean isOnScreen();
      
}
