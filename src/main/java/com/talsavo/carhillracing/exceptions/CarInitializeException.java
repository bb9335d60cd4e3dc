/*
 * Checked exception for failures while setting up a car, thrown with or without a message.
 */
package com.talsavo.carhillracing.exceptions;

public class CarInitializeException extends Exception {
    public CarInitializeException(String message) {
        super(message);
    }

    public CarInitializeException() {
    }
}
