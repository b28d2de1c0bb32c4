package com.alvofen.universefree;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/** 
 * This Choose config class allows you to specify the desired RGBA, depth and stencil sizes. 
 *  
 */ 
public class RgbaConfigChooser extends BaseEglConfigChooser {
 
    //-----------------------------------------------------------------
    // Class member variables.
     
    // Desired bit sizes.
    protected int redSize, greenSize, blueSize, alphaSize,depthSize,stencilSize;
 
    // Buffer for retrieving EGL config values.
    private int[] valueBuffer = new int[1];
     
    
    @Override
    public EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
         
        EGLConfig bestConfig = null;
         
        int bestFit = 1000;
         
        // Step through the configs that meet the depth and stencil requirements and keep the closest color match
        for (EGLConfig config : configs) {
         
            int r = 0, g = 0, b = 0, a = 0, d = 0, s = 0;
                 
                // Get all of the component sizes
                d = getAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                s = getAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                 
                if (d < this.depthSize || s < this.stencilSize) {
                     
                    continue;
                }
         
                r = getAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                g = getAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                b = getAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                a = getAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                 
                // Keep track of the config that has the smallest delta between color component sizes and our desired depths
                int fitDelta = Math.abs(r - redSize) + Math.abs(g - greenSize) + Math.abs(b - blueSize) + Math.abs(a - alphaSize);
         
                if (fitDelta < bestFit) {
         
                    bestConfig = config;
                    bestFit = fitDelta; 
                }
        }
         
        return bestConfig; 
    }
     
    //-----------------------------------------------------------------
     
    /**
     * Create an RGBA config-chooser with the specified bit sizes.
     * 
     * @param r Number of bits for the red component.
     * @param g Number of bits for the green component.
     * @param b Number of bits for the blue component.
     * @param a Number of bits for the alpha component.
     * @param d Number of bits for the depth buffer.
     * @param s Number of bits for the stencil buffer.
     */
    public RgbaConfigChooser(int r, int g, int b, int a, int d, int s) {
         
        super(
                new int[] {
                        EGL10.EGL_RED_SIZE,     r, 
                        EGL10.EGL_GREEN_SIZE,   g,
                        EGL10.EGL_BLUE_SIZE,    b,  
                        EGL10.EGL_ALPHA_SIZE,   a,
                        EGL10.EGL_DEPTH_SIZE,   d, 
                        EGL10.EGL_STENCIL_SIZE,   s,
                        EGL10.EGL_NONE });
 
 
        this.redSize = r;
        this.greenSize = g;
        this.blueSize = b;
        this.alphaSize = a;
        this.depthSize=d;
        this.stencilSize=s;
    }
 
     
    //-----------------------------------------------------------------
    /**
     * Return the component bit size from the given config.
     * 
     * @param egl
     * @param display
     * @param config
     * @param attribute
     * @param defaultValue Value to return if the attribute can't be read.
     * @return The attribute if readable, else the defaultValue.
     */
    private int getAttrib(EGL10 egl, EGLDisplay display, EGLConfig config,
                          int attribute, int defaultValue) {
         
        return egl.eglGetConfigAttrib(display, config, attribute, valueBuffer)
                ?valueBuffer[0] : defaultValue;     
    }
}
