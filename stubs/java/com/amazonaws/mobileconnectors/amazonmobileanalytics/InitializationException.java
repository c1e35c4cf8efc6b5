// Stand-in for com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException (AWS
// Mobile Analytics), which no registry here serves: the checked exception getOrCreateInstance
// declares.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class InitializationException extends Exception {

    private static final long serialVersionUID = 1L;

    public InitializationException(String message) {
        super(message);
    }
}
