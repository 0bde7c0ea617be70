package com.tellalio.android.stressmeter.api.example;

/**
 * Sample communication interface to native library
 */
public class StressMeter {

	//init library
	public native void open();

	public native void close();

	public native int getParametersNumber();

	public native double getParameter(int num);

	//set parameter value
	public native void setParameter(int num, double value);

    //remove all samples from buffer
    public native void newSession(int gender, double age) ;

    //add value to buffer
    public native int newRR(int rr, int timestamp) ;

    //calculate stress level
    public native double stressLevel() ;


	//return 0, if buffer contains no data
	public native int isDataReady();


	static {
	        // Runs once when the class is first used, before any native call. JNI binds the native
	        // methods by package and class name, so renaming either breaks linking.
	        System.loadLibrary("api-lib");
	}
}
