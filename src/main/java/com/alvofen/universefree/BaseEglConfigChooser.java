package com.alvofen.universefree;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseEglConfigChooser implements EGLConfigChooser {
	 
    /**
     * Subclasses must call this constructor with the attribute list of
     * the desired EGL context.  The attribute list has to be an array
     * of key/value pairs which must be terminated with EGL10.EGL_NONE.
     * 
     * @param configSpec Attribute list for selecting an EGL context.
     */
    public BaseEglConfigChooser(int [] configSpec) {
        configAttribs = configSpec;
    }
 
    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
         
        int [] num_config = new int[1];
         
        // Get number of matching EGL contexts.
        egl.eglChooseConfig(display, configAttribs, null, 0, num_config);
         
        int numConfigs = num_config[0];
         
        if (numConfigs <= 0) {
             
            throw new IllegalArgumentException(errorMessages[0]);
        }
         
        // Allocate then read the array of minimally-matching EGL contexts
        EGLConfig [] configs = new EGLConfig[numConfigs];
         
        egl.eglChooseConfig(display, configAttribs, configs, numConfigs, num_config);
         
        // Choose a context which matches as close to possible the given attributes
        EGLConfig config = selectConfig(egl, display, configs);
         
         
         
        if (config == null) {
             
            throw new IllegalArgumentException(errorMessages[1]);
        }
         
        return config;
    }
 
    abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
     
    private static final String[] errorMessages;
    static {
        String [] encoded = {"", ""};
        errorMessages = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char [] temp = encoded[n].toCharArray();
            for (int index = 0; index < temp.length; index++) {
                temp[index]^=(index%5==0?107:index%5==1?3:index%5==2?25:index%5==3?37:88);
            }
            errorMessages[n] = new String(temp).intern();
        }
    }
 
    protected int[] configAttribs;
 
    
    
}
